/*
 * The order of setup matters: the database is reset and the static DatabaseModel is installed
 * before the provider is registered. A row is then inserted through the ContentResolver, and the
 * id taken from the returned URI is used to fetch it as a folder.
 */
package com.dradelin.launcher;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dradelin.database.DatabaseModel;
import com.dradelin.database.DatabaseModelContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A favorites row inserted through the ContentResolver is read back by
 * DatabaseModel.getFolderById, which queries QMLauncherProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class QMLauncherProviderTest {

    @Test
    public void insertsAndQueriesFavoritesRow() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseModelContentResolver dbModel = new DatabaseModelContentResolver(context);
        // the launcher creates QMLauncher.db (favorites included) before the provider uses it
        dbModel.resetDatabase();
        // getFolderById is static, so it works through the model installed here.
        DatabaseModel.setDatabaseModel(dbModel, new LauncherModel(), null);
        // Registers the provider under its AUTHORITY, so ContentResolver calls on the favorites
        // URI reach it.
        Robolectric.setupContentProvider(QMLauncherProvider.class, QMLauncherProvider.AUTHORITY);

        ContentValues values = new ContentValues();
        values.put("title", "Games");
        values.put("itemType", 2);
        values.put("container", -100);
        values.put("screen", 1);
        Uri uri = context.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, values);
        // The second path segment of the returned URI is the new row id; for example, segments
        // [table, "7"] give 7, and parseLong throws if the segment is not numeric.
        long id = Long.parseLong(uri.getPathSegments().get(1));

        FolderInfo folder = DatabaseModel.getFolderById(context, id);
        assertEquals("Games", folder.title);
        assertEquals(1, folder.screen);
        // The folder's id must equal the inserted row id, which shows that the lookup used the row
        // just written.
        assertEquals(id, folder.id);
    }
}
