/*
 * Serializable record of one navigation bar entry: its position index, id, title and three float
 * coordinates. NavigationBar stores one as each entry view's tag and saves them through
 * NavigationBarItemList.
 */
package com.dradelin.ui;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NavigationBarItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int _index;
	public long _id;
	public String _title;
	public float _x;
	public float _y;
	public float _z;

	public NavigationBarItem(int index, long id, String title, float x, float y, float z) {
		_index = index;
		_id = id;
		_title = title;
		_x = x;
		_y = y;
		_z = z;
	}

	/**
	 * Both hooks only call the default mechanism, so all six fields are written and read in the
	 * default way.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
}
