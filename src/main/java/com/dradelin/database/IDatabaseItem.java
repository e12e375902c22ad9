/*
 * Items implement this to put their column values into the given ContentValues.
 */
package com.dradelin.database;

import android.content.ContentValues;

public interface IDatabaseItem {
	public void onAddToDatabase(ContentValues values);
}
