/*
 * Serializable holder for the entries NavigationBar saves to NavigationBarItemList.dat. The list
 * is transient and written by hand as a count followed by each item, and readObject reads them
 * back in the same order.
 */
package com.dradelin.ui;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

class NavigationBarItemList implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final transient String NavigationBarItemList_File = "NavigationBarItemList.dat";
	
	transient ArrayList<NavigationBarItem> _items;

	public NavigationBarItemList() {
		_items = new ArrayList<NavigationBarItem>();
	}

	/**
	 * Any field added here must be read at the same point in readObject, because the stream is
	 * read strictly in order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();

		int count = _items.size();
		out.writeInt(count);
		
		for(int i = 0; i < count; i++) {
			NavigationBarItem item = _items.get(i);
			out.writeObject(item);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// Deserialization does not run this class's constructor, so the list must be created here
		// before any items are added.
		_items = new ArrayList<NavigationBarItem> ();
        
        int count = in.readInt();
        for(int i = 0; i < count; i++) {        	
			NavigationBarItem item = (NavigationBarItem) in.readObject();
			_items.add(item);
        }
	}
}
