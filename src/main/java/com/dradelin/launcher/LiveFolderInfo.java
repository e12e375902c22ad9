/*
 * Data of a live folder: the provider URI that fills its rows, the base intent for rows that bring
 * no intent, how rows are shown, and its icon.
 */
package com.dradelin.launcher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A folder whose rows come from a live-folder content provider at uri.
 */
public class LiveFolderInfo extends FolderInfo {
	public Intent baseIntent;
	public Uri uri;
	/**
	 * Compared with LiveFolders.DISPLAY_MODE_LIST in LiveFolder.fromXml; any other value gives a
	 * grid.
	 */
	public int displayMode;
	public Drawable icon;
	public Intent.ShortcutIconResource iconResource;
	public boolean filtered;
	public boolean isGesture;
}
