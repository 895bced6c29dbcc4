/*
 * Drag-to-dismiss container. attachToActivity slides it between the decor view and the window
 * content, and touches go to a ViewDragHelper whose callback captures only the content, and only
 * from a tracked edge. On release, settleRunnable animates the content frame by frame either back
 * to 0 or out to its full width, where onViewPositionChanged finishes the activity. contentLeft
 * carries the drag position into onLayout, so a layout pass does not snap the content back.
 */
package com.android.comlib.back;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps the activity's window content. Dragging it from the left edge past the threshold slides it
 * out and finishes the activity; a shorter drag slides it back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity activity;
    private final ViewDragHelper dragHelper;
    private View contentView;
    /**
     * Zero until setEdgeTrackingEnabled is called. With no edge bits, isEdgeTouched is false, so
     * nothing can be captured before then.
     */
    private int edgeFlags;
    private float scrollThreshold = 0.3f;
    private boolean enableGesture = true;
    private int contentLeft;
    /**
     * Moves a released or scrolled content view one animation frame at a time until it settles.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // continueSettling is true while the view is still moving. Each true reposts the
            // runnable for the next frame, and the chain stops once the view reaches its target.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Edges as ViewDragHelper.EDGE_* flags; 1 is the left edge.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * Fraction of the width (0 to 1) the content must be dragged past to finish the activity.
     */
    public void setScrollThresHold(float threshold) {
        scrollThreshold = threshold;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void scrollToFinishActivity() {
        // Reads contentView, so attachToActivity must have run first. Sliding to the full width
        // ends in onViewPositionChanged finishing the activity.
        dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0);
        ViewCompat.postOnAnimation(this, settleRunnable);
    }

    /**
     * Moves the decor view's child into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // Removed first because a view can have only one parent; adding it while it is still in
        // the decor would throw.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enableGesture && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the release.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps a dragged content view where it is when a layout pass runs mid-drag.
        if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && dragHelper.isEdgeTouched(edgeFlags, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any positive range lets the helper count horizontal moves against the touch slop, so
            // a drag can start over clickable children. A zero range would leave the gesture to
            // them.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // Reached when a settle ends at the full width. The isFinishing check stops a second
            // finish from frames that arrive after the first. The zero transitions skip the
            // closing animation because the content is already off screen.
            if (left >= changedView.getWidth() && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Example with width 1080 and threshold 0.3: the bar is 324. A release at 400 settles
            // to 1080 and finishes the activity, while one at 200 settles back to 0.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft() > width * scrollThreshold ? width : 0, 0);
            ViewCompat.postOnAnimation(SwipeBackLayout.this, settleRunnable);
        }
    }
}
