/*
 * Base record of a panel item: its defaults mark an item not yet placed, and onAddToDatabase
 * writes the shared columns before subclasses add theirs.
 */
package com.dradelin.launcher;

import android.content.ContentValues;

/**
 * An item of the widget panel, stored as a row of the favorites table. container -1 marks an item
 * not stored yet.
 */
public class ItemInfo {
	/**
	 * -1 until a row id is known; cell positions default to -1 and spans to one cell.
	 */
	public long id = -1;
	public int itemType;
	public long container = -1;
	public int screen = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;

	/**
	 * Puts the common favorites columns; subclasses add their own.
	 */
	public void onAddToDatabase(ContentValues values) {
		// id is not put, which leaves the row id to the database.
		values.put("itemType", itemType);
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
	}
}
