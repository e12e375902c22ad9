/*
 * Layout with one image button that toggles an edit-mode flag. Each click or setEditMode call
 * updates _editMode, notifies the listener if one is set, and sets the button's image level to
 * match. The flag lives only in this view and starts false.
 */
package com.dradelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dradelin.launcher.R;

public class QMWallLayout extends RelativeLayout {	
	boolean _editMode = false;
	ImageButton _imgButton;
	QMWallLayoutListener _listener = null;
	
	public interface QMWallLayoutListener {
		public abstract void onEditModeChanged(boolean editMode);		
	}
	
	public QMWallLayout(Context context) {
		super(context);
		initView();
	}
	public QMWallLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public QMWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.wall_manager_view_layout, this);
	    
	    _imgButton = (ImageButton) findViewById(R.id.wall_manager_view_layout_edit_mode);
	    _imgButton.setEnabled(true);
	    _imgButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The flag is flipped first, so the listener and the image level both see the new
				// value.
				_editMode = !_editMode;
				if(_listener != null) {
					_listener.onEditModeChanged(_editMode);
				}								
				updateCheckBox();
			}	    	
	    });
	}
	
	/**
	 * Notifies the listener even when the value does not change; for example, setEditMode(false)
	 * while already off still fires onEditModeChanged(false).
	 */
	public void setEditMode(boolean isEditing) {
		_editMode = isEditing;
		if(_listener != null) {
			_listener.onEditModeChanged(_editMode);
		}
		updateCheckBox();
	}
	
	public boolean isEditMode() {
		return _editMode;
	}
	
	public void setListener(QMWallLayoutListener listener) {
		_listener = listener;
	}
	
	public void updateCheckBox() {
		// Sets the image level to 1 while editing and 0 otherwise; the button's drawable decides
		// how each level looks.
		_imgButton.setImageLevel(_editMode ? 1 : 0);
	}
}
