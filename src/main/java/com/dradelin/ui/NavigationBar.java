/*
 * Shows a horizontally scrolling row of tappable entries that acts as a stack. addItem pushes an
 * entry on the right, popItem and popToItem drop entries from the right, and removeAll(false)
 * keeps only the first. Each entry view carries a NavigationBarItem as its tag, and these tags are
 * the bar's only record of its entries. save collects them in child order into a private file, and
 * load rebuilds the row from that file through addItem. A click hands the tapped entry to the
 * registered listener.
 */
package com.dradelin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelin.launcher.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NavigationBar extends RelativeLayout implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are transient, so serializing a NavigationBar would skip them; the state that
	 * persists is the NavigationBarItemList written by save.
	 */
	transient NavigationBarListener _listener;
	transient LinearLayout _viewItems;	
	transient HorizontalScrollView _scrollView;
			
	public interface NavigationBarListener {
		public abstract void onBarItemClicked(NavigationBarItem item);
	}
	
	public NavigationBar(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.navigation_bar_layout, this);
        
        _viewItems = (LinearLayout)findViewById(R.id.navigation_bar_layout_items);
        _scrollView = (HorizontalScrollView)findViewById(R.id.navigation_bar_scroll_view);
	}
	
	public void setNavigationBarListener(NavigationBarListener listener) {
		_listener = listener;
	}
	
	/**
	 * The scroll is posted with a 100 ms delay instead of run at once, so it runs on a later turn
	 * of the UI thread, after the pending change to the row.
	 */
	public void scrollToRight() {
		postDelayed(new Runnable() {
			public void run() {										  
				_scrollView.fullScroll(View.FOCUS_RIGHT);
			}	
		},100);		
	}
		
	/**
	 * Any exception is swallowed. MODE_PRIVATE truncates the file when it opens, so a failure
	 * after that can leave a partial file, and load then falls back to the default entry.
	 */
	public void save() {
		try {
			NavigationBarItemList items = new NavigationBarItemList();
			for(int i = 0; i < _viewItems.getChildCount(); i++) {
				View v = _viewItems.getChildAt(i);
				// This cast relies on every child having been added by addItem, which sets this
				// tag.
				NavigationBarItem item = (NavigationBarItem) v.getTag();
				items._items.add(item);
			}
						
			FileOutputStream fos = getContext().openFileOutput(NavigationBarItemList.NavigationBarItemList_File, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(items);
            os.close();
		} catch(Exception ex) {
		}
	}
	
	/**
	 * Clears every entry, root included, then re-adds the saved entries in order, each with a
	 * fresh _index from addItem. If the file is missing or unreadable, nothing is added and the
	 * default entry built from the arguments is used. For example, a saved trail of three entries
	 * restores three, while a missing file gives just the default one.
	 */
	public void load(long defaultId, String defaultName, float x, float y, float z) {
		removeAll(true);
		
		FileInputStream fis = null;
		try {
			fis = getContext().openFileInput(NavigationBarItemList.NavigationBarItemList_File);			
            ObjectInputStream is = new ObjectInputStream(fis);
            NavigationBarItemList items = (NavigationBarItemList) is.readObject();
            for(int i = 0; i < items._items.size(); i++) {
    			NavigationBarItem item = items._items.get(i);
    			addItem(item._id, item._title, item._x, item._y, item._z);
            }
            is.close();
		} catch(Exception ex) {
		} finally {
			try { if(fis != null) fis.close(); } catch(Exception ex) {}
		}		
		
		if(_viewItems.getChildCount() == 0)
			addItem(defaultId, defaultName, x, y, z);
	}
	
	/**
	 * With removeRoot false and four entries, children 3, 2 and 1 are removed and child 0 stays;
	 * with removeRoot true the row is emptied.
	 */
	public void removeAll(boolean removeRoot) {
		if(removeRoot == false) {
			while(_viewItems.getChildCount() > 1)
				_viewItems.removeViewAt(_viewItems.getChildCount()-1);
		} else {
			_viewItems.removeAllViews();
		}
	}
	
	public void addItem(final long id, String title, final float x, final float y, final float z) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.navigation_bar_item_layout, null);
        // _index is the position the new entry takes, so the first entry gets 0. It matches the
        // child index as long as entries are only pushed and popped at the end.
        v.setTag(new NavigationBarItem(_viewItems.getChildCount(), id, title, x, y, z));
        v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				NavigationBarItem item = (NavigationBarItem)v.getTag();
				// A listener must be set with setNavigationBarListener before any entry is
				// clicked.
				_listener.onBarItemClicked(item);
			}
        });
        
        TextView textView = (TextView)v.findViewById(R.id.navigation_bar_item_text);
        textView.setText(title);
		
		_viewItems.addView(v);	
		
		scrollToRight();
	}
		
	/**
	 * Removes the rightmost entry; the row must not be empty.
	 */
	public void popItem() {
		_viewItems.removeViewAt(_viewItems.getChildCount()-1);
		scrollToRight();
	}
	
	/**
	 * Keeps children 0 through index. With five entries, popToItem(1) pops three and leaves two;
	 * an index at or past the last entry keeps them all.
	 */
	public void popToItem(int index) {
		while(_viewItems.getChildCount() > index + 1)
			popItem();
		scrollToRight();
	}
	
	/**
	 * Returns the rightmost entry, which is the top of the stack, or null when the row is empty.
	 */
	public NavigationBarItem getNavBarItem() {
		if(_viewItems.getChildCount() > 0) {
			View v = _viewItems.getChildAt(_viewItems.getChildCount()-1);
			return (NavigationBarItem)v.getTag();
		}
		return null;
	}
	
	public int getNavBarItemCount() {
		return _viewItems.getChildCount();
	}
	
	/**
	 * Zeroes the stored coordinates of every entry, then saves, so a later load restores the
	 * entries with zero coordinates.
	 */
	public void rotationChanged() {
		for(int i = 0; i < _viewItems.getChildCount(); i++) {
			NavigationBarItem item = (NavigationBarItem) _viewItems.getChildAt(i).getTag();
			item._x = 0;
			item._y = 0;
			item._z = 0;
		}
		save();
	}
}
