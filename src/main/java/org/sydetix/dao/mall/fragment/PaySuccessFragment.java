/*
 * Shows the payment-success screen. It restyles the shared header with a dark title and a
 * navigation icon that closes the activity, and opens an order detail fragment when the order
 * detail button is tapped.
 */
package org.sydetix.dao.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.mall.OrderDetailActivity;
import org.sydetix.lite.R;

public class PaySuccessFragment extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_success, parent, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void initData() {
		// mHeaderView comes from BaseFragment; its colour, title and icon are set here in code
		// after the view is built.
		mHeaderView.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
		TextView titleView = mHeaderView.findViewById(R.id.tv_header_title);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setText("支付成功");
		mHeaderView.setNavigationIcon(R.drawable.main_chats_black);
		mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes the whole activity rather than removing only this fragment.
				getActivity().finish();
			}
		});
	}

	@OnClick(R.id.tv_order_detail_btn)
	public void clickBtn() {
		// The new fragment gets no arguments and is added with the OrderDetailActivity class name
		// as its tag.
		OrderDetailFragment fragment = new OrderDetailFragment();
		((BaseActivity) getActivity()).addFragment(fragment, OrderDetailActivity.class.getSimpleName());
	}
}
