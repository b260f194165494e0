package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout no wider than its max width, which reports double taps to its listener while
 * double tap is enabled.
 */
public class WidthLimitFrameLayout extends FrameLayout {

    public interface OnDoubleTabListener {
        void onDoubleTab(View v);
    }

    private int maxWidth = Integer.MAX_VALUE;
    private boolean doubleTabEnabled;
    private OnDoubleTabListener onDoubleTabListener;
    private final GestureDetector gestureDetector;

    public WidthLimitFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTabEnabled && onDoubleTabListener != null) {
                    onDoubleTabListener.onDoubleTab(WidthLimitFrameLayout.this);
                    return true;
                }
                return false;
            }
        });
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setDoubleTabEnabled(boolean enabled) {
        this.doubleTabEnabled = enabled;
    }

    public void setOnDoubleTabListener(OnDoubleTabListener listener) {
        this.onDoubleTabListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
