/*
 * Row item for IconNameDetailsAdapter, which draws each row from _resID, _name and _details and
 * reports isSelectable per position; the optional tag rides along unused by that adapter.
 */
package com.dradelin.adapters;

public class IconNameDetails implements Comparable<IconNameDetails>{
	public String _name = "";
	public String _details = "";
	private boolean mSelectable = true;
	public int _resID = 0;
	/**
	 * Stays null unless the four-argument constructor supplies it.
	 */
	public Object _tag = null;
	
	public IconNameDetails(String name, String details, int resID)
	{
		_name = name;
		_details = details;
		_resID = resID;
	}

	public IconNameDetails(String name, String details, int resID, Object tag)
	{
		_name = name;
		_details = details;
		_resID = resID;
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
	public int compareTo(IconNameDetails another) {
		// Case-sensitive name order; a null own name throws IllegalArgumentException.
		if (this._name != null) {
            return this._name.compareTo(another._name);
       }
       else {
            throw new IllegalArgumentException();
       }
	}

	
}
