/*
 * Folder view fed by a live-folder provider: fromXml inflates a list or grid layout, bind queries
 * the provider and installs a CursorAdapter, onItemClick starts the row's intent through the
 * launcher, and onClose drops the cursor. bind must run before any click or close, since both use
 * the adapter and the bound LiveFolderInfo.
 */
package com.dradelin.launcher;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.LiveFolders;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URISyntaxException;

/**
 * A folder whose rows come from a live-folder provider: each row shows the provider's name and
 * icon, and a tap starts the row's intent, or the folder's base intent with the row's id.
 */
public class LiveFolder extends Folder implements AdapterView.OnItemClickListener {

	public LiveFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static LiveFolder fromXml(Context context, LiveFolderInfo info) {
		// Any display mode other than list gets the grid layout.
		int layout = info.displayMode == LiveFolders.DISPLAY_MODE_LIST
				? R.layout.live_folder_list : R.layout.live_folder_grid;
		return (LiveFolder) LayoutInflater.from(context).inflate(layout, null);
	}

	@Override
	public void bind(FolderInfo info) {
		super.bind(info);
		// Loads the whole provider result, with no projection, selection or sort order.
		Cursor cursor = getContext().getContentResolver().query(((LiveFolderInfo) info).uri,
				null, null, null, null);
		// autoRequery is true, so the adapter queries again when the provider reports a change.
		mContent.setAdapter(new CursorAdapter(getContext(), cursor, true) {
			@Override
			public View newView(Context context, Cursor c, ViewGroup parent) {
				return LayoutInflater.from(context).inflate(R.layout.live_folder_icon, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor c) {
				((TextView) view.findViewById(R.id.name)).setText(
						c.getString(c.getColumnIndexOrThrow(LiveFolders.NAME)));
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				// The default icon stays unless the row names both an icon package and a resource
				// that can be loaded.
				icon.setImageResource(R.drawable.ic_launcher_folder_live);
				int pkg = c.getColumnIndex(LiveFolders.ICON_PACKAGE);
				int res = c.getColumnIndex(LiveFolders.ICON_RESOURCE);
				// getColumnIndex gives -1 for a missing column, so providers without icon columns
				// skip this.
				if(pkg >= 0 && res >= 0 && c.getString(pkg) != null) {
					try {
						Resources resources = context.getPackageManager()
								.getResourcesForApplication(c.getString(pkg));
						// With null type and package, getIdentifier needs a full name such as
						// package:type/name; an unknown name gives 0, which getDrawable rejects
						// with NotFoundException, so the default icon stays.
						icon.setImageDrawable(resources.getDrawable(
								resources.getIdentifier(c.getString(res), null, null)));
					} catch (PackageManager.NameNotFoundException e) {
					} catch (Resources.NotFoundException e) {
					}
				}
			}
		});
		mContent.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		int column = c.getColumnIndex(LiveFolders.INTENT);
		// A missing intent column counts the same as a null value.
		String uri = column >= 0 ? c.getString(column) : null;
		Intent intent;
		if(uri != null) {
			try {
				intent = Intent.parseUri(uri, 0);
			} catch (URISyntaxException e) {
				// A row intent that does not parse is ignored, and nothing starts.
				return;
			}
		} else {
			Intent base = ((LiveFolderInfo) mInfo).baseIntent;
			intent = new Intent(base);
			intent.setData(ContentUris.withAppendedId(base.getData(), id));
		}
		mLauncher.startActivitySafely(intent);
	}

	@Override
	public void onClose() {
		// super marks the folder closed; changeCursor(null) then closes the old cursor.
		super.onClose();
		((CursorAdapter) mContent.getAdapter()).changeCursor(null);
	}
}
