/*
 * Adapter that builds the rows of the Add dialog from ListItems appended with addItem; each row is
 * one TextView with its label and a left icon. Positions follow the order of addItem calls, and
 * getItem returns the ListItem whose actionTag names the choice.
 */
package com.dradelin.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradelin.launcher.R;

import java.util.ArrayList;

/**
 * Rows of the Add dialog: a label with its icon on the left. actionTag tells the dialog's click
 * listener which entry was picked.
 */
public class AddAdapter extends BaseAdapter {

	public static class ListItem {
		public final CharSequence text;
		public final Drawable image;
		public final int actionTag;

		public ListItem(Resources res, int textResourceId, int imageResourceId, int actionTag) {
			// Text and drawable are loaded from resources once, when the item is made, not on each
			// getView.
			text = res.getString(textResourceId);
			image = res.getDrawable(imageResourceId);
			this.actionTag = actionTag;
		}
	}

	private final LayoutInflater mInflater;
	private final ArrayList<ListItem> mItems = new ArrayList<ListItem>();

	public AddAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addItem(Resources res, int stringId, int drawableId, int actionTag) {
		mItems.add(new ListItem(res, stringId, drawableId, actionTag));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = mItems.get(position);
		if (convertView == null) {
			// A recycled row is reused as is; only a null convertView inflates a new one.
			convertView = mInflater.inflate(R.layout.add_list_item, parent, false);
		}
		// The row layout's root must be a TextView, or this cast fails.
		TextView textView = (TextView) convertView;
		textView.setText(item.text);
		// The icon is drawn at its own size on the left; top, right and bottom stay empty.
		textView.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);
		return convertView;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		// Items are only appended, so each item keeps its position as a fixed id.
		return position;
	}
}
