/*
 * Binds the two image views of CollectionImageViewActivity by id, casts them to PhotoView and
 * ScaleImageView, and assigns them to the activity's fields. It also wires each view's long click
 * to longClickView(). Utils.findRequiredView fails with the given description if an id is missing
 * from the layout. unbind() does nothing, so the fields and listeners stay attached after it is
 * called.
 */
package org.sydetix.dao.collection;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.foundation.photoViewer.ScaleImageView;
import org.sydetix.lite.R;

import uk.co.senab.photoview.PhotoView;

public class CollectionImageViewActivity_ViewBinding implements Unbinder {
    @UiThread
    public CollectionImageViewActivity_ViewBinding(final CollectionImageViewActivity target, View source) {
        View view;
        // The description names both the field and the method, so a missing view reports
        // everything that depended on it.
        view = Utils.findRequiredView(source, R.id.img, "field 'photoView' and method 'longClickView'");
        target.photoView = Utils.castView(view, R.id.img, "field 'photoView'", PhotoView.class);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.longClickView();
            }
        });
        view = Utils.findRequiredView(source, R.id.scale_view, "field 'scaleImageView' and method 'longClickView'");
        target.scaleImageView = Utils.castView(view, R.id.scale_view, "field 'scaleImageView'", ScaleImageView.class);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.longClickView();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
