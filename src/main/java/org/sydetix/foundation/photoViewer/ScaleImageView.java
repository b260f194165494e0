package org.sydetix.foundation.photoViewer;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Tiled zoomable view for images too large to decode whole.
 */
public class ScaleImageView extends SubsamplingScaleImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
