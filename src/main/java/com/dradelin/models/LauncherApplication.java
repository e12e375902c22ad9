/*
 * Holds an application record for the "applications" table: the KEY_ constants name its columns
 * and onAddToDatabase copies the public fields into ContentValues under those names.
 */
package com.dradelin.models;

import android.content.ContentValues;

import com.dradelin.database.IDatabaseItem;

public class LauncherApplication implements IDatabaseItem
{

	public String _package;
	public String _name;
	public long _date;
	public int _index;
	public int _popularity;
	public int _atlas;
	public int _row;
	public int _col;
	
	public static final String TABLE = "applications";
	public static final String KEY_ID = "_id";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_NAME = "name";
	public static final String KEY_DATE = "date";
	/**
	 * The stored column name is "iindex", so queries should go through this constant rather than a
	 * literal "index".
	 */
	public static final String KEY_INDEX = "iindex";
	public static final String KEY_POPULARITY = "popularity";
	public static final String KEY_ATLAS = "atlas";
	public static final String KEY_ROW = "row";
	public static final String KEY_COL = "col";
	
	/**
	 * All nine columns, KEY_ID included, in a form usable as a query projection.
	 */
	public static final String[] KEY_LIST = { KEY_ID, KEY_PACKAGE, KEY_NAME, KEY_DATE, 
		KEY_INDEX, KEY_POPULARITY, KEY_ATLAS, KEY_ROW, KEY_COL };
	
	/**
	 * Writes every column of KEY_LIST except KEY_ID.
	 */
	@Override
	public void onAddToDatabase(ContentValues contents)
	{
		contents.put(KEY_PACKAGE, _package);
		contents.put(KEY_NAME, _name);
		contents.put(KEY_DATE, _date);
		contents.put(KEY_INDEX, _index);
		contents.put(KEY_POPULARITY, _popularity);
		contents.put(KEY_ATLAS, _atlas);
		contents.put(KEY_ROW, _row);
		contents.put(KEY_COL, _col);
	}
	
	
	
	
}
