/*
 * Connects LoginConfirmByPasswordFragment's annotated fields and click handlers to the views in
 * its layout. The constructor looks up each view by id with ButterKnife's required-view helpers,
 * which fail when an id is absent or has the wrong type. The next button, SMS link,
 * forgot-password link and more link each get a debouncing listener that calls the matching
 * fragment method. The error text is assigned as a field only.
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

public class LoginConfirmByPasswordFragment_ViewBinding implements Unbinder {
    @UiThread
    public LoginConfirmByPasswordFragment_ViewBinding(final LoginConfirmByPasswordFragment target, View source) {
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_login_confirm_avatar, "field 'mIvIcon'", ImageView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_phone, "field 'mTvPhone'", TextView.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_login_confirm_pwd, "field 'mEtPwd'", EditText.class);
        // Looked up once and used both for the field and for the listener; the description names
        // both for the failure message.
        View view = Utils.findRequiredView(source, R.id.btn_login_confirm_next, "field 'mBtnNext' and method 'clickLogin'");
        target.mBtnNext = Utils.castView(view, R.id.btn_login_confirm_next, "field 'mBtnNext'", Button.class);
        // Debouncing happens here before clickLogin, which also runs its own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_loginsms, "field 'mTvLoginBySms' and method 'clickLoginBySms'");
        target.mTvLoginBySms = Utils.castView(view, R.id.tv_login_confirm_loginsms, "field 'mTvLoginBySms'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLoginBySms();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_forgetPwd, "field 'mTvForgetPwd' and method 'clickForgetPwd'");
        target.mTvForgetPwd = Utils.castView(view, R.id.tv_login_confirm_forgetPwd, "field 'mTvForgetPwd'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickForgetPwd();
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
        // The error view has no handler and is bound as a field only.
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_error, "field 'mTvError'", TextView.class);
    }

    /**
     * unbind is empty, so the fields and listeners set above are not cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
    }
}
