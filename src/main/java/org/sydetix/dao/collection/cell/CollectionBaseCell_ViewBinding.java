/*
 * Fills CollectionBaseCell's annotated view fields from a source view by resource ID, throwing
 * with the field name in the message when a view is missing or of the wrong type; unbind releases
 * nothing.
 */
package org.sydetix.dao.collection.cell;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class CollectionBaseCell_ViewBinding implements Unbinder {
    @UiThread
    public CollectionBaseCell_ViewBinding(CollectionBaseCell target, View source) {
        // The source is itemView from the cell's constructor, which must contain all five IDs.
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.moreStub = Utils.findRequiredViewAsType(source, R.id.stub_selected, "field 'moreStub'", ViewStub.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.layout_collection_container, "field 'container'", WidthLimitFrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
