/*
 * Tracks whether a panel view has been pushed out by the keyboard, so the panel's own measuring
 * and visibility code can act on it. onKeyboardShown sets the hidden flag. measure then forces the
 * view to GONE at zero size. applyVisibility clears the flag when the view is made visible again.
 */
package org.sydetix.foundation.panel.view;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import org.sydetix.foundation.R;
import org.sydetix.foundation.panel.Panel;

/**
 * A helper that calculate panel size and hide if keyboard has been shown.
 * {@link Panel}
 *
 */
public class PanelHelper implements Panel {
    private final View view;

    private final int[] measureResult = new int[2];

    private boolean visible = false;
    private boolean hidden = false;

    public PanelHelper(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.KPSwitchPanelLayout);
                typedArray.getBoolean(R.styleable.KPSwitchPanelLayout_ignore_recommend_height, false);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
    }

    @Override
    public void onKeyboardShown() {
        hidden = true;
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void show() {
        throw new IllegalAccessError("You can't invoke handle show in handler, please instead of handling in the panel layout, maybe just need invoke super.setVisibility(View.VISIBLE)");
    }

    /**
     * Returns true when the requested visibility equals the current one. A request for VISIBLE
     * first clears the hidden flag, so the next measure passes the given specs through unchanged.
     */
    public boolean applyVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            hidden = false;
        }

        if (visibility == view.getVisibility()) {
            return true;
        }

        return isShowing() && visibility == View.VISIBLE;
    }

    /**
     * The same two-element array is returned on every call, so callers must read it before
     * measuring again. Index 0 holds the width spec and index 1 the height spec.
     */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {

        if (hidden) {
            view.setVisibility(View.GONE);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.EXACTLY);
        }

        measureResult[0] = widthMeasureSpec;
        measureResult[1] = heightMeasureSpec;

        return measureResult;
    }

    @Override
    public boolean isVisible() {
        return !hidden;
    }
}
