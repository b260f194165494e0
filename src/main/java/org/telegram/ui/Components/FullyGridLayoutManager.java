/*
 * GridLayoutManager that sizes its RecyclerView to fit all items instead of the available space.
 * onMeasure walks every adapter position, measures the first item with unspecified specs, and adds
 * one item length along the orientation for each row or column. The cross axis takes item 0's
 * size, and an EXACTLY spec overrides either computed dimension.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 重写 onMeasure()，根据各 item 的尺寸计算 RecyclerView 的宽高
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch buffer holding width and height with margins; it is shared across measure passes and
     * overwritten by measureItem.
     */
    private int[] itemSize = new int[2];
    final RecyclerView.State layoutState = new RecyclerView.State();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * This always measures the view at adapter position 0, so sizes assume every item matches it.
     * It only runs when position is below the layout manager's item count. If nothing is measured
     * or an exception is swallowed, itemSize
     * keeps its previous values.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] itemSize) {
        try {
            if (position < getItemCount()) {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    itemSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    itemSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        // With no items the loop does nothing, leaving 0 by 0 unless a spec is EXACTLY.
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);
            if (getOrientation() == HORIZONTAL) {
                // i % span == 0 marks the start of each row or column, so the size grows once per
                // group. For example, vertical, span 3 and 7 items of height 100 add at i 0, 3 and
                // 6, giving a height of 300.
                if (i % span == 0) {
                    width = width + itemSize[0];
                }
                if (i == 0) {
                    height = itemSize[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + itemSize[1];
                }
                // The cross axis is one item's size, not multiplied by the span.
                if (i == 0) {
                    width = itemSize[0];
                }
            }
        }
        // AT_MOST and UNSPECIFIED modes both use the summed content size, even past the given
        // bound.
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;//宽度
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;//高度
        setMeasuredDimension(width, height);
    }

}
