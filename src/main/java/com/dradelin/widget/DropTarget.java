/*
 * Callbacks a drop target receives while an item is dragged: enter, over and exit as it moves,
 * acceptDrop to decide, and onDrop to complete. Each call gets the source, the coordinates, the
 * offsets and the drag's info object.
 */
package com.dradelin.widget;

import android.graphics.Rect;

public interface DropTarget {

    public void onDrop(DragSource source, int x, int y, int xOffset,
            int yOffset, Object dragInfo);

    public void onDragEnter(DragSource source, int x, int y, int xOffset,
            int yOffset, Object dragInfo);

    public void onDragOver(DragSource source, int x, int y, int xOffset,
            int yOffset, Object dragInfo);

    public void onDragExit(DragSource source, int x, int y, int xOffset,
            int yOffset, Object dragInfo);

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
            int yOffset, Object dragInfo);

    /**
     * Takes a caller-supplied Rect alongside the same drag arguments.
     */
    public Rect estimateDropLocation(DragSource source, int x, int y,
            int xOffset, int yOffset, Object dragInfo, Rect recycle);
}
