package org.sydetix.dao.mall;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.mall.fragment.CheckPayPasswordFragment;
import org.sydetix.dao.mall.fragment.PayPasswordSmsFragment;
import org.sydetix.lite.R;

/**
 * Pay password screens, chosen by the "PayPasswordParams.Mode" extra: 2 changes the password
 * after checking the current one; 1 (set) and 3 (forgotten) first check an SMS code.
 */
public class PayPsdActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_layout);
		BaseFragment fragment = getIntent().getByteExtra("PayPasswordParams.Mode", (byte) 1) == 2
				? new CheckPayPasswordFragment() : new PayPasswordSmsFragment();
		fragment.setArguments(getIntent().getExtras());
		initFragmentContainer(R.id.layout_fragment_container, fragment, fragment.getClass().getSimpleName());
	}
}
