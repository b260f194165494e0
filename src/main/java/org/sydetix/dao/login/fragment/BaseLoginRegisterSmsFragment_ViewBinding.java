/*
 * Connects BaseLoginRegisterSmsFragment's annotated fields and click handlers to the views in a
 * given root, and removes those links again on unbind. The constructor looks up each required
 * view, casts it into the fragment field, and sets a debounced listener that calls the matching
 * fragment method. It keeps the clickable views so unbind can remove their listeners. The next and
 * privacy views only carry handlers, while the resend and terms-tip labels are only assigned as
 * fields.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class BaseLoginRegisterSmsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used to detect a second unbind.
     */
    private BaseLoginRegisterSmsFragment target;

    /**
     * View references are kept only so that unbind can remove the listeners. The next and privacy
     * views have no fragment field.
     */
    private View viewGetCode;

    private View viewLoginByPwd;

    private View viewTerms;

    private View viewNext;

    private View viewPrivacy;

    @UiThread
    public BaseLoginRegisterSmsFragment_ViewBinding(final BaseLoginRegisterSmsFragment target, View source) {

        this.target = target;

        View view;
        // findRequiredView throws an exception whose message includes the description text when
        // the id is absent, and castView checks that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_getcode, "field 'mTvGetCode' and method 'clickGetCode'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_login_register_sms_getcode, "field 'mTvGetCode'", TextView.class);
        viewGetCode = view;
        // A DebouncingOnClickListener ignores a click that arrives right after another, so a
        // double tap sends one code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGetCode();
            }
        });

        // This label has no click handler, so a single typed lookup fills the field.
        target.mTvRegetCode = Utils.findRequiredViewAsType(source, R.id.tv_login_register_sms_regetcode, "field 'mTvRegetCode'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_loginpwd, "field 'mTvLoginByPwd' and method 'clickLoginByPassword'");
        target.mTvLoginByPwd = Utils.castView(view, R.id.tv_login_register_sms_loginpwd, "field 'mTvLoginByPwd'", TextView.class);
        viewLoginByPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLoginByPassword();
            }
        });

        target.mTvTermsTips = Utils.findRequiredViewAsType(source, R.id.tv_login_register_sms_terms_tips, "field 'mTvTermsTips'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_terms, "field 'mTvTerms' and method 'clickUserTerms'");
        target.mTvTerms = Utils.castView(view, R.id.tv_login_register_sms_terms, "field 'mTvTerms'", TextView.class);
        viewTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserTerms();
            }
        });

        // This button has no fragment field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.btn_login_register_sms_next, "method 'clickNext'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNext();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_login_register_sms_privacy, "method 'clickPrivacy'");
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPrivacy();
            }
        });

    }

    @Override
    public void unbind() {
        BaseLoginRegisterSmsFragment target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment fields stops the fragment from holding views after unbinding.
        target.mTvGetCode = null;
        target.mTvRegetCode = null;
        target.mTvLoginByPwd = null;
        target.mTvTermsTips = null;
        target.mTvTerms = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the fragment.
        viewGetCode.setOnClickListener(null);
        viewGetCode = null;
        viewLoginByPwd.setOnClickListener(null);
        viewLoginByPwd = null;
        viewTerms.setOnClickListener(null);
        viewTerms = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
    }
}
