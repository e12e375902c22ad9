/*
 * Holds one row for StandardListRowAdapter: a name, a checked flag the adapter toggles and counts
 * in getSelectedIndexes, and an image given as a resource id or a Drawable, depending on the
 * constructor used.
 */
package com.dradelin.adapters;

import android.graphics.drawable.Drawable;

public class StandardListRowItem implements Comparable<StandardListRowItem>{
	public String _name = "";
	public String _details = "";
	public boolean _checked = false;
	private boolean mSelectable = true;
	public int _resID = 0;
	public Object _tag = null;
	/**
	 * Set only by the Drawable constructor; the adapter's getView draws images from this field,
	 * not from _resID.
	 */
	public Drawable _imageDrawable;
	
	public StandardListRowItem(String name, int resID)
	{
		_name = name;
		_resID = resID;
	}

	public StandardListRowItem(String name, int resID, boolean checked)
	{
		_name = name;
		_resID = resID;
		_checked = checked;
	}

	public StandardListRowItem(String name, int resID, boolean checked, Object tag)
	{
		_name = name;
		_resID = resID;
		_checked = checked;
		_tag = tag;
	}

	public StandardListRowItem(String name, Drawable theImage, boolean checked)
	{
		_name = name;
		_imageDrawable = theImage;
		_checked = checked;
	}
	
	public boolean isSelectable()
    {
    	return mSelectable;
    }

    public void setSelectable(boolean selectable)
    {
    	mSelectable = selectable;
    }
    
	@Override
	public int compareTo(StandardListRowItem another) {
		if (this._name != null) {
            return this._name.compareTo(another._name);
       }
       else {
            throw new IllegalArgumentException();
       }
	}

	
    /**
     * Row type codes given to StandardListRowAdapter: 0 picks icon-and-name rows, 1 adds a check
     * indicator and lets itemSelected toggle _checked.
     */
    public static final int ListRowTypeIconName = 0;
	public static final int ListRowTypeIconNameCheck = 1;
}
