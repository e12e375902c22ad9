/*
 * Tests QMDatabaseHelper.createTable, which makes a table from an item class: a BaseDatabaseItem
 * subclass with a static TABLE name gets a table that addItemToDatabase2 writes into and getItems
 * reads from, and creating a table that already exists throws.
 */
package com.dradelin.database;

import static org.junit.Assert.assertEquals;

import com.dradelin.launcher.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QMDatabaseHelperTest {
	/**
	 * Minimal item type: TABLE names its table, and text is the one column the round trip checks.
	 */
	public static class Note extends BaseDatabaseItem {
		public static final String TABLE = "notes";
		public String text;
	}

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own model.
	 */
	private final DatabaseModelContentResolver model = new DatabaseModelContentResolver(RuntimeEnvironment.getApplication());

	/** An item class with its TABLE field gets a table, stores a row and reads it back. */
	@Test
	public void tableOfItemClassHoldsItsRows() {
		model._dbHelper.createTable(Note.class, model._dbHelper.getWritableDatabase());
		Note note = new Note();
		note.text = "milk";
		model.addItemToDatabase2(null, note, false);

		assertEquals("milk", model.getItems(Note.class, null).get(0).text);
	}

	/** onCreate made this table already; the failure reaches the caller. */
	@Test(expected = RuntimeException.class)
	public void failedCreateReachesTheCaller() {
		// Expected to throw, because the table for ApplicationInfo is already in the database.
		model._dbHelper.createTable(ApplicationInfo.class, model._dbHelper.getWritableDatabase());
	}
}
