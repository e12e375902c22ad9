/*
 * Keeps one current screen index, clamped to its children, and shows that child while hiding the
 * rest with GONE. Swipes and the drag scroller both change it through setCurrentScreen, which also
 * informs Launcher and the screen listener. As a drag source it records which screen the dragged
 * view came from, so it can remove the view after a drop here or on another target.
 */
package com.dradelin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.ItemInfo;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.R;

/**
 * Holds the CellLayout screens; only the current one is shown. A horizontal swipe changes the
 * screen. Widgets are dragged from here through the drag controller and dropped back here
 * (moved) or elsewhere (removed from their screen).
 */
public class Workspace extends FrameLayout implements DropTarget, DragSource, DragScroller {

    public interface WorkspaceScreenListener {
        public void setScreen(int screen);
    }

    private int mCurrentScreen;
    private WorkspaceScreenListener mScreenListener;
    private OnLongClickListener mLongClickListener;
    private DragController mDragger;
    private Launcher mLauncher;
    private CellLayout.CellInfo mDragInfo;
    /**
     * Reset to true on every touch down; setAllowLongPress can clear it during a gesture.
     */
    private boolean mAllowLongPress = true;
    private final int[] mLastPoint = new int[2];
    private final int mTouchSlop;
    /**
     * Set once a horizontal move passes the touch slop. It decides whether the gesture is taken
     * from the children and whether lifting the finger changes screen.
     */
    private boolean mSwiping;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Workspace);
        // Falls back to screen 1 when the layout gives no default screen.
        mCurrentScreen = a.getInt(R.styleable.Workspace_defaultScreen, 1);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the screens have been inflated as children, so all but the current one are
        // hidden from the start.
        showCurrentScreen();
    }

    private void showCurrentScreen() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mCurrentScreen ? VISIBLE : GONE);
        }
    }

    public void setScreenListener(WorkspaceScreenListener listener) {
        mScreenListener = listener;
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setCurrentScreen(int currentScreen) {
        // Clamps into the existing screens: with 5 screens, 7 becomes 4 and -1 becomes 0; with no
        // screens the result is 0.
        mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        showCurrentScreen();
        Launcher.setScreen(mCurrentScreen);
        if (mScreenListener != null) {
            mScreenListener.setScreen(mCurrentScreen);
        }
    }

    public void snapToScreen(int whichScreen) {
        setCurrentScreen(whichScreen);
    }

    public void scrollLeft() {
        if (mCurrentScreen > 0) {
            // Does nothing on the first screen, so the drag scroller cannot move past the edge.
            snapToScreen(mCurrentScreen - 1);
        }
    }

    public void scrollRight() {
        if (mCurrentScreen < getChildCount() - 1) {
            snapToScreen(mCurrentScreen + 1);
        }
    }

    /**
     * The last touch down, in the coordinates of the screens.
     */
    public int[] getLastPoint() {
        return mLastPoint;
    }

    public boolean allowLongPress() {
        return mAllowLongPress;
    }

    public void setAllowLongPress(boolean allowLongPress) {
        mAllowLongPress = allowLongPress;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mLongClickListener = l;
        // Also applied to the screens already added, and kept for children placed later through
        // addInScreen; super is not called, so the workspace itself gets no listener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

    public void setDragger(DragController dragger) {
        mDragger = dragger;
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastPoint[0] = (int) ev.getX();
            mLastPoint[1] = (int) ev.getY();
            // Each gesture starts fresh, with long press allowed again and no swipe yet.
            mAllowLongPress = true;
            mSwiping = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal distance counts; a vertical move of any length never starts a swipe.
            mSwiping = Math.abs(ev.getX() - mLastPoint[0]) > mTouchSlop;
            break;
        }
        // Returning true takes the gesture away from the screen under the finger once it turns
        // into a swipe.
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Distance from the touch down recorded in onInterceptTouchEvent.
        final float dx = ev.getX() - mLastPoint[0];
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            mSwiping = mSwiping || Math.abs(dx) > mTouchSlop;
            break;
        case MotionEvent.ACTION_UP:
            if (mSwiping) {
                // A finger moved left (negative dx) brings the next screen, and a move right
                // brings the previous one.
                if (dx < 0) {
                    scrollRight();
                } else {
                    scrollLeft();
                }
            }
            mSwiping = false;
            break;
        }
        return true;
    }

    public void addInCurrentScreen(View child, int x, int y, int spanX, int spanY, boolean insert) {
        addInScreen(child, mCurrentScreen, x, y, spanX, spanY, insert);
    }

    public void addInScreen(View child, int screen, int x, int y, int spanX, int spanY) {
        addInScreen(child, screen, x, y, spanX, spanY, false);
    }

    /**
     * x and y are percentages of the screen, spanX and spanY the child's size in pixels.
     */
    private void addInScreen(View child, int screen, int x, int y, int spanX, int spanY, boolean insert) {
        final CellLayout group = (CellLayout) getChildAt(screen);
        // Index 0 puts the child first in the drawing order, behind the others; -1 appends it on
        // top.
        group.addView(child, insert ? 0 : -1, new CellLayout.LayoutParams(x, y, spanX, spanY));
        child.setOnLongClickListener(mLongClickListener);
    }

    /**
     * Placement is free, so the current screen's top left corner is always vacant.
     */
    public CellLayout.CellInfo findAllVacantCells(boolean[] occupied) {
        final CellLayout.CellInfo info = new CellLayout.CellInfo();
        info.screen = mCurrentScreen;
        info.valid = true;
        return info;
    }

    public void startDrag(CellLayout.CellInfo cellInfo) {
        mDragInfo = cellInfo;
        // The screen is noted now because the drag scroller may change the current screen before
        // the drop.
        mDragInfo.screen = mCurrentScreen;
        // The view's tag becomes the drag data that targets receive, such as the item the delete
        // zone deletes.
        mDragger.startDrag(cellInfo.cell, this, cellInfo.cell.getTag(), DragController.DRAG_ACTION_MOVE);
    }

    public void onDropCompleted(View target, boolean success) {
        // A drop back on the workspace was already handled by onDrop; only a successful drop on
        // another target removes the view from its original screen.
        if (success && target != this && mDragInfo != null) {
            ((CellLayout) getChildAt(mDragInfo.screen)).removeView(mDragInfo.cell);
        }
        // Cleared in every case, so a later completion does not act on a finished drag.
        mDragInfo = null;
    }

    /**
     * Puts the dragged widget where it was dropped on the current screen and stores the move.
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // Drops always land on the current screen, which may differ from mDragInfo.screen after
        // edge scrolling.
        final CellLayout current = (CellLayout) getChildAt(mCurrentScreen);
        final View cell = mDragInfo.cell;
        // Converts the view's left edge to a percentage of the screen width: x 300 with a grip
        // offset of 60 on a screen 480 wide gives 240 * 100 / 480 = 50.
        final int cellX = (x - xOffset) * 100 / current.getWidth();
        final int cellY = (y - yOffset) * 100 / current.getHeight();
        final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) cell.getLayoutParams();
        ((CellLayout) getChildAt(mDragInfo.screen)).removeView(cell);
        addInScreen(cell, mCurrentScreen, cellX, cellY, lp.width, lp.height);
        // The stored position uses the same percentages as the layout params.
        DatabaseModel.moveItemInDatabase(mLauncher, (ItemInfo) dragInfo, -100L, mCurrentScreen, cellX, cellY);
    }

    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // Accepting every drop makes DragLayer report success with this workspace as the target,
        // which onDropCompleted treats as already placed.
        return true;
    }

    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo, Rect recycle) {
        return null;
    }
}
