/*
 * Base view of an open folder: setLauncher and bind must come before use, since onClose writes to
 * the bound FolderInfo and subclasses use the launcher. onFinishInflate looks up the list that
 * holds the rows.
 */
package com.dradelin.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A folder shown over the widget panel, its rows in the view @id/content. The launcher opens it
 * and closes it on the back key.
 */
public class Folder extends LinearLayout {
	protected Launcher mLauncher;
	protected FolderInfo mInfo;
	protected AbsListView mContent;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain an AbsListView with id content; otherwise this is null
		// or the cast fails.
		mContent = (AbsListView) findViewById(R.id.content);
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public void bind(FolderInfo info) {
		mInfo = info;
	}

	public FolderInfo getInfo() {
		return mInfo;
	}

	public void onOpen() {
		// Takes focus so that key events go to the folder.
		requestFocus();
	}

	public void onClose() {
		// Throws if bind was never called, since mInfo is still null.
		mInfo.opened = false;
	}
}
