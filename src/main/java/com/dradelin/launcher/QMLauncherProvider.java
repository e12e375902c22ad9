/*
 * Provides the launcher's settings content provider, backed by a SQLite database whose helper
 * creates a structures table and a nodes table the first time the database is opened.
 */
package com.dradelin.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QMLauncherProvider extends LauncherProviderBase {
    private static final String LOG_TAG = "QMLauncherProvider";
    private static final boolean LOGD = false;

    private static final String DATABASE_NAME = "QMLauncher.db";
    /**
     * Version 1; onUpgrade is empty, so raising this number would leave existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 0x001;

	static final String AUTHORITY = "com.dradelin.launcher.settings";

	static final String EXTRA_BIND_TARGETS = AUTHORITY + ".bindtargets";
	static final String EXTRA_BIND_SOURCES = AUTHORITY + ".bindsources";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context mContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet; structures pairs a name with a
			// node id, and nodes holds the tree through its parent column.
			db.execSQL("CREATE TABLE structures (" +
					"_id INTEGER PRIMARY KEY," +
					"name TEXT," +
					"nodeId INTEGER);");

			db.execSQL("CREATE TABLE nodes (" +
					"_id INTEGER PRIMARY KEY," +
					"name TEXT," +
					"display TEXT," +
					"type INTEGER," +
					"iindex INTEGER," +
					"parent INTEGER," +
					
					"package TEXT," +
					
					"x REAL," +
					"y REAL," +
					"z REAL" +
					");");
		}
		
		private boolean addShortcut(SQLiteDatabase sqliteDb, ContentValues values, TypedArray a, PackageManager packageManager, Intent intent) {
			return true;
	    }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		private int loadFavorites(SQLiteDatabase sqliteDb) {
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			final ContentValues values = new ContentValues();
			final PackageManager packageManager = mContext.getPackageManager();

			return 0;
		}
	}


	@Override
	public boolean onCreate() {
		// Only assigns the base class's mOpenHelper; SQLiteOpenHelper opens or creates the
		// database on first use, and returning true reports that the provider loaded.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}
}
