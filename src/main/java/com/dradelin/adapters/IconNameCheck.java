/*
 * Holds a row's name, image resource id, checked state and optional tag, with a selectable flag
 * that starts true; items sort by name.
 */
package com.dradelin.adapters;

public class IconNameCheck implements Comparable<IconNameCheck>{
	public String _name = "";
	public boolean _checked = false;
	private boolean mSelectable = true;
	public int _resID = 0;
	/**
	 * Stays null unless the four-argument constructor supplies it.
	 */
	public Object _tag = null;
	
	public IconNameCheck(String name, int resID, boolean checked)
	{
		_name = name;
		_resID = resID;
		_checked = checked;
	}

	public IconNameCheck(String name, int resID, boolean checked, Object tag)
	{
		_name = name;
		_resID = resID;
		_checked = checked;
		_tag = tag;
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
	public int compareTo(IconNameCheck another) {
		// Case-sensitive name comparison; a null own name throws IllegalArgumentException instead
		// of returning an order.
		if (this._name != null) {
            return this._name.compareTo(another._name);
       }
       else {
            throw new IllegalArgumentException();
       }
	}

	
}
