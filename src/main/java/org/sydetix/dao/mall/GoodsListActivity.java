/*
 * Shows a paged product list in a RecyclerView, of the kind given by the byte "type" extra, which
 * defaults to 1. loadFirstPage fetches the first page and creates the adapter over goodsList.
 * After that, the scroll listener's onLoadMore calls loadNextPage, which appends to the same list
 * and sets the adapter's footer state. Both loads share pageIndex and increment it before sending,
 * so requests ask for pages 1, 2, 3 in call order. A failed first page closes the screen, and an
 * empty one shows the empty view. A failed or empty later page sets footer state 3, which stops
 * further loads.
 */
package org.sydetix.dao.mall;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.mall.list.GoodsListAdapter;
import org.sydetix.dao.mall.list.LoadMoreScrollListener;
import org.sydetix.dao.mall.model.GoodsDividerDecoration;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.ResponseCallback;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class GoodsListActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private TextView emptyView;
	/**
	 * This value is sent with every page request and is read once in onCreate.
	 */
	private byte listType;

	private GoodsListAdapter adapter;
	/**
	 * The activity owns this list and shares it with the adapter created on the first page. Later
	 * pages add their items into it.
	 */
	private List<MallResponse.ProductBean> goodsList = new ArrayList<>();
	/**
	 * Holds the page number of the last request sent, starting at 0. It is never decremented, so a
	 * failed page is not requested again.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		listType = getIntent().getByteExtra("type", (byte) 1);

		initToolbar();
		initViews();
		loadFirstPage();
	}

	private void initViews() {
		emptyView = (TextView) findViewById(R.id.tv_goods_list_empty);

		recyclerView = (RecyclerView) findViewById(R.id.rv_goods_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// Each item in the vertical list is separated by the order_list_divider drawable.
		GoodsDividerDecoration dividerDecoration = new GoodsDividerDecoration(this, RecyclerView.VERTICAL, false);
		dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.order_list_divider));
		recyclerView.addItemDecoration(dividerDecoration);
		recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
			@Override
			public void onLoadMore() {
				// footer state 3: no more pages
				if (adapter.getFooterState() == 3) {
					return;
				}
				// State 1 is set before the request goes out. loadNextPage's callback then
				// replaces it with 2 when data arrives, or with 3 on a failure or an empty page.
				adapter.setFooterState(1);
				loadNextPage();
			}
		});
	}

	private void loadFirstPage() {
		MallRequest.CouponRequest request = new MallRequest.CouponRequest();
		// Incrementing from 0 makes this first request ask for page 1.
		pageIndex++;
		request.pageIndex = pageIndex;
		request.listType = listType;

		MallRequestSender.send(request, new ResponseCallback() {
			@Override
			public void onResponse(MallResponse rsp) {
				// Any failure on the first page closes the screen after the toast, since there is
				// nothing to show.
				if (rsp == null || rsp.errorCode != ErrorCode.SUCCESS.getErrorCode()) {
					Toast.makeText(GoodsListActivity.this, "Network error! Try again please!", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}

				MallResponse.ProductListResponse response = (MallResponse.ProductListResponse) rsp;
				// An empty first page hides the list and shows the empty text. No adapter is
				// created in this case.
				if (response.products == null || response.products.size() <= 0) {
					recyclerView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					return;
				}

				goodsList.addAll(response.products);
				// The adapter is created only here, wrapping goodsList itself, so it sees the
				// items that later pages add to the list.
				adapter = new GoodsListAdapter(goodsList, GoodsListActivity.this);
				recyclerView.setAdapter(adapter);
			}
		});
	}

	private void loadNextPage() {
		MallRequest.CouponRequest request = new MallRequest.CouponRequest();
		pageIndex++;
		request.pageIndex = pageIndex;
		request.listType = listType;

		MallRequestSender.send(request, new ResponseCallback() {
			@Override
			public void onResponse(MallResponse rsp) {
				if (rsp == null || rsp.errorCode != ErrorCode.SUCCESS.getErrorCode()) {
					// A failed later page is treated the same as the end of the list.
					adapter.setFooterState(3);
					return;
				}

				MallResponse.ProductListResponse response = (MallResponse.ProductListResponse) rsp;
				if (response.products == null || response.products.size() <= 0) {
					adapter.setFooterState(3);
					return;
				}

				// New products extend the list the adapter already holds. Footer state 2 marks
				// this load as finished with data.
				goodsList.addAll(response.products);
				adapter.setFooterState(2);
			}
		});
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.header_bar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
		toolbar.setNavigationIcon(R.drawable.main_chats_black);
		// The navigation icon closes the screen, and the title text comes from the "name" extra.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setTextColor(Color.parseColor("#333333"));
		title.setText(getIntent().getStringExtra("name"));
	}
}
