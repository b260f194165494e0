/*
 * Hosts one of two lock-screen fragments in a single frame container, chosen by the integer "type"
 * extra of the launching intent. The chosen fragment gets all of the intent's extras as its
 * arguments.
 */
package org.sydetix.dao.mall;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.mall.fragment.InputPsdWrongLockedFragment;
import org.sydetix.dao.mall.fragment.ResetPsdLockedFragment;
import org.sydetix.lite.R;

public class AccountLockActivity extends BaseActivity {

	/**
	 * Only a flag of exactly 1 selects ResetPsdLockedFragment. Any other value selects
	 * InputPsdWrongLockedFragment, including the default 2 used when the extra is absent.
	 */
	private void showFragment(int flag) {
		if (flag == 1) {
			ResetPsdLockedFragment resetPsdFragment = new ResetPsdLockedFragment();
			resetPsdFragment.setArguments(getIntent().getExtras());
			initFragmentContainer(R.id.layout_fragment_container, resetPsdFragment, ResetPsdLockedFragment.class.getSimpleName());
		} else {
			InputPsdWrongLockedFragment inputPsdWrongFragment = new InputPsdWrongLockedFragment();
			inputPsdWrongFragment.setArguments(getIntent().getExtras());
			initFragmentContainer(R.id.layout_fragment_container, inputPsdWrongFragment, InputPsdWrongLockedFragment.class.getSimpleName());
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before showFragment runs, because the fragment is placed into a
		// container that this layout provides.
		setContentView(R.layout.activity_frame_layout);
		int flag = getIntent().getIntExtra("type", 2);

		showFragment(flag);
	}
}
