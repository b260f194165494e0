package org.sydetix.foundation.photoViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pinch-zoomable image view. The zoom handler takes the touches, so a click listener is served
 * through its tap callback.
 */
public class PinchImageView extends PhotoView {

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        setOnViewTapListener(l == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                l.onClick(PinchImageView.this);
            }
        });
    }
}
