/*
 * Adapts the caller's list of ApplicationInfo for a list view, showing each entry as a TextView
 * with its icon above the title. getView loads and thumbnails the icons lazily and caches them
 * back on the ApplicationInfo.
 */
package com.dradelin.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ApplicationsAdapter extends BaseAdapter {
	public ApplicationsAdapter(Context c, ArrayList<ApplicationInfo> apps) {
		mInflater = LayoutInflater.from(c);
		_ctx = c;
		_apps = apps;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationInfo _app = _apps.get(position);
		TextView _textView = null;

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.application_boxed, parent, false);
		}

		// The cast requires application_boxed to have a TextView as its root view.
		_textView = (TextView) convertView;
		if (_app.icon == null) {
			try {
				_app.icon = _ctx.getPackageManager().getActivityIcon(_app.intent);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// filtered marks an icon as already thumbnailed, so later binds of the same entry do not
		// resize it again.
		if (!_app.filtered) {
			_app.icon = Utilities.createIconThumbnail(_app.icon, _ctx);
			_app.filtered = true;
		}

		_textView.setCompoundDrawablesWithIntrinsicBounds(null, _app.icon, null,
				null);
		_textView.setText(_app.title);
		return convertView;
	}

	public void notifyDataSetChanged() {

	}
	
	public int getCount() {
		return _apps.size();
	}

	public Object getItem(int i) {
		return _apps.get(i);
	}

	public long getItemId(int i) {
		// Ids are list positions, so they are not stable across changes to the list.
		return i;
	}

	private final LayoutInflater mInflater;
	Context _ctx;
	ArrayList<ApplicationInfo> _apps;

}
