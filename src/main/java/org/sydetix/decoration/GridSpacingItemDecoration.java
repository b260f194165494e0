/*
 * Gives grid cells right and bottom gaps for a GridLayoutManager. In vertical grids every item
 * gets bottomSpacing, and every item except the one ending a row also gets rightSpacing.
 * Horizontal grids get no offsets, and both drawing helpers are empty, so nothing is painted in
 * the gaps.
 */
package org.sydetix.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int rightSpacing;
    private int bottomSpacing;

    public GridSpacingItemDecoration(Context context, int rightSpacing, int bottomSpacing) {
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    /**
     * 设置item的右、下距离
     *
     * @param outRect 需要设置的Rect对象
     * @param view    item的视图对象
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast throws ClassCastException unless the RecyclerView uses a GridLayoutManager.
        GridLayoutManager gridlayoutManager = (GridLayoutManager) parent.getLayoutManager();
        //设置右边和下边的距离
        int position = parent.getChildAdapterPosition(view);

        //列数
        int spanCount = gridlayoutManager.getSpanCount();

        //分割线的框架方向
        int orientation = gridlayoutManager.getOrientation();

        //设置spanSize后分割线也要随之改变
        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridlayoutManager.getSpanSizeLookup();
        // spanSize and spanIndex account for items that cover several columns.
        int spanSize = spanSizeLookup.getSpanSize(position);    //当前view的spanSize
        int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);

        // Example with spanCount 3: an item at spanIndex 1 with spanSize 2 gives 3 % 3 == 0, so it
        // ends the row and gets no right gap; an item at spanIndex 0 with spanSize 1 gives 1 and
        // gets one.
        if (orientation == OrientationHelper.VERTICAL) {
            //竖直方向的
            //判断是否处于每行中的最后一列
            if ((spanIndex + spanSize) % spanCount != 0) {
                //右面偏移rightSpacing
                outRect.right = this.rightSpacing;
            }
            //下面都偏移bottomSpacing
            outRect.bottom = this.bottomSpacing;
        }
    }

    /**
     * Chooses a helper by orientation; both are empty.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager gridlayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int orientation = gridlayoutManager.getOrientation();
        if (orientation == OrientationHelper.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    //画水平分割线不可见
    private void drawHorizontal(Canvas c, RecyclerView parent) {
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
    }
}
