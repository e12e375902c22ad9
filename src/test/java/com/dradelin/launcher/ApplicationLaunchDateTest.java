/*
 * Installs a DatabaseModelContentResolver as the static DatabaseModel, then records two launches
 * of one package through LauncherTextureManagerStandard.updateLaunchDate. The ApplicationInfo
 * table is read back through DatabaseModel.getItems. The second launch must update the row made by
 * the first, so exactly one row remains, with that package and a date at or after the test start.
 */
package com.dradelin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradelin.database.DatabaseModel;
import com.dradelin.database.DatabaseModelContentResolver;
import com.dradelin.models.QMNode;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A launch recorded by the texture manager is stored in the ApplicationInfo table and found again
 * by the "recent launch" sort, which reads that table through DatabaseModel.getItems.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLaunchDateTest {

    @Test
    public void launchDateIsStoredAndFoundAgain() {
        // as Launcher.onCreate sets it up; updateLaunchDate uses the launcher only as a Context,
        // which DatabaseModelContentResolver does not read
        DatabaseModel.setDatabaseModel(
                new DatabaseModelContentResolver(RuntimeEnvironment.getApplication()),
                new LauncherModel(), null);
        LauncherTextureManagerStandard textures = new LauncherTextureManagerStandard(null);
        QMNode node = new QMNode();
        node._package = "com.example.mail";
        // Taken before the launches, so a stored current time cannot be smaller.
        long before = System.currentTimeMillis();

        textures.updateLaunchDate(node); // first launch: a new row
        textures.updateLaunchDate(node); // second launch: the same row, found by its _id

        ArrayList<ApplicationInfo> apps = DatabaseModel.getItems(ApplicationInfo.class, null);
        // A second insert in place of an update by _id would make this 2.
        assertEquals(1, apps.size());
        assertEquals("com.example.mail", apps.get(0).packageName);
        assertTrue(apps.get(0).date >= before);
    }
}
