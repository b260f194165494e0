/*
 * Shows an order list with pull-to-refresh and load-more paging. The first page is requested right
 * after the list is set up. Pulling down resets the page counter and replaces the list, while
 * scrolling to the end requests the next page and appends it. A shared page counter, a refreshing
 * flag and the adapter's footer state (1 loading, 2 loaded, 3 no more) coordinate the two paths.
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

public class OrderAllFragment extends BaseFragment {
    @BindView(R.id.rv_order_list)
    RecyclerView mOrderList;
    @BindView(R.id.sr_order_all)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderListAdapter adapter;
    /**
     * This list object is handed to the adapter; refresh clears and refills it, and load-more
     * appends to it.
     */
    private List<MallResponse.OrderItem> orders = new ArrayList<>();
    /**
     * Set while a pull refresh is in flight so repeated pulls send no further requests; cleared in
     * the refresh callback.
     */
    private boolean refreshing = false;
    /**
     * Last page index requested; both request methods increment it before sending, so the first
     * request asks for page 1.
     */
    private int page = 0;

    private void initListView() {
        mSwipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.mall_color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing) {
                    refreshing = true;
                    // Resetting to 0 makes refreshOrders ask for page 1 again.
                    page = 0;
                    refreshOrders();
                }
            }
        });

        mOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_divider));
        mOrderList.addItemDecoration(itemDecoration);

        // 底部状态: 1 加载中, 2 加载完成, 3 没有更多
        mOrderList.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Once the footer is 3, no more pages are requested until a successful refresh
                // sets it back to 2.
                if (adapter.getFooterState() == 3) return;
                adapter.setFooterState(1);
                loadMoreOrders();
            }
        });
        // Created after the scroll listener is registered; the listener reads this field only when
        // it fires.
        adapter = new OrderListAdapter(orders, getActivity());
        mOrderList.setAdapter(adapter);
    }

    private void loadMoreOrders() {
        MallRequest.CartRequest request = new MallRequest.CartRequest();
        // After the first page (page 1), the first load-more asks for page 2, the next for page 3.
        page++;
        request.pageIndex = page;
        MallRequestSender.send(request, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse response) {
                if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    MallResponse.OrderListResponse resp = (MallResponse.OrderListResponse)response;
                    // A missing or empty page and a failed reply both end paging with footer state
                    // 3.
                    if (resp.items != null && resp.items.size() > 0) {
                        orders.addAll(resp.items);
                        adapter.setFooterState(2);
                    } else {
                        adapter.setFooterState(3);
                    }
                } else {
                    adapter.setFooterState(3);
                }
            }
        });
    }

    private void refreshOrders() {
        MallRequest.CartRequest request = new MallRequest.CartRequest();
        page++;
        request.pageIndex = page;
        MallRequestSender.send(request, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse response) {
                if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    MallResponse.OrderListResponse resp = (MallResponse.OrderListResponse)response;
                    if (orders.size() > 0) orders.clear();
                    if (resp.items != null) orders.addAll(resp.items);
                    adapter.setFooterState(2);
                    adapter.notifyDataSetChanged();
                }
                // The spinner is stopped whether or not the reply succeeded; on the initial load
                // refreshing is false, so this step is skipped.
                if (refreshing) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_all, container, false);
        ButterKnife.bind(this, view);
        setHideHeaderView(false);
        return view;
    }

    @Override
    public void initData() {
        // initListView must run first because the refresh callback uses the adapter.
        initListView();
        refreshOrders();
    }
}
