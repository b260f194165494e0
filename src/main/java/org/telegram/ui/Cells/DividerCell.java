package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

/**
 * A thin horizontal line between list sections, inset by the cell's padding.
 */
public class DividerCell extends View {

    private final Paint paint = new Paint();

    public DividerCell(Context context) {
        super(context);
        paint.setColor(context.getResources().getColor(R.color.widget_divider));
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DensityUtil.dp2px(getContext(), 16) + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
    }
}
