/*
 * Free-placement screen of the workspace: onMeasure sizes each child to the pixel width and height
 * in its LayoutParams, and onLayout puts its top-left corner at cellX/cellY percent of the screen.
 * On each down, onInterceptTouchEvent records which child or empty spot was hit as a CellInfo tag
 * that other code reads back with getTag. Touches are never intercepted, so children still receive
 * them.
 */
package com.dradelin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen of the workspace. A child stands at cellX/cellY percent of this layout's size and
 * has spanX/spanY pixels for its size. On every touch down the tag becomes a CellInfo telling
 * what was touched.
 */
public class CellLayout extends ViewGroup {

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            final CellInfo cellInfo = new CellInfo();
            // Walks from the last child, drawn on top, so overlapping widgets resolve to the
            // topmost one.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                // The hit test uses the child's laid-out bounds, excluding the right and bottom
                // edges.
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    cellInfo.cell = child;
                    cellInfo.cellX = lp.cellX;
                    cellInfo.cellY = lp.cellY;
                    // Spans carry the child's pixel size, not a count of cells.
                    cellInfo.spanX = lp.width;
                    cellInfo.spanY = lp.height;
                    break;
                }
            }
            if (cellInfo.cell == null) {
                // Empty space gives the touch in percent: x 540 on a 1080 px wide screen gives 50;
                // a layout with no size gives 0.
                cellInfo.cellX = getWidth() > 0 ? x * 100 / getWidth() : 0;
                cellInfo.cellY = getHeight() > 0 ? y * 100 / getHeight() : 0;
            }
            cellInfo.valid = true;
            // The parent must be a ViewGroup; screen is this layout's index in it.
            cellInfo.screen = ((ViewGroup) getParent()).indexOfChild(this);
            setTag(cellInfo);
        }
        // Always false: the tag is recorded, but the gesture stays with the children.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // LayoutParams width and height are used as exact pixel sizes, so they must hold real
            // sizes, not MATCH_PARENT or WRAP_CONTENT.
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
        // Takes whatever size the parent offers, whatever the children need.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // GONE children are still measured but get no layout.
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // cellX 25 on a 1080 px wide screen puts the left edge at 270; the child may reach
                // past the right edge.
                final int left = lp.cellX * width / 100;
                final int top = lp.cellY * height / 100;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    /**
     * A child's place in percent of the layout (cellX, cellY) and its size in pixels.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;

        public LayoutParams(int cellX, int cellY, int width, int height) {
            super(width, height);
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }

    /**
     * What a touch down hit: cell is the touched child, or null on empty space. cellX/cellY are
     * percentages of the layout, spanX/spanY pixel sizes, screen the index in the workspace.
     */
    public static final class CellInfo {
        public View cell;
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;
        public int screen;
        public boolean valid;

        /**
         * Placement is free (percent of the screen, widgets may overlap), so a valid position
         * always fits: xy receives this position.
         */
        public boolean findCellForSpan(int[] xy, int spanX, int spanY) {
            // An invalid CellInfo, such as one never filled by a touch, finds no place.
            if (!valid) {
                return false;
            }
            // The requested spans are not checked.
            xy[0] = cellX;
            xy[1] = cellY;
            return true;
        }
    }
}
