package org.telegram.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

/**
 * A section header showing one index letter.
 */
public class LetterSectionCell extends FrameLayout {

    private final TextView letterText;
    private int cellHeight;

    public LetterSectionCell(Context context) {
        super(context);
        cellHeight = DensityUtil.dp2px(context, 32);
        letterText = new TextView(context);
        letterText.setTextSize(16);
        letterText.setTextColor(context.getResources().getColor(R.color.widget_accent));
        letterText.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 16);
        letterText.setPadding(padding, 0, padding, 0);
        addView(letterText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCellHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    public void setLetter(String letter) {
        letterText.setText(letter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }
}
