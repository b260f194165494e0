package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge laid over the top-left corner of another view.
 */
public class BadgeView extends TextView {

    private int widthDp = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int heightDp = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int[] marginsDp = new int[4];

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    private int dp(int value) {
        return value < 0 ? value : (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setSizeDp(int width, int height) {
        widthDp = width;
        heightDp = height;
    }

    public void setMarginsDp(int left, int top, int right, int bottom) {
        marginsDp[0] = left;
        marginsDp[1] = top;
        marginsDp[2] = right;
        marginsDp[3] = bottom;
    }

    /**
     * Wraps target in a frame at its place in its parent and lays the badge over it. pos is the
     * tab index the caller attaches to; the place comes from the parent.
     */
    public void attachTo(View target, int pos) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(widthDp), dp(heightDp), Gravity.TOP | Gravity.LEFT);
        lp.setMargins(dp(marginsDp[0]), dp(marginsDp[1]), dp(marginsDp[2]), dp(marginsDp[3]));
        if (target instanceof FrameLayout) {
            ((FrameLayout) target).addView(this, lp);
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, targetLp);
        }
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.addView(this, lp);
    }

    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
