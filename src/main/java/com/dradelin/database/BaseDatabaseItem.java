/*
 * Serialization base for database items: getTable finds the table by reflection, onAddToDatabase
 * hands the row to QMDatabaseHelper, and writeObject/readObject add the transient row id to the
 * stream.
 */
package com.dradelin.database;

import android.content.ContentValues;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base of the items stored through the "2" methods of IDatabaseModel. The table is named by the
 * subclass's public static TABLE field; its public non-static non-transient fields are the
 * columns.
 */
public abstract class BaseDatabaseItem implements IDatabaseItem, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row id, -1 until stored. Transient so that createTable and addToDatabase leave it to the
	 * "_id INTEGER PRIMARY KEY" column; FileModel still keeps it (writeObject).
	 */
	public transient long _id = -1;

	public String getTable() {
		try {
			// Reads the subclass's static TABLE field; any failure, such as a missing field,
			// yields null.
			return (String) getClass().getField("TABLE").get(null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		QMDatabaseHelper.addToDatabase(this, values);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Written after the default fields, so readObject must read it back at the same point.
		out.writeLong(_id);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		_id = in.readLong();
	}
}
