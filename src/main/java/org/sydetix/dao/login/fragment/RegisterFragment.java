/*
 * Sign-up screen. It replaces the inherited menu setup with a title and a back arrow that calls
 * onBackPressed, then, after the inherited view setup, applies sign-up texts and hides the
 * password-login link.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;

import app.chat.display.LocaleManager;
import org.sydetix.lite.R;

public class RegisterFragment extends BaseLoginRegisterSmsFragment {
    @Override
    protected void initMenu() {
        // Because super.initMenu is not called, none of the inherited menu setup runs for this
        // screen.
        updateTitle(LocaleManager.getLocalizedString("SignUp", R.string.SignUp));
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        nextButton.setText(LocaleManager.getLocalizedString("SignUp", R.string.SignUp));
        mTvTermsTips.setText(LocaleManager.getLocalizedString("UserTermsRegisterTips", R.string.UserTermsRegisterTips));
        mTvLoginByPwd.setVisibility(View.GONE);
    }
}
