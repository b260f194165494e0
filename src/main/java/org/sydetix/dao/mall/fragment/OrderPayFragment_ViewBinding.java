/*
 * Binds the recycler view and swipe layout of OrderPayFragment by id, throwing if either is
 * missing.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class OrderPayFragment_ViewBinding implements Unbinder {
    @UiThread
    public OrderPayFragment_ViewBinding(OrderPayFragment target, View source) {
        target.mOrderList = Utils.findRequiredViewAsType(source, R.id.rv_order_pay, "field 'mOrderList'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_order_pay, "field 'mSwipeRefreshLayout'",
                SwipeRefreshLayout.class);
    }

    /**
     * No reference to the fragment is kept, so both fields stay set after unbind.
     */
    @Override
    public void unbind() {
    }
}
