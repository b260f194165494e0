/*
 * Binds the RecyclerView and SwipeRefreshLayout of OrderAllFragment by id and keeps the fragment
 * so unbind can clear those fields later.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class OrderAllFragment_ViewBinding implements Unbinder {
    private OrderAllFragment target;

    @UiThread
    public OrderAllFragment_ViewBinding(final OrderAllFragment target, View source) {
        this.target = target;
        target.mOrderList = Utils.findRequiredViewAsType(source, R.id.rv_order_list, "field 'mOrderList'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_order_all, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        OrderAllFragment target = this.target;
        // A second unbind returns here because target is nulled on the first call.
        if (target == null) return;
        this.target = null;
        target.mOrderList = null;
        target.mSwipeRefreshLayout = null;
    }
}
