/*
 * Opens and creates the launcher's SQLite file through SQLiteOpenHelper. On first creation,
 * onCreate builds the structures, nodes and favorites tables from fixed SQL, and builds a table
 * for ApplicationInfo from its fields by reflection, all in one transaction. createTable and
 * convertType turn a class's public instance fields into column definitions. The static
 * addToDatabase walks the same field set to fill ContentValues, so the keys it writes match the
 * generated column names.
 */
package com.dradelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dradelin.launcher.ApplicationInfo;
import com.dradelin.launcher.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class QMDatabaseHelper extends SQLiteOpenHelper {
	private static final String LOG_TAG = "QMDatabaseHelper";
	private static final boolean LOGD = false;

	private final Context mContext;

	private static final String DATABASE_NAME = "QMLauncher.db";

	/**
	 * SQLiteOpenHelper calls onCreate only when no database of this name exists yet, and onUpgrade
	 * when the stored version is lower than this one.
	 */
	private static final int DATABASE_VERSION = 1;

	QMDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * Each mapped type returns a SQL type keyword with a trailing comma, which separates the
	 * columns createTable joins; for example, an int field named count yields count INTEGER,.
	 */
	public String convertType(Class<?> theClass) {
		String retval = "";
		if (theClass.equals(String.class) || theClass.equals(Intent.class)
				|| theClass.equals(CharSequence.class)) {
			retval = " TEXT,";
		} else if (theClass.equals(int.class) || theClass.equals(Integer.class)) {
			retval = " INTEGER,";
		} else if (theClass.equals(long.class) || theClass.equals(Long.class)) {
			retval = " INTEGER,";
		} else if (theClass.equals(Double.class)) {
		} else if (theClass.equals(Float.class)) {
		}
		return retval;
	}

	/**
	 * Copies each public non-static non-transient field into values under the field's name. Only
	 * Intent, int/Integer, long/Long, CharSequence and String are written. Any reflection error ends
	 * the loop silently and keeps the values already put.
	 */
	public static void addToDatabase(IDatabaseItem thisItem,
			ContentValues values) {
		Class<?> theClass = thisItem.getClass();
		Field[] fields = theClass.getFields();
		try {
			for (Field f : fields) {
				if (!Modifier.isTransient(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
					Class<?> fieldClass = f.getType();
					if (fieldClass.equals(Intent.class)) {
						Intent intent = (Intent) f.get(thisItem);
						// Intents are stored as their URI string from toUri(0), and a null intent
						// is stored as null.
						String value = intent != null ? intent.toUri(0) : null;
						values.put(f.getName(), value);
					} else if (fieldClass.equals(int.class)
							|| fieldClass.equals(Integer.class)) {
						values.put(f.getName(), f.getInt(thisItem));
					} else if (fieldClass.equals(long.class)
							|| fieldClass.equals(Long.class)) {
						values.put(f.getName(), f.getLong(thisItem));
					} else if (fieldClass.equals(CharSequence.class)) {
						CharSequence cs = (CharSequence) f.get(thisItem);
						// A CharSequence, such as a styled label, is flattened to plain text by
						// toString.
						values.put(f.getName(), cs != null ? cs.toString() : null);
					}else if (fieldClass.equals(String.class)) {
						String s = (String)f.get(thisItem);
						values.put(f.getName(), s);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The table name comes from the class's static TABLE field. Columns come from its public
	 * non-static non-transient fields. A failure is thrown on to the caller.
	 */
	public void createTable(Class<?> theClass, SQLiteDatabase db) {
		Field[] fields = theClass.getFields();
		try {
			// get(null) reads TABLE as a static field; a class without a public TABLE field makes
			// getField throw, which surfaces as a RuntimeException.
			String name = (String) theClass.getField("TABLE").get(null);
			String createString = "CREATE TABLE " + name
					+ " (_id INTEGER PRIMARY KEY,";
			for (Field f : fields) {
				if (!Modifier.isTransient(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
					createString += f.getName() + convertType(f.getType());
				}
			}
			// Drops the comma after the last column and closes the list, so CREATE TABLE t (_id
			// INTEGER PRIMARY KEY,title TEXT, becomes CREATE TABLE t (_id INTEGER PRIMARY
			// KEY,title TEXT); with no fields it strips the comma after PRIMARY KEY.
			createString = createString.substring(0, createString.length() - 1)
					+ ")";
			db.execSQL(createString);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// setTransactionSuccessful is reached only if every CREATE succeeds, so a failure in any
		// of them, including the RuntimeException from createTable, is rolled back by
		// endTransaction and shown as a toast instead of propagating.
		try {
			db.beginTransaction();
			db.execSQL("CREATE TABLE structures (_id INTEGER PRIMARY KEY,"
					+ "name TEXT," + "nodeId INTEGER);");
			db.execSQL("CREATE TABLE nodes (_id INTEGER PRIMARY KEY,"
					+ "name TEXT," + "icon TEXT," + "row INTEGER,"
					+ "col INTEGER," + "display TEXT," + "type INTEGER,"
					+ "iindex INTEGER," + "parent INTEGER," + "package TEXT,"
					+ "intent TEXT," + "uri TEXT," + "displayMode INTEGER,"
					+ "x REAL," + "y REAL," + "z REAL," + "xs REAL,"
					+ "ys REAL," + "zs REAL," + "xr REAL," + "yr REAL,"
					+ "zr REAL);");
			createTable(ApplicationInfo.class, db);
			// appWidgetId defaults to -1, so rows written without a widget id still satisfy NOT
			// NULL.
			db.execSQL("CREATE TABLE favorites (" + "_id INTEGER PRIMARY KEY,"
					+ "title TEXT," + "intent TEXT,"
					+ // This is the intent that runs whatever shortcut is
						// here.
					"container" + " INTEGER," +
					"screen" + " INTEGER," + // Scrolling screen.
					"cellX" + " INTEGER," + "cellY" + " INTEGER," + "spanX"
					+ " INTEGER," +
					"spanY" + " INTEGER," +
					"itemType" + " INTEGER," +
					"appWidgetId INTEGER NOT NULL DEFAULT -1,"
					+
					"isShortcut" + " INTEGER," + "iconType" + " INTEGER,"
					+ // this one is the flag to what class of resource we are
						// using
					"iconPackage" + " TEXT," + "iconResource" + " TEXT,"
					+ "icon" + " BLOB," + "uri" + " TEXT,"
					+ "displayMode INTEGER" + ");");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Toast.makeText(mContext,
					mContext.getString(R.string.error_creating_database),
					Toast.LENGTH_LONG).show();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
