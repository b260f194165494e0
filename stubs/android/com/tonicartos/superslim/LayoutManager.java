/*
 * Stand-in for SuperSLiM's com.tonicartos.superslim.LayoutManager (com.tonicartos:superslim is
 * served by no registry). A vertical RecyclerView layout manager for sections: the item whose
 * position equals its params' firstPosition is the section header and takes a full row; the
 * section's other items follow in rows of numColumns (1 for LinearSLM, setNumColumns for GridSLM).
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LayoutManager extends RecyclerView.LayoutManager {
    private int anchorPosition;
    private int anchorOffset;

    public LayoutManager(Context context) {
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int slm = LinearSLM.ID;
        int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(source);
            if (source instanceof LayoutParams) {
                lp.slm = ((LayoutParams) source).slm;
                lp.firstPosition = ((LayoutParams) source).firstPosition;
            }
            return lp;
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        int numColumns() {
            return 1;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return LayoutParams.from(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        anchorPosition = position;
        anchorOffset = 0;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (anchorPosition >= state.getItemCount()) {
            anchorPosition = 0;
            anchorOffset = 0;
        }
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) {
            return;
        }
        anchorPosition = rowStart(recycler, anchorPosition);
        fill(recycler, state);
    }

    /**
     * Lays out rows from the anchor down to the bottom edge and returns the bottom of the last row.
     */
    private int fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop() + anchorOffset;
        int position = anchorPosition;
        int count = state.getItemCount();
        while (position < count && top < getHeight() - getPaddingBottom()) {
            int end = rowEnd(recycler, position, count);
            int columns = end - position;
            int rowHeight = 0;
            for (int i = position; i < end; i++) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                int w = cellWidth(view, i, width);
                measureChildWithMargins(view, width - w, 0);
                int left = getPaddingLeft() + (i - position) * w;
                layoutDecoratedWithMargins(view, left, top, left + w, top + getDecoratedMeasuredHeight(view));
                rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view));
            }
            if (top + rowHeight <= getPaddingTop() && end < count) {
                for (int i = 0; i < columns; i++) {
                    removeAndRecycleViewAt(getChildCount() - 1, recycler);
                }
                anchorPosition = end;
                anchorOffset = top + rowHeight - getPaddingTop();
            }
            top += rowHeight;
            position = end;
        }
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrap.get(i).itemView, recycler);
        }
        return position >= count ? top : Integer.MAX_VALUE;
    }

    private LayoutParams paramsAt(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        recycler.recycleView(view);
        return lp;
    }

    private int cellWidth(View view, int position, int width) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        return lp.firstPosition == position ? width : width / lp.numColumns();
    }

    /**
     * The first position of the row holding position: a header is a row of its own, and a
     * section's rows start every numColumns items after its header.
     */
    private int rowStart(RecyclerView.Recycler recycler, int position) {
        LayoutParams lp = paramsAt(recycler, position);
        if (lp.firstPosition == position || lp.firstPosition > position) {
            return position;
        }
        int columns = lp.numColumns();
        return lp.firstPosition + 1 + (position - lp.firstPosition - 1) / columns * columns;
    }

    private int rowEnd(RecyclerView.Recycler recycler, int start, int count) {
        LayoutParams lp = paramsAt(recycler, start);
        if (lp.firstPosition == start) {
            return start + 1;
        }
        int end = start + 1;
        while (end < count && end - start < lp.numColumns() && paramsAt(recycler, end).firstPosition == lp.firstPosition) {
            end++;
        }
        return end;
    }

    private int rowHeight(RecyclerView.Recycler recycler, int start, int count) {
        int end = rowEnd(recycler, start, count);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = 0;
        for (int i = start; i < end; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            int w = cellWidth(view, i, width);
            measureChildWithMargins(view, width - w, 0);
            height = Math.max(height, getDecoratedMeasuredHeight(view));
            removeAndRecycleView(view, recycler);
        }
        return height;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int count = state.getItemCount();
        int consumed = dy;
        if (dy < 0) {
            anchorOffset -= dy;
            while (anchorOffset > 0 && anchorPosition > 0) {
                anchorPosition = rowStart(recycler, anchorPosition - 1);
                anchorOffset -= rowHeight(recycler, anchorPosition, count);
            }
            if (anchorPosition == 0 && anchorOffset > 0) {
                consumed += anchorOffset;
                anchorOffset = 0;
            }
            fill(recycler, state);
        } else {
            int saveOffset = anchorOffset;
            int savePosition = anchorPosition;
            anchorOffset -= dy;
            int bottom = fill(recycler, state);
            int limit = getHeight() - getPaddingBottom();
            if (bottom < limit) {
                consumed = Math.max(0, dy - (limit - bottom));
                anchorPosition = savePosition;
                anchorOffset = saveOffset - consumed;
                fill(recycler, state);
            }
        }
        return consumed;
    }

    public int findFirstVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    public int findLastVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }
}
