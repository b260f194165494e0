/*
 * Draws a drawable divider after each child of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves a gap as tall (vertical lists) or as wide (horizontal lists) as the
 * drawable's intrinsic size after every item. onDraw then paints the drawable into that gap. Other
 * layout managers get neither offsets nor drawing. The showLastDivider flag only affects drawing,
 * not the reserved space.
 */
package org.sydetix.dao.setting.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic height or width sets both the reserved gap and the painted thickness.
     */
    private Drawable divider;

    /**
     * When false, the last attached child gets no painted divider, although its gap is still
     * reserved.
     */
    private boolean showLastDivider;

    public DividerItemDecoration2(Context context, @DrawableRes int resId) {
        this(context,resId,false);
    }

    public DividerItemDecoration2(Context context, @DrawableRes int resId, boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        this.divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The gap goes below each item only, so a 2px-tall drawable adds 2px under every
                // row, including the last.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The divider stops at the parent's inner right edge, so it does not run under the right
        // padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        if (childCount <= 0) return;
        // With 5 attached children and showLastDivider false, only children 0 to 3 get a divider.
        if (!showLastDivider) childCount--;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts under the child's bottom margin; a child ending at 200 with
            // margin 8 and a 2px drawable gets bounds 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // The child's own left padding indents the line, so a child with 16px padding starts
            // its divider 16px in from the list's padding.
            int startX = left + child.getPaddingLeft();
            divider.setBounds(startX, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();

        if (childCount <= 0) return;

        if (!showLastDivider) childCount--;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case along the x axis: the divider sits right of the child's
            // right margin and spans the parent's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }
    }
}
