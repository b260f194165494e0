/*
 * Connects LoginConfirmByCodeFragment's annotated fields and click handlers to the views in its
 * layout. The constructor looks up each view by id with ButterKnife's required-view helpers, which
 * fail when an id is absent or has the wrong type. The next button, password link, more link and
 * get-code link each get a debouncing listener that calls the fragment's matching method. The
 * resend label and the error text are assigned as fields only.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class LoginConfirmByCodeFragment_ViewBinding implements Unbinder {
    @UiThread
    public LoginConfirmByCodeFragment_ViewBinding(final LoginConfirmByCodeFragment target, View source) {
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_login_confirm_avatar, "field 'mIvIcon'", ImageView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_phone, "field 'mTvPhone'", TextView.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_login_confirm_code_code, "field 'mEtCode'", EditText.class);
        // Each clickable view is looked up once, then used both to set the field and to register
        // the listener; the description names both for the failure message.
        View view = Utils.findRequiredView(source, R.id.btn_login_confirm_next, "field 'mBtnNext' and method 'clickLogin'");
        target.mBtnNext = Utils.castView(view, R.id.btn_login_confirm_next, "field 'mBtnNext'", Button.class);
        // DebouncingOnClickListener drops rapid repeat clicks before they reach clickLogin.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_loginpassword, "field 'mTvLoginByPassword' and method 'clickLoginByPassword'");
        target.mTvLoginByPassword = Utils.castView(view, R.id.tv_login_confirm_loginpassword, "field 'mTvLoginByPassword'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLoginByPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_more, "field 'mTvMore' and method 'clickMore'");
        target.mTvMore = Utils.castView(view, R.id.tv_login_confirm_more, "field 'mTvMore'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMore();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_code_getcode, "field 'mTvGetCode' and method 'clickGetCode'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_login_confirm_code_getcode, "field 'mTvGetCode'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGetCode();
            }
        });
        // These two views have no handlers and are bound as fields only.
        target.mTvRegetCode = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_code_regetcode, "field 'mTvRegetCode'", TextView.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_error, "field 'mTvError'", TextView.class);
    }

    /**
     * unbind is empty, so the fields and listeners stay set after it is called.
     */
    @CallSuper
    @Override
    public void unbind() {
    }
}
