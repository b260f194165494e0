package org.telegram.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.sydetix.foundation.event.DensityUtil;

/**
 * A list footer with a spinner, shown while the next page loads.
 */
public class LoadingCell extends FrameLayout {

    public LoadingCell(Context context) {
        super(context);
        int size = DensityUtil.dp2px(context, 32);
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(DensityUtil.dp2px(context, 54));
    }
}
