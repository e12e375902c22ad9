/*
 * Compound view that inflates a layout holding a message TextView and a CheckBox. setData sets the
 * message text, and isChecked reports the checkbox state.
 */
package com.dradelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelin.launcher.R;

public class CheckBoxVerify extends RelativeLayout {

	TextView _text;
	CheckBox _checkBox;
	
	public CheckBoxVerify(Context context) {
		super(context);
		initView();
	}

	public CheckBoxVerify(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public CheckBoxVerify(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();		
	}
	
	/**
	 * Every constructor ends here. Inflating with this as root attaches the layout's children to
	 * this view, so the findViewById lookups must come after the inflate call.
	 */
	private void initView() {
		 LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         inflater.inflate(R.layout.checkbox_verifty, this);
         
		_text = (TextView)findViewById(R.id.checkbox_verify_message_tv);
		_checkBox = (CheckBox)findViewById(R.id.checkbox_verify_showagain_cb);
	}
	
	public boolean isChecked() {
		return _checkBox.isChecked(); 
	}
	
	public void setData(String text) {
		_text.setText(text);
	}
	
	
}
