package com.dradelin.widget;

/**
 * Interface that allows the DragController to scroll when dragging items near
 * the left and right edges.
 */
public interface DragScroller {
    /**
     * Implemented by the workspace, which the drag layer uses as its scroller.
     */
    public void scrollLeft();

    public void scrollRight();
}
