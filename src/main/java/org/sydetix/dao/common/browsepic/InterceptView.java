/*
 * A FrameLayout whose onInterceptTouchEvent returns a settable flag. When true, it takes touch
 * events away from its children; by default (false) they pass through to them.
 */
package org.sydetix.dao.common.browsepic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptView extends FrameLayout {

    private boolean intercept;

    public InterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
