/*
 * Builds the content URIs that the launcher hands to QMLauncherProvider for the favorites and
 * gestures tables, each with a notify parameter that the provider's sendNotify reads.
 */
package com.dradelin.launcher;

import android.net.Uri;

/**
 * Content URIs of QMLauncherProvider. The "notify" parameter tells the provider whether to send a
 * change notice.
 */
public class LauncherSettings {

	public static final class Favorites {
		/**
		 * Table URIs; the provider takes the first path segment as the table name.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + QMLauncherProvider.AUTHORITY
				+ "/favorites?notify=true");

		public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://"
				+ QMLauncherProvider.AUTHORITY + "/favorites?notify=false");

		/** The columns that getDesktopItems reads. */
		public static final String[] KEY_LIST = { "_id", "intent", "title", "iconType", "icon",
				"iconPackage", "iconResource", "container", "itemType", "appWidgetId", "screen",
				"cellX", "cellY", "spanX", "spanY", "uri", "displayMode" };

		public static Uri getContentUri(long id, boolean notify) {
			return Uri.parse("content://" + QMLauncherProvider.AUTHORITY + "/favorites/" + id
					+ "?notify=" + notify);
		}
	}

	public static final class Gestures {
		public static final Uri CONTENT_URI = Uri.parse("content://" + QMLauncherProvider.AUTHORITY
				+ "/gestures?notify=true");

		public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://"
				+ QMLauncherProvider.AUTHORITY + "/gestures?notify=false");

		public static Uri getContentUri(long id, boolean notify) {
			return Uri.parse("content://" + QMLauncherProvider.AUTHORITY + "/gestures/" + id
					+ "?notify=" + notify);
		}
	}
}
