package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A side menu: its only child is a horizontal row of the menu and then the content, each as wide
 * as this view less a strip of the content that stays visible while the menu is open. The row
 * rests either fully open or fully closed.
 */
public class KGSlidingMenu extends HorizontalScrollView {

    private int menuWidth;
    private boolean open;
    private boolean measured;

    public KGSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured && getChildCount() > 0) {
            ViewGroup row = (ViewGroup) getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            menuWidth = width - (int) (64 * getResources().getDisplayMetrics().density);
            row.getChildAt(0).getLayoutParams().width = menuWidth;
            row.getChildAt(1).getLayoutParams().width = width;
            measured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(open ? 0 : menuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            open = getScrollX() < menuWidth / 2;
            smoothScrollTo(open ? 0 : menuWidth, 0);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void toggle() {
        open = !open;
        smoothScrollTo(open ? 0 : menuWidth, 0);
    }
}
