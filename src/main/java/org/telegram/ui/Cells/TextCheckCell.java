package org.telegram.ui.Cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

/**
 * A settings row declared in layouts: the android:text title with a switch at the end.
 */
public class TextCheckCell extends LinearLayout {
    private final Switch checkSwitch;

    public TextCheckCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtil.dp2px(context, 52));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView titleView = new TextView(context);
        titleView.setText(a.getText(0));
        a.recycle();
        titleView.setTextSize(16);
        titleView.setTextColor(context.getResources().getColor(R.color.widget_text_primary));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkSwitch = new Switch(context, null);
        addView(checkSwitch);
    }

    public void setChecked(boolean checked) {
        checkSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return checkSwitch.isChecked();
    }
}
