/*
 * SwipeRefreshLayout that stops intercepting once a gesture turns horizontal, so children keep
 * horizontal drags. Direction is judged from the total offset since the down event, and the flag
 * is cleared on down, up and cancel.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class IndexSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downY;
    private float downX;
    private boolean isHorizontalDrag;

    public IndexSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the drag is judged horizontal, each move compares the total offsets;
                // vertical-dominant moves go to the superclass, which may begin the refresh pull.
                if (!isHorizontalDrag) {
                    float totalDiffY = ev.getY() - downY;
                    float totalDiffX = ev.getX() - downX;
                    // A tie does not count as horizontal, so a move with no displacement from the
                    // down point leaves the flag unset.
                    if (Math.abs(totalDiffX) > Math.abs(totalDiffY)) {
                        isHorizontalDrag = true;
                        return false;
                    }
                } else {
                    // Once the drag is horizontal, every later move in the gesture returns false
                    // without consulting the superclass.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
