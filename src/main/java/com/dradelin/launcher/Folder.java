package com.dradelin.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A folder shown over the widget panel: a title, its rows in the view @id/content and a close
 * button. The launcher opens it, and closes it from the button or the back key.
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
		mContent = (AbsListView) findViewById(R.id.content);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLauncher.closeFolder();
			}
		});
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public void bind(FolderInfo info) {
		mInfo = info;
		((TextView) findViewById(R.id.name)).setText(info.title);
	}

	public FolderInfo getInfo() {
		return mInfo;
	}

	public void onOpen() {
		requestFocus();
	}

	public void onClose() {
		mInfo.opened = false;
	}
}
