package org.sydetix.dao.login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.login.fragment.LoginByPasswordFragment;
import org.sydetix.dao.login.fragment.LoginConfirmByPasswordFragment;
import org.sydetix.lite.R;

/**
 * Login screen. With the extra "result" true it asks the remembered user for the password again
 * (the bundle extra "extra" says why the session ended); otherwise it opens the phone and
 * password login.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSwipeEnabled(false);
        BaseFragment fragment;
        if (getIntent().getBooleanExtra("result", false) && LoginSession.getUser() != null) {
            fragment = new LoginConfirmByPasswordFragment();
            fragment.setArguments(getIntent().getBundleExtra("extra"));
        } else {
            fragment = new LoginByPasswordFragment();
        }
        initFragmentContainer(R.id.layout_fragment_container, fragment, fragment.getClass().getSimpleName());
    }
}
