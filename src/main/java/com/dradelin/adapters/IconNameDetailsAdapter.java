package com.dradelin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row layout and its three view ids come from the constructor. One adapter class can therefore
 * serve any layout that holds one image view and two text views.
 */
public class IconNameDetailsAdapter extends BaseAdapter {
	private List<IconNameDetails> mItems = new ArrayList<IconNameDetails>();
	private static final String TAG = "IconNameDetailsAdapter";
	private int height = 0;
	private int textsize = 0;
	/*
	 * Variables to gather up item definition information
	 */
	private int _rowLayout = 0;
	private int _imageView = 0;
	private int _nameView = 0;
	private int _detailsView = 0;
	private Context mContext;
	
	/**
	 * rowLayout is the layout resource inflated for each new row. imageView, nameView and
	 * detailsView are ids looked up inside that layout.
	 */
	public IconNameDetailsAdapter(Context context, int nHeight, int nTextSize, int rowLayout, int imageView, int nameView, int detailsView) {
		super();
			
		mContext = context;
		height = nHeight;
		textsize = nTextSize;
		/*
		 * Store the item information for calling when an item needs to be added to list
		 */
		_rowLayout = rowLayout;
		_imageView = imageView;
		_nameView = nameView; 
		_detailsView = detailsView;
	}

	public static IconNameDetails createIconifiedText(String name, String details, int resID)
	{
		return new IconNameDetails(name, details, resID);
	}
	
	/**
	* Add a regular item.
	* 
	*/
	public void addItem(int resID, String name, String details) {
		mItems.add(new IconNameDetails(name, details, resID));
	}

	/**
	 * Add a regular item.
	 * 
	 */
	public void addItem(int resID, String name, String details, Object tag) {
		mItems.add(new IconNameDetails(name, details, resID, tag));
	}
	/**
	* Add a iconified text item.
	* 
	* @param it
	*            the item to add
	*/
	public void addItem(IconNameDetails it) {
		mItems.add(it);
	}

	public void clear() {
		mItems.clear();
	}
	/**
	* Sets the list items to be displayed.
	* 
	* @param lit - List object to be displayed.
	*/
	public void setListItems(List<IconNameDetails> lit) {
		// The adapter keeps the caller's list itself, not a copy. Later edits to that list, and
		// clear(), act on the same object. No redraw is requested here.
		mItems = lit;
	}
	/**
	* Returns number of list items.
	* 
	* @return int the number of items in the list.
	*/
	@Override
	public int getCount() {
		return mItems.size();
	}
	/**
	* Gets the object at a specific position within the list.
	* 
	* @param position
	*            Position of the item within the list
	* @return Object the item at the requested location.
	*/
	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Always false; each row's state comes from isSelectable(position).
	 */
	public boolean areAllItemsSelectable()
    {
            return false;
    }

    public boolean isSelectable(int position)
    {
	    // A position outside the list reports true instead of throwing.
	    boolean selectable = true;
	    try
	    {
		    selectable = mItems.get(position).isSelectable();
	    }
	    catch (IndexOutOfBoundsException ioe){}
	    return selectable;
    }
    /**
	* Gets the current position ID - we use the position
	* 
	* @param position - the position of the item in the list
	* @return long - return the same position value.
	*/
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A row is inflated only when the list passes no recycled view. A recycled view already
		// holds the same layout.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(_rowLayout, null);
		}

		// All three views are set on every call because a recycled row still shows the previous
		// item's values.
		ImageView iv = (ImageView) v.findViewById(_imageView);
		iv.setImageResource(mItems.get(position)._resID);
		
		TextView name = (TextView) v.findViewById(_nameView); 
		name.setText(mItems.get(position)._name);
		
		TextView details = (TextView) v.findViewById(_detailsView);
		details.setText(mItems.get(position)._details);

		return v;
	}
}
