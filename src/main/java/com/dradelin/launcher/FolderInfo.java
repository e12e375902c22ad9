/*
 * Folder item that adds an open flag and a title to ItemInfo.
 */
package com.dradelin.launcher;

public class FolderInfo extends ItemInfo {
	boolean opened;
	public CharSequence title;
}
