/*
 * Binds the fragment's three views from the inflated layout by id, checking each one's type.
 * ButterKnife.bind(this, rootView) creates this object for GifLabelEmojiFragment, which is why
 * those fields are package-private.
 */
package org.sydetix.dao.expression.label;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.lite.R;

public class GifLabelEmojiFragment_ViewBinding implements Unbinder {


    @UiThread
    public GifLabelEmojiFragment_ViewBinding(GifLabelEmojiFragment target, View source) {

        // findRequiredViewAsType throws if an id is missing or its view has another type, so the
        // layout must contain all three views.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", LoadingRecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    }

    @Override
    public void unbind() {
        // This binding keeps no reference to the target.
    }

}
