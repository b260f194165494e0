/*
 * Hosts the change-phone-number flow in a fragment container, opening on
 * ChangePhoneNumberInfoFragment, which is added under its simple class name as its tag.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.phonenumber.ChangePhoneNumberInfoFragment;
import org.sydetix.lite.R;

public class ChangePhoneNumberActivity extends BaseActivity//更换手机验证
{
    private void showInfoFragment() {
        initFragmentContainer(R.id.layout_fragment_container, new ChangePhoneNumberInfoFragment(), ChangePhoneNumberInfoFragment.class.getSimpleName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The swipe handling from BaseActivity is switched off before the first fragment is added.
        setSwipeEnabled(false);
        showInfoFragment();
    }

}
