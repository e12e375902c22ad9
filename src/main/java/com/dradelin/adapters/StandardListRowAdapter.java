package com.dradelin.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelin.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * _type picks both the row layout and the view ids getView fills. It must be one of the
 * ListRowType constants in StandardListRowItem.
 */
public class StandardListRowAdapter extends BaseAdapter {
	private List<StandardListRowItem> mItems = new ArrayList<StandardListRowItem>();
	private static final String TAG = "StandardListRowAdapter";
	int _type = 0;
	private Context mContext;
	
	public StandardListRowAdapter(Context context, int type) {
		super();
			
		mContext = context;
		_type = type;
	}

	public static StandardListRowItem createIconifiedText(String name, int resID)
	{
		return new StandardListRowItem(name, resID);
	}
	
	float _downX = 0;
	float _downY = 0;
	 
	public void itemSelected(int index) {
		// Only check-type adapters toggle the state; other types ignore the call.
		// notifyDataSetChanged makes visible rows redraw with the new check level.
		if (_type == StandardListRowItem.ListRowTypeIconNameCheck) {
			mItems.get(index)._checked = !mItems.get(index)._checked;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * This sets the state for any adapter type. index must lie within the list.
	 */
	public void setChecked(int index, boolean checked) {
		mItems.get(index)._checked = checked;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the positions of checked items in ascending order, or an empty list when none are
	 * checked.
	 */
	public ArrayList<Integer> getSelectedIndexes() {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		// run through the items and return all selected indexes
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i)._checked) {
				ret.add(i);
			}
		}
		return ret;
	}
	
	/**
	* Add a regular item.
	* 
	*/
	public void addItem(int resID, String name) {
		mItems.add(new StandardListRowItem(name, resID));
	}

	/**
	 * Add a regular item.
	 * 
	 */
	public void addItem(int resID, String name, boolean checked) {
		mItems.add(new StandardListRowItem(name, resID, checked));
	}

	/**
	 * Rows display only _imageDrawable, so items built from a resource id alone have no drawable
	 * to show.
	 */
	public void addItem(Drawable image, String name, boolean checked) {
		mItems.add(new StandardListRowItem(name, image, checked));
	}
	
	/**
	* Add a iconified text item.
	* 
	* @param it
	*            the item to add
	*/
	public void addItem(StandardListRowItem it) {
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
	public void setListItems(List<StandardListRowItem> lit) {
		// The adapter keeps the caller's list itself, not a copy. clear() and setChecked()
		// therefore change the caller's list. No redraw is requested here.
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
		// Ids are positions, so they shift when earlier items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reusing any recycled row relies on all rows of one adapter sharing a layout. That holds
		// because _type is fixed at construction.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (_type == StandardListRowItem.ListRowTypeIconName)
				v = inflater.inflate(R.layout.icon_name_list_row, null);
			else if (_type == StandardListRowItem.ListRowTypeIconNameCheck)
				v = inflater.inflate(R.layout.icon_name_check_list_row, null);
		}

		if (_type == StandardListRowItem.ListRowTypeIconName) {
			ImageView iv = (ImageView) v.findViewById(R.id.icon_name_list_row_image);
			iv.setImageDrawable(mItems.get(position)._imageDrawable);
	
			TextView name = (TextView) v.findViewById(R.id.icon_name_list_row_name); 
			name.setText(mItems.get(position)._name);
		}
		else if (_type == StandardListRowItem.ListRowTypeIconNameCheck) {
			ImageView iv = (ImageView) v.findViewById(R.id.icon_name_check_list_row_image);
			iv.setImageDrawable(mItems.get(position)._imageDrawable);
	
			TextView name = (TextView) v.findViewById(R.id.icon_name_check_list_row_name);
			name.setText(mItems.get(position)._name);
			
			// drawable level 1 shows the checked state, 0 the unchecked one
			ImageView check = (ImageView) v.findViewById(R.id.icon_name_check_list_row_check_val);
			// The level is set on every call so a recycled row never keeps the previous item's
			// check state.
			check.getDrawable().setLevel(mItems.get(position)._checked ? 1 : 0);
		}

		return v;
	}
}
