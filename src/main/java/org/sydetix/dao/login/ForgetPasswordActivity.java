package org.sydetix.dao.login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.fragment.ForgetPwdPhoneFragment;
import org.sydetix.lite.R;

/**
 * Signed-out password recovery; starts at the phone number step, filled from the extras
 * USER.KEY_LANGCODE and USER.KEY_PHONE when given.
 */
public class ForgetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        ForgetPwdPhoneFragment fragment = new ForgetPwdPhoneFragment();
        if (getIntent().hasExtra("USER.KEY_LANGCODE")) {
            fragment.setArguments(getIntent().getExtras());
        }
        initFragmentContainer(R.id.layout_fragment_container, fragment, ForgetPwdPhoneFragment.class.getSimpleName());
    }
}
