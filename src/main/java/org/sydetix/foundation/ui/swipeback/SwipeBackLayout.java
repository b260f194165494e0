package org.sydetix.foundation.ui.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Holds an activity's content. Dragging the content from a tracked screen edge slides it away;
 * past a third of the width, or flung, it leaves and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private int edgeFlags = ViewDragHelper.EDGE_LEFT;
    private int trackingEdge = ViewDragHelper.EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * edgeFlags takes ViewDragHelper's EDGE_* bits (1 = left).
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onInterceptTouchEvent(event);
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean capture = enableGesture && child == content && dragHelper.isEdgeTouched(edgeFlags, pointerId);
            if (capture) {
                trackingEdge = dragHelper.isEdgeTouched(edgeFlags & ViewDragHelper.EDGE_RIGHT, pointerId)
                        ? ViewDragHelper.EDGE_RIGHT : ViewDragHelper.EDGE_LEFT;
            }
            return capture;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (trackingEdge == ViewDragHelper.EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -getWidth()));
            }
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (Math.abs(left) >= getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (trackingEdge == ViewDragHelper.EDGE_RIGHT) {
                boolean leave = xvel < -dragHelper.getMinVelocity() || releasedChild.getLeft() < -getWidth() / 3;
                dragHelper.settleCapturedViewAt(leave ? -getWidth() : 0, 0);
                invalidate();
                return;
            }
            boolean leave = xvel > dragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() / 3;
            dragHelper.settleCapturedViewAt(leave ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
