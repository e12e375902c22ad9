/*
 * Connects a source to a DragController and receives each drop's target and success.
 */
package com.dradelin.widget;

import android.view.View;

public interface DragSource {
    
    public void setDragger(DragController dragController);
    
    public void onDropCompleted (View target, boolean success);
}
