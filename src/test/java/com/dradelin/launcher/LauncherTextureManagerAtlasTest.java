/*
 * Starts a QMLauncherZ launcher with two installed apps, then runs two LauncherTextureManagerAtlas
 * instances in turn, like two starts that share one database. The first gives alpha a slot and
 * records its launch. The second reloads the stored rows through _loadApplications.performTask
 * before it places alpha and beta, so alpha keeps atlas 0 and beta takes atlas 1. The German
 * default locale is set across both starts and restored in finally.
 */
package com.dradelin.launcher;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.installApp;
import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradelin.database.DatabaseModel;
import com.dradelin.models.QMNode;
import com.dradelin.threed.QMLauncherZ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The atlas texture manager packs the app tiles into 8x8 atlas files, keeps each app's slot in
 * the ApplicationInfo table and records launches there.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTextureManagerAtlasTest {

    @Test
    public void everyAppGetsASlotAndALaunchUpdatesItsRecord() {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
        Launcher launcher = start(QMLauncherZ.class).get();
        ApplicationInfo alpha = Launcher._model.getApplications().get(0);
        ApplicationInfo beta = Launcher._model.getApplications().get(1);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // first start: nothing stored, so alpha goes into atlas 0; then alpha is launched
            LauncherTextureManagerAtlas first = new LauncherTextureManagerAtlas(launcher);
            // An empty list means no stored slot exists, so setApplications places alpha as a new
            // app.
            first._applications = new ArrayList<ApplicationInfo>();
            first.setApplications(new ArrayList<ApplicationInfo>(Arrays.asList(alpha)));
            QMNode node = new QMNode();
            node._package = alpha.packageName;
            first.updateLaunchDate(node);
            boolean launched = false;
            // Any row with alpha's package and a positive date passes, whatever order getItems
            // returns the rows in.
            for (ApplicationInfo stored : DatabaseModel.getItems(ApplicationInfo.class, null))
                launched |= alpha.packageName.equals(stored.packageName) && stored.date > 0;
            assertTrue(launched);

            // next start: beta is new and gets an atlas after the stored one
            LauncherTextureManagerAtlas next = new LauncherTextureManagerAtlas(launcher);
            // Runs the load synchronously, so the stored slots are in place before setApplications
            // assigns atlases.
            next._loadApplications.performTask();
            next.setApplications(new ArrayList<ApplicationInfo>(Arrays.asList(alpha, beta)));
            // alpha must keep the slot that the first start stored; beta is new and takes the next
            // atlas number, whose file name ends the icon path.
            assertEquals(0, alpha.atlas);
            assertEquals(1, beta.atlas);
            assertTrue(beta.iconPath.endsWith("/atlas1.jpg"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
