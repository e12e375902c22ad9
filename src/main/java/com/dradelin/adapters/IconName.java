/*
 * Pairs a display name with an image resource id and an optional tag object, with a selectable
 * flag that starts true and an ordering by name.
 */
package com.dradelin.adapters;

public class IconName implements Comparable<IconName>{
	public String _name = "";
	private boolean mSelectable = true;
	public int _resID = 0;
	public Object _tag = null;
	
	public IconName(String name, int resID)
	{
		_name = name;
		_resID = resID;
	}

	public IconName(String name, int resID, Object tag)
	{
		_name = name;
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
	public int compareTo(IconName another) {
		// String.compareTo puts "B" before "a"; a null own name throws IllegalArgumentException.
		if (this._name != null) {
            return this._name.compareTo(another._name);
       }
       else {
            throw new IllegalArgumentException();
       }
	}

	
}
