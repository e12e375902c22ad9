/*
 * Builds one ApplicationInfo with a launch intent, an icon and a ResolveInfo, saves it through
 * FileModel.saveItems, and reads it into a new LauncherModel through loadApplicationsFromFile. The
 * checks cover only the fields that launching and matching need: the intent's component and
 * action, the package and class names, and the title.
 */
package com.dradelin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.dradelin.preferences.FileModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app list that saveApplicationsToFileAsync writes (FileModel .dat) comes back from
 * loadApplicationsFromFile with what launching and the loader's ResolveInfo match need.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationFileTest {

    @Test
    public void appReadBackFromFileStillLaunches() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        ApplicationInfo app = new ApplicationInfo();
        app.title = "Mail";
        app.packageName = component.getPackageName();
        app.name = component.getClassName();
        // The intent read back must carry this component and ACTION_MAIN, so whatever setActivity
        // stores has to survive the file round trip.
        app.setActivity(component, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // what the loader sets at run time, none of it Serializable
        app.icon = new FastBitmapDrawable(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Setting the icon and ResolveInfo makes the save cope with fields that are not
        // serializable; the test asserts only that saveItems returns true, not what becomes of
        // them.
        app.info = new ResolveInfo();
        ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        apps.add(app);

        assertTrue(FileModel.saveItems(context, ApplicationInfo.class, apps));
        // The app is read into a separate LauncherModel, so the asserted values come from
        // loadApplicationsFromFile and not from the object saved above.
        LauncherModel model = new LauncherModel();
        model.loadApplicationsFromFile(context);

        ApplicationInfo read = model.getApplications().get(0);
        assertEquals(component, read.intent.getComponent());
        assertEquals(Intent.ACTION_MAIN, read.intent.getAction());
        // packageName and name must still combine into the original component.
        assertEquals(component, new ComponentName(read.packageName, read.name));
        assertEquals("Mail", read.title.toString());
    }
}
