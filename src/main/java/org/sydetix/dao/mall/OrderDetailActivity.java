package org.sydetix.dao.mall;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.mall.fragment.OrderDetailFragment;
import org.sydetix.dao.mall.fragment.PaySuccessFragment;
import org.sydetix.lite.R;

/**
 * Hosts one order: the "orderNo" extra names it, and a true "paySuccess" extra opens the
 * payment-success page in front of its detail.
 */
public class OrderDetailActivity extends BaseActivity {

	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_layout);
		orderNo = getIntent().getStringExtra("orderNo");
		if (getIntent().getBooleanExtra("paySuccess", false)) {
			initFragmentContainer(R.id.layout_fragment_container, new PaySuccessFragment(), PaySuccessFragment.class.getSimpleName());
		} else {
			initFragmentContainer(R.id.layout_fragment_container, new OrderDetailFragment(), OrderDetailFragment.class.getSimpleName());
		}
	}
}
