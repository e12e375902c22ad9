/*
 * Saves a list of database items to a private app file and reads it back. The file is named after
 * the item class's canonical name plus ".dat", so a class com.x.Foo uses "com.x.Foo.dat". The
 * format is an int count followed by that many serialized objects: saveItems writes it, and
 * getItems expects the same order.
 */
package com.dradelin.preferences;

import android.content.Context;
import android.util.Log;

import com.dradelin.database.BaseDatabaseItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class FileModel {
	public static final String TAG = "FileModel";
		
	/**
	 * Any failure is swallowed, so the caller gets an empty list, or only the items read before
	 * the error.
	 */
	public static <T extends BaseDatabaseItem> ArrayList<T> getItems(Context context, Class<T> cls, String selection) {
		ArrayList<T> items = new ArrayList<T>();
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(cls.getCanonicalName() + ".dat");
            in = new ObjectInputStream(fis);
			int count = in.readInt();
			for(int i=0; i < count; i++) {
				// Because of erasure, this cast checks only against BaseDatabaseItem, so an item
				// of another subtype fails later, where the caller uses it.
				T item = (T) in.readObject();
				items.add(item);
			}	
            in.close();
		} catch(Exception e) {	
		} finally {
			// Closing the object stream also closes fis, so fis is closed directly only when the
			// object stream was never built.
			if(in != null) {
				try { in.close(); } catch (IOException e) {}
			} else if(fis != null) {
				try { fis.close(); } catch (IOException e) {}
			}
		}					
		return items;
	}

	/**
	 * Returns true only after every item is written and the stream is closed; otherwise it logs a
	 * warning and returns false. MODE_PRIVATE replaces any earlier file of the same name.
	 */
	public static <T extends BaseDatabaseItem> boolean saveItems(Context context, Class<T> cls, ArrayList<T> items) {						
		ObjectOutputStream out = null;
		boolean saved = false;
		try {
			FileOutputStream fos = context.openFileOutput(cls.getCanonicalName() + ".dat", Context.MODE_PRIVATE);
	        out = new ObjectOutputStream(fos);
			out.writeInt(items.size());

			Iterator<T> iter = items.iterator();
			while(iter.hasNext()) {
				BaseDatabaseItem item = iter.next();
				out.writeObject(item);
			}			
			out.flush();
			out.close();
			
			saved = true;
		} catch (Exception ex) {
			Log.w(TAG, " serialize config", ex);
		} finally {	
			if(out != null) {
				try { out.flush(); out.close(); } catch (IOException e) {}
				
			}
		}
		return saved;
	}	
}
