/*
 * Turns size changes of a content view into keyboard show and hide events for the first Panel
 * found in its view tree. The owning view must pass each new size to onSizeChanged. The first call
 * only records a baseline height. Later, a shrink of at least the recommended keyboard height
 * counts as the keyboard showing. A growth by that much counts as it hiding, and then a panel
 * still showing and visible is asked to show.
 */
package org.sydetix.foundation.panel.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.foundation.panel.Panel;
import org.sydetix.foundation.ui.window.KeyboardHeightHelper;
import org.sydetix.foundation.ui.window.StatusBarUtil;
import org.sydetix.foundation.ui.window.WindowHelper;

public class KeyboardDetector {
    private final View contentView;

    private final boolean fullScreen;
    private final int statusBarHeight;

    private int lastHeight = -1;

    private Panel panel;

    public KeyboardDetector(View view) {
        contentView = view;
        statusBarHeight = StatusBarUtil.getStatusBarHeight(view.getContext());
        // The view's context must be an Activity, or this cast throws.
        fullScreen = WindowHelper.isTranslucentNavigation((Activity) view.getContext());
    }

    /**
     * Depth-first search that caches the first match in the panel field, so later calls return it
     * without walking the tree again.
     */
    private Panel findPanel(View view) {
        if (panel != null) {
            return panel;
        }

        if (view instanceof Panel) {
            return panel = (Panel) view;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Panel p = findPanel(((ViewGroup) view).getChildAt(i));
                if (p != null) {
                    return panel = p;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onSizeChanged(int w, int h) {
        // calculate full height when translucent navigation to ignore height change
        // of the navigation bar show and hide.
        int fullScreenHeight = h;
        if (fullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && contentView.getFitsSystemWindows()) {
            final Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            fullScreenHeight = rect.bottom - rect.top;
        }

        if (fullScreenHeight < 0) {
            return;
        }

        if (lastHeight < 0) {
            lastHeight = fullScreenHeight;
            return;
        }

        int leap = lastHeight - fullScreenHeight;
        if (leap == 0) {
            return;
        }

        // A jump of exactly the status bar height is skipped without moving the baseline; with a
        // 63-pixel bar, going from 1920 to 1857 gives leap 63 and returns here.
        if (Math.abs(leap) == statusBarHeight) {
            return;
        }

        // The baseline moves before the panel and threshold checks, so a change too small to count
        // as the keyboard still becomes the new reference.
        lastHeight = fullScreenHeight;

        // 首先找到该布局下的panel
        Panel panel = findPanel(contentView);

        if (panel == null) {
            return;
        }

        // ignore if changes less than recommend keyboard height
        if (Math.abs(leap) < KeyboardHeightHelper.getKeyboardHeight(contentView.getContext())) {
            return;
        }

        if (leap > 0) {
            // -- handle keyboard show --
            panel.onKeyboardShown();
        } else {
            if (panel.isShowing() && panel.isVisible()) {
                panel.show();
            }
        }
    }
}
