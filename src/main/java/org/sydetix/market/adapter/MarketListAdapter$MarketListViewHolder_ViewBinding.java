/*
 * Fills the five views of a MarketListAdapter row holder from its item view: name, circular icon,
 * price, rate change and favorite icon. Each lookup is required, so it throws if the id is missing
 * from the layout or the view has a different type. The description string names the field in that
 * error message.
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

public class MarketListAdapter$MarketListViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public MarketListAdapter$MarketListViewHolder_ViewBinding(MarketListAdapter.MarketListViewHolder target, View view) {
        target.biNameTv = Utils.findRequiredViewAsType(view, R.id.biNameTv, "field 'biNameTv'", TextView.class);
        target.biIv = Utils.findRequiredViewAsType(view, R.id.biIv, "field 'biIv'", CircleImageView.class);
        target.biPriceTv = Utils.findRequiredViewAsType(view, R.id.biPriceTv, "field 'biPriceTv'", TextView.class);
        target.biUpDownTv = Utils.findRequiredViewAsType(view, R.id.biUpDownTv, "field 'biUpDownTv'", TextView.class);
        target.biCollectIv = Utils.findRequiredViewAsType(view, R.id.biCollectIv, "field 'biCollectIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Nothing is held to release.
    }
}
