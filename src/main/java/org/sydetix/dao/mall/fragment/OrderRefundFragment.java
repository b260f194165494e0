/*
 * Shows a paged list of order items with pull-to-refresh and scroll-triggered paging. initData
 * sets up the list and then loadOrders fetches the first page. A refresh resets pageIndex to 0 and
 * calls loadOrders again, which replaces the contents of orders. Scrolling near the end calls
 * loadMoreOrders, which appends the next page. Both loaders share pageIndex and the orders list,
 * which the adapter holds by reference, and the adapter's footer state tells the scroll listener
 * whether another page is worth requesting.
 */
package org.sydetix.dao.mall.fragment;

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

public class OrderRefundFragment extends BaseFragment {
    @BindView(R.id.rv_order_refund)
    RecyclerView mOrderList;
    @BindView(R.id.sr_order_refund)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built in setupList over the same orders list, so later addAll and clear calls change what
     * the adapter shows.
     */
    private OrderListAdapter orderAdapter;
    private List<MallResponse.OrderItem> orders = new ArrayList<>();
    /**
     * Last page number requested; each loader increments it before sending, so the first request
     * after 0 asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Set while a pull-to-refresh is in flight so a second swipe cannot start another reload;
     * cleared in loadOrders' callback whether or not the response succeeded.
     */
    private boolean refreshing = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_refund, parent, false);
        setHideHeaderView(false);
        // Fills the @BindView fields; setupList dereferences them, so it must run after this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupList();
        // setupList runs first because the response callback uses orderAdapter.
        loadOrders();
    }

    private void setupList() {
        mSwipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.mall_color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing) {
                    refreshing = true;
                    // Resetting to 0 makes loadOrders' increment request page 1 again.
                    pageIndex = 0;
                    loadOrders();
                }
            }
        });
        mOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemDecoration dividerDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) dividerDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_divider));
        mOrderList.addItemDecoration(dividerDecoration);

        mOrderList.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // footer state: 1 = loading, 2 = loaded, 3 = nothing more to load
                if (orderAdapter.getFooterState() == 3) {
                    return;
                }

                // Marks the footer as loading before the request; the callback later sets it to 2
                // or 3.
                orderAdapter.setFooterState(1);
                loadMoreOrders();
            }
        });

        orderAdapter = new OrderListAdapter(orders, getActivity());
        mOrderList.setAdapter(orderAdapter);
    }

    private void loadMoreOrders() {
        MallRequest.CartRequest request = new MallRequest.CartRequest();
        // Advances even when the request fails; a failure sets the footer to 3, which stops
        // further paging.
        pageIndex++;
        request.pageIndex = pageIndex;
        MallRequestSender.send(request, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse response) {
                if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    MallResponse.OrderListResponse orderListResponse = (MallResponse.OrderListResponse) response;
                    List<MallResponse.OrderItem> items = orderListResponse.items;
                    // A null or empty page means the end was reached, and footer 3 makes
                    // onLoadMore return early from then on. Example: page 1 comes from loadOrders,
                    // page 2 returns items, page 3 returns none, so pageIndex stays 3 and no
                    // fourth request is sent.
                    if (items != null && items.size() > 0) {
                        orders.addAll(orderListResponse.items);
                        orderAdapter.setFooterState(2);
                    } else {
                        orderAdapter.setFooterState(3);
                    }
                } else {
                    orderAdapter.setFooterState(3);
                }
            }
        });
    }

    private void loadOrders() {
        MallRequest.CartRequest request = new MallRequest.CartRequest();
        pageIndex++;
        request.pageIndex = pageIndex;
        MallRequestSender.send(request, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse response) {
                if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    MallResponse.OrderListResponse orderListResponse = (MallResponse.OrderListResponse) response;

                    // Replaces rather than appends, so a refresh drops earlier pages; a null item
                    // list leaves the list empty.
                    if (orders.size() > 0) {
                        orders.clear();
                    }
                    if (orderListResponse.items != null) {
                        orders.addAll(orderListResponse.items);
                    }
                    // Resets the footer to loaded, so paging resumes after a refresh even if it
                    // had reached 3.
                    orderAdapter.setFooterState(2);
                    orderAdapter.notifyDataSetChanged();
                }

                // Also runs for a failed or null response, so the refresh spinner stops whenever a
                // reply arrives.
                if (refreshing) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }
        });
    }
}
