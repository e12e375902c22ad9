/*
 * Base content provider that maps each URI to a table and optional row, runs the query or change
 * on the subclass's database helper, and then tells observers of the URI. SqlArguments parses the
 * URI for every call, and sendNotify reads the notify parameter, so writes through a notify=false
 * URI send no notice.
 */
package com.dradelin.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * Answers the LauncherSettings URIs on the tables of mOpenHelper, which the subclass sets in
 * onCreate. content://AUTHORITY/table names a table, content://AUTHORITY/table/id one row of it;
 * ?notify=false suppresses the change notice.
 */
public abstract class LauncherProviderBase extends ContentProvider {

	protected SQLiteOpenHelper mOpenHelper;

	@Override
	public String getType(Uri uri) {
		SqlArguments args = new SqlArguments(uri, null, null);
		// An id in the path yields a where clause, so favorites/7 gives
		// vnd.android.cursor.item/favorites and plain favorites gives
		// vnd.android.cursor.dir/favorites.
		return (args.where == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + args.table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		// Queries also open the writable database, so the helper may create or upgrade tables
		// here.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor result = db.query(args.table, projection, args.where, args.args, null, null, sortOrder);
		// Observers of this URI get a notice when sendNotify reports a change.
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlArguments args = new SqlArguments(uri, null, null);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(args.table, null, values);
		// A failed insert yields -1; then no URI is returned and no notice is sent.
		if (rowId <= 0)
			return null;
		// content://AUTHORITY/favorites?notify=true becomes content://AUTHORITY/favorites/<id>?notify=true
		uri = ContentUris.withAppendedId(uri, rowId);
		sendNotify(uri);
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(args.table, values, args.where, args.args);
		// A notice goes out only when some row changed.
		if (count > 0)
			sendNotify(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(args.table, args.where, args.args);
		if (count > 0)
			sendNotify(uri);
		return count;
	}

	private void sendNotify(Uri uri) {
		String notify = uri.getQueryParameter("notify");
		// A missing parameter counts as true; "false" or any other value sends nothing.
		if (notify == null || "true".equals(notify))
			getContext().getContentResolver().notifyChange(uri, null);
	}

	/**
	 * The table is the first path segment; a second segment is the row id and replaces the
	 * selection.
	 */
	private static class SqlArguments {
		final String table;
		final String where;
		final String[] args;

		SqlArguments(Uri uri, String where, String[] args) {
			List<String> segments = uri.getPathSegments();
			// A URI with no path segments throws here.
			table = segments.get(0);
			if (segments.size() == 1) {
				this.where = where;
				this.args = args;
			} else {
				// With an id segment, the caller's selection and arguments are dropped:
				// favorites/7 always gives _id=? with ["7"], and segments after the second are
				// ignored.
				this.where = "_id=?";
				this.args = new String[] { segments.get(1) };
			}
		}
	}
}
