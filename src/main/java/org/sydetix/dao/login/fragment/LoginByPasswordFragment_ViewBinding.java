/*
 * Wires LoginByPasswordFragment. It assigns the two link TextViews and gives them, and the next
 * button, DebouncingOnClickListeners that call clickLoginBySms, clickForgotPwd and clickLogin.
 * These listeners ignore repeat clicks that arrive in quick succession. Each lookup throws if its
 * ID is missing, and the message names the field and method.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class LoginByPasswordFragment_ViewBinding implements Unbinder {

    @UiThread
    public LoginByPasswordFragment_ViewBinding(final LoginByPasswordFragment fragment, View view) {
        View smsView = Utils.findRequiredView(view, R.id.tv_login_password_loginsms, "field 'mTvLoginBySms' and method 'clickLoginBySms'");
        fragment.mTvLoginBySms = Utils.castView(smsView, R.id.tv_login_password_loginsms, "field 'mTvLoginBySms'", TextView.class);
        smsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.clickLoginBySms();
            }
        });
        View forgotView = Utils.findRequiredView(view, R.id.tv_login_password_forgotpwd, "field 'mTvForgotPwd' and method 'clickForgotPwd'");
        fragment.mTvForgotPwd = Utils.castView(forgotView, R.id.tv_login_password_forgotpwd, "field 'mTvForgotPwd'", TextView.class);
        forgotView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.clickForgotPwd();
            }
        });
        // The next button gets only a click listener and no field, matching the fragment, which
        // has no @BindView for it.
        Utils.findRequiredView(view, R.id.btn_login_password_next, "method 'clickLogin'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.clickLogin();
            }
        });
    }

    /**
     * Empty, so the listeners and fields stay attached after unbind.
     */
    @Override
    public void unbind() {

    }
}
