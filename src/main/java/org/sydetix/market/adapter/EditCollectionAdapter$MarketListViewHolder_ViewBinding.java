/*
 * Fills the three views of an EditCollectionAdapter row holder from its item view: the name text,
 * the circular icon and the sort handle image. Each lookup throws if the id is missing from the
 * layout or the view found there has a different type. The holder then uses these fields directly
 * when rows are bound.
 */
package org.sydetix.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.foundation.ui.widget.CircleImageView;
import org.sydetix.lite.R;

public class EditCollectionAdapter$MarketListViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public EditCollectionAdapter$MarketListViewHolder_ViewBinding(EditCollectionAdapter.MarketListViewHolder target, View view) {
        target.biNameTv = Utils.findRequiredViewAsType(view, R.id.biNameTv, "field 'biNameTv'", TextView.class);
        target.biIv = Utils.findRequiredViewAsType(view, R.id.biIv, "field 'biIv'", CircleImageView.class);
        target.biSortIv = Utils.findRequiredViewAsType(view, R.id.biSortIv, "field 'biSortIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Nothing is held to release.
    }
}
