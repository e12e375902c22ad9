/*
 * Keeps the state of one drag at a time. startDrag records the view, its source and data, and
 * where the finger sits inside the view. From then on every touch event is intercepted and handled
 * in onTouchEvent until an up or a cancel. Each move sends enter, over and exit calls to the drop
 * target under the finger. The up event resolves the drop, and endDrag shows the view again and
 * clears the state.
 */
package com.dradelin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Runs a drag: once started it takes the touch events, draws the dragged view under the finger,
 * tells the drop target under the finger, scrolls the workspace near the left and right edges
 * and ends with the drop.
 */
public class DragLayer extends FrameLayout implements DragController {

    /**
     * Width in pixels of the strips along the left and right edges that ask the scroller for
     * another screen.
     */
    private static final int SCROLL_ZONE = 20;
    private static final int DIM_COLOR = 0x40000000;

    private DragScroller mDragScroller;
    private DragListener mListener;

    /**
     * While true, every touch event is intercepted and dispatchDraw paints the dragged view;
     * endDrag clears it before nulling mDragView, so drawing never reads a null view.
     */
    private boolean mDragging;
    private View mDragView;
    private DragSource mDragSource;
    private Object mDragInfo;
    /**
     * Last touch point in this layout's coordinates, written on every intercepted or handled
     * event; startDrag reads it, so a touch event must have reached this layout before a drag
     * starts.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Where the finger sits inside the dragged view. A touch at x 150 over a view whose left edge
     * is at 120 gives 30, so the view is drawn at 150 - 30 and keeps its grip point.
     */
    private int mTouchOffsetX;
    private int mTouchOffsetY;
    /**
     * Whether the previous move was inside an edge strip; scrolling fires only on entering a
     * strip, not on every move within it.
     */
    private boolean mInScrollZone;
    /**
     * Target under the finger on the previous move, so enter and exit are sent only when it
     * changes.
     */
    private DropTarget mLastDropTarget;
    /**
     * Reused buffer that findDropTarget fills with the point in the found target's own
     * coordinates.
     */
    private final int[] mDropCoordinates = new int[2];

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        final Rect r = new Rect();
        v.getDrawingRect(r);
        // Puts the view's rectangle in this layout's coordinates so it can be compared with the
        // touch point.
        offsetDescendantRectToMyCoords(v, r);
        mTouchOffsetX = (int) mLastMotionX - r.left;
        mTouchOffsetY = (int) mLastMotionY - r.top;
        mDragView = v;
        mDragSource = source;
        mDragInfo = dragInfo;
        mDragging = true;
        mInScrollZone = false;
        mLastDropTarget = null;
        if (mListener != null) {
            // Listeners hear of the drag before the view is hidden, so the delete zone becomes
            // visible during the same start.
            mListener.onDragStart(v, source, dragInfo, dragAction);
        }
        // The original is hidden while dispatchDraw paints it under the finger; View.draw does not
        // check visibility, so the painted copy still shows.
        v.setVisibility(INVISIBLE);
        showBackground();
    }

    public void setDragListener(DragListener l) {
        mListener = l;
    }

    public void removeDragListener(DragListener l) {
        mListener = null;
    }

    public void setDragScroller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    public void showBackground() {
        setBackgroundColor(DIM_COLOR);
    }

    public void hideBackground() {
        setBackgroundColor(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging) {
            canvas.save();
            // With the finger at (150, 300) and offsets (30, 40), the view's corner lands at (120,
            // 260).
            canvas.translate(mLastMotionX - mTouchOffsetX, mLastMotionY - mTouchOffsetY);
            mDragView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mLastMotionX = ev.getX();
        mLastMotionY = ev.getY();
        if (mDragging && ev.getAction() == MotionEvent.ACTION_UP) {
            // the gesture ends before any move was taken from the touched child
            drop((int) mLastMotionX, (int) mLastMotionY);
            endDrag();
            return true;
        }
        // Once a drag runs, returning true sends the rest of the gesture to onTouchEvent instead
        // of the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        mLastMotionX = ev.getX();
        mLastMotionY = ev.getY();
        final int x = (int) mLastMotionX;
        final int y = (int) mLastMotionY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            final DropTarget target = findDropTarget(this, x, y, mDropCoordinates);
            // Exit goes to the old target before enter goes to the new one, and it also fires when
            // the finger leaves every target, since target is then null.
            if (target != mLastDropTarget && mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                        mTouchOffsetX, mTouchOffsetY, mDragInfo);
            }
            if (target != null) {
                if (target != mLastDropTarget) {
                    target.onDragEnter(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                            mTouchOffsetX, mTouchOffsetY, mDragInfo);
                }
                target.onDragOver(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                        mTouchOffsetX, mTouchOffsetY, mDragInfo);
            }
            mLastDropTarget = target;
            // With a width of 480 the strips are x below 20 and x above 460.
            final boolean inScrollZone = x < SCROLL_ZONE || x > getWidth() - SCROLL_ZONE;
            // A finger that stays in a strip scrolls once and must leave and re-enter it to scroll
            // again; nothing scrolls without a scroller set.
            if (inScrollZone && !mInScrollZone && mDragScroller != null) {
                if (x < SCROLL_ZONE) {
                    mDragScroller.scrollLeft();
                } else {
                    mDragScroller.scrollRight();
                }
            }
            mInScrollZone = inScrollZone;
            // Repaints so the dragged view follows the finger.
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            drop(x, y);
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture never asks a target; the source is told the drop failed, with no
            // target.
            mDragSource.onDropCompleted(null, false);
            endDrag();
            break;
        }
        return true;
    }

    private void drop(int x, int y) {
        final DropTarget target = findDropTarget(this, x, y, mDropCoordinates);
        // A target that refuses, or no target at all, still ends in onDropCompleted with false, so
        // the source gets exactly one completion per drop.
        if (target != null && target.acceptDrop(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                mTouchOffsetX, mTouchOffsetY, mDragInfo)) {
            target.onDrop(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                    mTouchOffsetX, mTouchOffsetY, mDragInfo);
            mDragSource.onDropCompleted((View) target, true);
        } else {
            mDragSource.onDropCompleted((View) target, false);
        }
    }

    private void endDrag() {
        mDragging = false;
        // The original view is shown again whether or not the drop succeeded; a source that
        // removes it does so in onDropCompleted, which runs before this.
        mDragView.setVisibility(VISIBLE);
        mDragView = null;
        mDragInfo = null;
        if (mListener != null) {
            mListener.onDragEnd();
        }
        hideBackground();
    }

    /**
     * The topmost visible drop target under x,y (in container's coordinates); dropCoordinates
     * receives the point in the target's coordinates.
     */
    private DropTarget findDropTarget(ViewGroup container, int x, int y, int[] dropCoordinates) {
        final Rect r = new Rect();
        // Children are searched from last to first, the reverse of drawing order, so the one drawn
        // on top wins. Invisible and gone children, such as hidden screens or the hidden delete
        // zone, are skipped.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            final View child = container.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(r);
            if (r.contains(x, y)) {
                // Converts the point into the child's coordinates, taking its scroll into account:
                // x 200 over a child at left 50 with scroll 0 gives 150.
                final int localX = x - child.getLeft() + child.getScrollX();
                final int localY = y - child.getTop() + child.getScrollY();
                if (child instanceof ViewGroup) {
                    // A drop target nested inside wins over its parent; a group that is itself a
                    // DropTarget is returned only when no descendant under the point is one.
                    final DropTarget target = findDropTarget((ViewGroup) child, localX, localY, dropCoordinates);
                    if (target != null) {
                        return target;
                    }
                }
                if (child instanceof DropTarget) {
                    dropCoordinates[0] = localX;
                    dropCoordinates[1] = localY;
                    return (DropTarget) child;
                }
            }
        }
        return null;
    }
}
