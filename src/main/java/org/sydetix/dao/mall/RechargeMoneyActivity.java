package org.sydetix.dao.mall;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.mall.fragment.RechargeMoneyFragment;
import org.sydetix.lite.R;

/**
 * Hosts the balance top-up page.
 */
public class RechargeMoneyActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_layout);
		RechargeMoneyFragment fragment = new RechargeMoneyFragment();
		fragment.setArguments(getIntent().getExtras());
		initFragmentContainer(R.id.layout_fragment_container, fragment, RechargeMoneyFragment.class.getSimpleName());
	}
}
