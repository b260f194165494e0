/*
 * SMS login screen: it keeps the inherited menu and view setup, then applies a login-specific
 * title, next-button label and terms text.
 */
package org.sydetix.dao.login.fragment;

import app.chat.display.LocaleManager;
import org.sydetix.lite.R;

public class LoginBySmsFragment extends BaseLoginRegisterSmsFragment {
    @Override
    protected void initMenu() {
        // super runs first so the inherited menu is built before the title is replaced.
        super.initMenu();
        updateTitle(LocaleManager.getLocalizedString("LoginBySmsTitle", R.string.LoginBySmsTitle));
    }

    @Override
    protected void initViews() {
        super.initViews();
        nextButton.setText(LocaleManager.getLocalizedString("ContinueWithAgreement", R.string.ContinueWithAgreement));
        mTvTermsTips.setText(LocaleManager.getLocalizedString("UserTermsLoginTips", R.string.UserTermsLoginTips));
    }
}
