package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

/**
 * Connects the SMS fragment's fields and click handlers to the views in source.
 */
public class BaseLoginRegisterSmsFragment_ViewBinding implements Unbinder {

    @UiThread
    public BaseLoginRegisterSmsFragment_ViewBinding(final BaseLoginRegisterSmsFragment target, View source) {

        View view;
        // findRequiredView fails at bind time if the layout lacks this id, so the ids and the
        // layout must stay in step.
        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_getcode, "field 'mTvGetCode' and method 'clickGetCode'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_login_register_sms_getcode, "field 'mTvGetCode'", TextView.class);
        // The debouncing listener suppresses rapid repeat clicks, so one burst of taps sends one
        // code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGetCode();
            }
        });

        // The re-get label and the terms tip only get fields. No click handler is attached to
        // them.
        target.mTvRegetCode = Utils.findRequiredViewAsType(source, R.id.tv_login_register_sms_regetcode, "field 'mTvRegetCode'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_loginpwd, "field 'mTvLoginByPwd' and method 'clickLoginByPassword'");
        target.mTvLoginByPwd = Utils.castView(view, R.id.tv_login_register_sms_loginpwd, "field 'mTvLoginByPwd'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLoginByPassword();
            }
        });

        target.mTvTermsTips = Utils.findRequiredViewAsType(source, R.id.tv_login_register_sms_terms_tips, "field 'mTvTermsTips'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_terms, "field 'mTvTerms' and method 'clickUserTerms'");
        target.mTvTerms = Utils.castView(view, R.id.tv_login_register_sms_terms, "field 'mTvTerms'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserTerms();
            }
        });

        // The next and privacy views only get handlers and are not stored in fields.
        view = Utils.findRequiredView(source, R.id.btn_login_register_sms_next, "method 'clickNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNext();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_privacy, "method 'clickPrivacy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPrivacy();
            }
        });

    }

    @Override
    public void unbind() {

    }
}
