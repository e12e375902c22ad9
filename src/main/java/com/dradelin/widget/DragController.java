/*
 * Contract for starting a drag of a view for a DragSource, carrying an info object and a move or
 * copy action, with listeners told when a drag starts and ends.
 */
package com.dradelin.widget;

import android.view.View;

public interface DragController {
    
    /**
     * Values for the dragAction argument.
     */
    public static int DRAG_ACTION_MOVE = 0;
    public static int DRAG_ACTION_COPY = 1;
    
    public void startDrag(View view, DragSource source, Object dragInfo,
            int dragAction);
    
    public void setDragListener(DragListener l);
    
    public void removeDragListener(DragListener l);
    
    public interface DragListener {
        void onDragStart(View view, DragSource source, Object dragInfo,
                int dragAction);
        
        void onDragEnd();
    }

	public void showBackground();

	public void hideBackground();
}
