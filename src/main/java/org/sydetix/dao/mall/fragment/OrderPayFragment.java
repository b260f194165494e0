/*
 * Shows a paged order list with pull-to-refresh and load-more on scroll. initData builds the list
 * and fetches the first page. A refresh resets the page counter and replaces the list contents,
 * while reaching the end fetches the next page and appends it. The orders list is shared with
 * OrderListAdapter, and the page counter, refreshing flag and footer state coordinate the two
 * fetch paths.
 */
package org.sydetix.dao.mall.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.mall.list.LoadMoreScrollListener;
import org.sydetix.dao.mall.list.OrderListAdapter;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.ResponseCallback;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class OrderPayFragment extends BaseFragment {
    @BindView(R.id.rv_order_pay)
    RecyclerView mOrderList;
    @BindView(R.id.sr_order_pay)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The same list object the adapter reads, so fetches change it in place.
     */
    private List<MallResponse.OrderItem> orders = new ArrayList<>();
    private OrderListAdapter adapter;
    /**
     * Last page index requested; both fetch methods increment it before sending, so the first
     * request asks for page 1.
     */
    private int page = 0;
    /**
     * Set while a pull-to-refresh is in flight, so further pulls are ignored until the loadOrders
     * reply clears it.
     */
    private boolean refreshing = false;

    private void initList() {
        mSwipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.mall_color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing) {
                    refreshing = true;
                    // Resetting to 0 makes loadOrders ask for page 1. For example, after pages 1
                    // to 3 a refresh asks for 1, and the next load-more asks for 2.
                    page = 0;
                    loadOrders();
                }
            }
        });
        mOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_divider);
        dividerItemDecoration.setDrawable(drawable);
        mOrderList.addItemDecoration(dividerItemDecoration);

        // The adapter field is read only when the listener fires, so creating the adapter a few
        // lines later works.
        mOrderList.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Footer state 3 blocks further load-more; callbacks set it on an empty or failed
                // page, and a successful loadOrders sets 2.
                if (adapter.getFooterState() == 3) {
                    return;
                }
                adapter.setFooterState(1);
                loadMoreOrders();
            }
        });
        adapter = new OrderListAdapter(orders, getActivity());
        mOrderList.setAdapter(adapter);
    }
    /**
     * The counter advances even if this request fails, so the next load-more asks for the
     * following page rather than repeating this one.
     */
    private void loadMoreOrders() {
        MallRequest.CartRequest request = new MallRequest.CartRequest();
        page = page + 1;
        request.pageIndex = page;
        MallRequestSender.send(request, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse response) {
                if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    MallResponse.OrderListResponse orderListResponse = (MallResponse.OrderListResponse) response;
                    if (orderListResponse.items == null || orderListResponse.items.size() <= 0) {
                        adapter.setFooterState(3);
                    } else {
                        orders.addAll(orderListResponse.items);
                        adapter.setFooterState(2);
                    }
                    return;
                }
                adapter.setFooterState(3);
            }
        });
    }
    /**
     * A successful reply replaces the list contents; on failure the old list stays.
     */
    private void loadOrders() {
        MallRequest.CartRequest request = new MallRequest.CartRequest();
        page = page + 1;
        request.pageIndex = page;
        MallRequestSender.send(request, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse response) {
                if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    MallResponse.OrderListResponse orderListResponse = (MallResponse.OrderListResponse) response;
                    if (orders.size() > 0) {
                        orders.clear();
                    }
                    if (orderListResponse.items != null) {
                        orders.addAll(orderListResponse.items);
                    }
                    adapter.setFooterState(2);
                    adapter.notifyDataSetChanged();
                }
                // The spinner stops after any reply, failed or not, so a failed refresh can be
                // retried by pulling again.
                if (refreshing) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }
        });
    }
    @Override
    public void initData() {
        // initList must come first, since the loadOrders callback uses the adapter it creates.
        initList();
        loadOrders();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_wait_pay, container, false);
        setHideHeaderView(false);
        ButterKnife.bind(this, view);
        return view;
    }
}
