package org.sydetix.dao.mall.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows of a goods list; with showLastDivider false the last row gets no space
 * for one.
 */
public class GoodsDividerDecoration extends DividerItemDecoration {
    private final boolean showLastDivider;

    public GoodsDividerDecoration(Context context, int orientation, boolean showLastDivider) {
        super(context, orientation);
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!showLastDivider && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
