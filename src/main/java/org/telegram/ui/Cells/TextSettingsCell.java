package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

/**
 * A row with a text on the start side and a value on the end side, and an optional bottom divider.
 */
public class TextSettingsCell extends LinearLayout {

    private final TextView textView;
    private final TextView valueView;
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;

    public TextSettingsCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtil.dp2px(context, 48));
        setWillNotDraw(false);
        dividerPaint.setColor(context.getResources().getColor(R.color.widget_divider));
        textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.widget_text_primary));
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        valueView.setTextSize(16);
        valueView.setTextColor(context.getResources().getColor(R.color.widget_text_secondary));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextAndValue(String text, String value, boolean divider) {
        textView.setText(text);
        valueView.setText(value);
        needDivider = divider;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
