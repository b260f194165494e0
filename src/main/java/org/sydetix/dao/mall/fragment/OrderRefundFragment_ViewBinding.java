/*
 * Looks up OrderRefundFragment's two views in the inflated layout and assigns them to its fields;
 * ButterKnife.bind reaches this through the class named after the target with a _ViewBinding
 * suffix.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class OrderRefundFragment_ViewBinding implements Unbinder {

    @UiThread
    public OrderRefundFragment_ViewBinding(OrderRefundFragment target, View source) {
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // mismatched layout fails at bind time.
        target.mOrderList = Utils.findRequiredViewAsType(source, R.id.rv_order_refund, "field 'mOrderList'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_order_refund, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
    }
}
