/*
 * Folder record whose contents list holds the items placed in it.
 */
package com.dradelin.launcher;

import java.util.ArrayList;

/**
 * A folder whose items the user put there.
 */
public class UserFolderInfo extends FolderInfo {
	ArrayList<ItemInfo> contents = new ArrayList<ItemInfo>();
}
