/*
 * ViewGroup with two children, a draggable handle and a full-size content view, that slide
 * together along one axis. onInterceptTouchEvent takes over once a drag that starts on the handle
 * passes the touch slop, and onTouchEvent then turns the movement into setHandlePosition calls.
 * layoutChildren clamps the position and places both children for the direction. When a report is
 * pending, it also tells the launcher the handle position and the percentage of the drawer left to
 * the matrix.
 */
package com.dradelin.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.R;
import com.dradelin.widget.DeleteZone;

/**
 * A handle that can be dragged along the axis of the direction attribute, with the content
 * (as large as the drawer) laid out right before it. The position is the handle's distance from
 * the edge it starts at; the rest of the screen beyond the handle is left to the engine's matrix.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    // values of the direction attribute
    private static final int RIGHT_TO_LEFT = 0;
    /**
     * These values match the direction attribute; when the attribute is missing, the constructor
     * picks TOP_TO_BOTTOM.
     */
    private static final int BOTTOM_TO_TOP = 1;
    private static final int LEFT_TO_RIGHT = 2;
    private static final int TOP_TO_BOTTOM = 3;

    private final int mHandleId;
    private final int mContentId;
    private final int mDirection;
    /**
     * True for both vertical directions; it picks the axis that touches and sizes are read on.
     */
    private final boolean mVertical;
    /**
     * Distance in pixels that a drag must pass before it moves the handle.
     */
    private final int mTouchSlop;

    private View mHandle;
    private View mContent;
    private Launcher mLauncher;
    private DeleteZone mDeleteZone;

    /**
     * layoutChildren keeps this between 0 and the drawer size minus the handle size, and writes
     * the clamped value back.
     */
    private int mHandlePosition;
    /**
     * Set while the engine has not yet heard the current position or size; cleared once reported.
     */
    private boolean mReportPending;
    /**
     * True when the current gesture began inside the handle.
     */
    private boolean mMaybeTracking;
    /**
     * True once the gesture has moved past the slop, so this view intercepts it.
     */
    private boolean mTracking;
    private float mTouchStart;
    private int mStartPosition;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
        mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, TOP_TO_BOTTOM);
        mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
        mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
        a.recycle();
        mVertical = mDirection == TOP_TO_BOTTOM || mDirection == BOTTOM_TO_TOP;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The handle and content attributes must name children of this layout, or onMeasure meets
        // a null view.
        mHandle = findViewById(mHandleId);
        mContent = findViewById(mContentId);
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public void setDeleteZone(DeleteZone deleteZone) {
        mDeleteZone = deleteZone;
    }

    /**
     * Puts the handle at position pixels from its starting edge; the engine hears the new share
     * once the drawer has a size, and again whenever that size changes.
     */
    public void setHandlePosition(int position) {
        mHandlePosition = position;
        mReportPending = true;
        // Before the first layout the width is 0, so the new position waits for onLayout, which
        // still sees the pending report.
        if (getWidth() > 0) {
            layoutChildren();
        }
    }

    /**
     * How far the handle has taken the screen from the matrix: negative once pulled.
     */
    public float getScreenDelta() {
        // A handle at 300 px gives -300.
        return -mHandlePosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The handle keeps its own size within the drawer; the content is forced to the drawer's
        // full size.
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // a new size changes the matrix's share even where the handle stays
        mReportPending |= changed;
        layoutChildren();
    }

    private void layoutChildren() {
        final int width = getWidth();
        final int height = getHeight();
        final int handleWidth = mHandle.getMeasuredWidth();
        final int handleHeight = mHandle.getMeasuredHeight();
        // Furthest position that still keeps the whole handle on screen.
        final int max = mVertical ? height - handleHeight : width - handleWidth;
        // With height 1000 and a 100 px handle, max is 900, so a request of 1200 becomes 900 and
        // -50 becomes 0.
        final int pos = Math.max(0, Math.min(mHandlePosition, max));
        mHandlePosition = pos;
        switch (mDirection) {
        // At pos 300 the handle spans 300 to 400 and the content sits directly above it, from -700
        // to 300.
        case TOP_TO_BOTTOM:
            mHandle.layout(0, pos, handleWidth, pos + handleHeight);
            mContent.layout(0, pos - height, width, pos);
            break;
        case BOTTOM_TO_TOP:
            // At pos 300 with height 1000 the handle spans 600 to 700 and the content fills 700 to
            // 1700, below it.
            mHandle.layout(0, height - pos - handleHeight, handleWidth, height - pos);
            mContent.layout(0, height - pos, width, 2 * height - pos);
            break;
        case LEFT_TO_RIGHT:
            mHandle.layout(pos, 0, pos + handleWidth, handleHeight);
            mContent.layout(pos - width, 0, pos, height);
            break;
        default:
            // Right to left, and any unknown direction value, land here, mirroring BOTTOM_TO_TOP
            // on the x axis.
            mHandle.layout(width - pos - handleWidth, 0, width - pos, handleHeight);
            mContent.layout(width - pos, 0, 2 * width - pos, height);
            break;
        }
        // Without a launcher, the report stays pending until one is set and the next layout runs.
        if (mReportPending && mLauncher != null) {
            mReportPending = false;
            final int size = mVertical ? height : width;
            // Share of the drawer beyond the handle's travel: height 1000, max 900 and pos 300
            // give 60.0; pos 0 gives 90.0 and pos 900 gives 0.
            final float percent = (max - pos) * 100.0f / size;
            mLauncher.doSetEngineScreenPercent(pos, percent);
        }
    }

    private float axis(MotionEvent ev) {
        return mVertical ? ev.getY() : ev.getX();
    }

    /**
     * Taps in the handle reach its buttons; a drag that starts in the handle moves it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            final Rect r = new Rect();
            mHandle.getHitRect(r);
            // Only a down inside the handle's bounds can start a drag; other touches reach the
            // children untouched.
            mMaybeTracking = r.contains((int) ev.getX(), (int) ev.getY());
            mTracking = false;
            mTouchStart = axis(ev);
            // The drag is measured from where the handle stood at the down.
            mStartPosition = mHandlePosition;
            break;
        case MotionEvent.ACTION_MOVE:
            // Turns true once movement along the axis passes the slop; returning true then sends
            // the children a cancel and the rest of the gesture to onTouchEvent.
            mTracking = mMaybeTracking && Math.abs(axis(ev) - mTouchStart) > mTouchSlop;
            break;
        }
        return mTracking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture only when the down is on the handle, so that moves keep arriving
            // when no child took the down.
            return mMaybeTracking;
        }
        if (!mMaybeTracking) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final float moved = axis(ev) - mTouchStart;
            final boolean forward = mDirection == TOP_TO_BOTTOM || mDirection == LEFT_TO_RIGHT;
            // Forward directions follow the pointer and the others its opposite: in BOTTOM_TO_TOP,
            // a pointer 50 px higher gives moved -50 and a position 50 larger.
            setHandlePosition(mStartPosition + (int) (forward ? moved : -moved));
        }
        // Up and cancel end the drag with the handle left where it is.
        return true;
    }
}
