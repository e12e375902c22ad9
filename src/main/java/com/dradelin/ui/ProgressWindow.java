/*
 * Compound view that inflates a layout holding a text line and a progress bar. The text starts as
 * the initializing string resource, and setData replaces it.
 */
package com.dradelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelin.launcher.R;

public class ProgressWindow extends RelativeLayout {
	TextView _text;
	ProgressBar _progress;
	
	public ProgressWindow(Context context) {
		super(context);
		initView();
	}
	public ProgressWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public ProgressWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();		
	}
	
	/**
	 * Runs from every constructor. The lookups need the inflate call first, because inflating with
	 * this as root attaches the layout's children to this view.
	 */
	private void initView() {
		 LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     inflater.inflate(R.layout.progress_window, this);
	     
	     _text = (TextView)findViewById(R.id.progress_dialog_text);
	     // The starting text is set here, so it shows until the first setData call.
	     _text.setText(getContext().getString(R.string.initializing));
		 _progress = (ProgressBar)findViewById(R.id.progress_window_progress);
	}
	
	public void setData(String text, float progress) {
		_text.setText(text);
	}
}
