package org.sydetix.dao.login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.login.fragment.RegisterFragment;
import org.sydetix.dao.login.fragment.RegisterInfoFragment;
import org.sydetix.lite.R;

/**
 * Sign-up screen: the phone and SMS code step, or, when the extra "result" names
 * RegisterInfoFragment (a new user just signed in by SMS), the nickname and avatar step.
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSwipeEnabled(false);
        BaseFragment fragment = RegisterInfoFragment.class.getSimpleName().equals(getIntent().getStringExtra("result"))
                ? new RegisterInfoFragment() : new RegisterFragment();
        initFragmentContainer(R.id.layout_fragment_container, fragment, fragment.getClass().getSimpleName());
    }
}
