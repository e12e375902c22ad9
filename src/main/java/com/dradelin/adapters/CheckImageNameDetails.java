/*
 * Holds one row's checked flag, name, details text and image resource id, plus a selectable flag
 * that starts true; rows sort by name against IconNameDetails objects.
 */
package com.dradelin.adapters;

public class CheckImageNameDetails implements Comparable<IconNameDetails>{
	public boolean _checked = false;
	public String _name = "";
	public String _details = "";
	private boolean mSelectable = true;
	public int _resID = 0;
	
	public CheckImageNameDetails(boolean checked, String name, String details, int resID)
	{
		_checked = checked;
		_name = name;
		_details = details;
		_resID = resID;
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
		// Names compare with String.compareTo, so the order is case-sensitive; a null own name
		// throws IllegalArgumentException.
		if (this._name != null) {
            return this._name.compareTo(another._name);
       }
       else {
            throw new IllegalArgumentException();
       }
	}

}
