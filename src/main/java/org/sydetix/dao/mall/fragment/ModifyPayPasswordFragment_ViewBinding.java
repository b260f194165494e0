/*
 * Binds the views of ModifyPayPasswordFragment by id and attaches one TextWatcher to each password
 * field. Each watcher forwards its before-change event to the fragment's beforeTextChanged and its
 * after-change event to passwordOneFinish or passwordTwoFinish, leaving the on-change event empty.
 * Lookups go through findRequiredView, which fails if an id is absent from the layout.
 */
package org.sydetix.dao.mall.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.PasswordInputView;

public class ModifyPayPasswordFragment_ViewBinding implements Unbinder {

    private TextWatcher watcherOne;
    private TextWatcher watcherTwo;

    @UiThread
    public ModifyPayPasswordFragment_ViewBinding(final ModifyPayPasswordFragment target, View source) {
        target.mTvTips1 = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_pwd1_tips, "field 'mTvTips1'", TextView.class);
        target.mTvTips2 = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_pwd2_tips, "field 'mTvTips2'", TextView.class);
        View view;
        // The field is looked up as a plain View first so the same object can be cast to
        // PasswordInputView for the fragment and given a watcher through TextView.
        view = Utils.findRequiredView(source, R.id.et_paypassword_pwd1, "field 'mPassword1', method 'beforeTextChanged', and method 'passwordOneFinish'");
        target.mPassword1 = Utils.castView(view, R.id.et_paypassword_pwd1, "field 'mPassword1'", PasswordInputView.class);
        // Because both watchers call beforeTextChanged, an edit in either field, including
        // clearing it with setText, hides the fragment's error tip.
        watcherOne = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                target.beforeTextChanged();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                target.passwordOneFinish(s);
            }
        };
        ((TextView)view).addTextChangedListener(watcherOne);
        // The second watcher differs from the first only in calling passwordTwoFinish, which
        // starts the comparison and the network request.
        view = Utils.findRequiredView(source, R.id.et_paypassword_pwd2, "field 'mPassword2', method 'beforeTextChanged', and method 'passwordTwoFinish'");
        target.mPassword2 = Utils.castView(view, R.id.et_paypassword_pwd2, "field 'mPassword2'", PasswordInputView.class);
        watcherTwo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                target.beforeTextChanged();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                target.passwordTwoFinish(s);
            }
        };
        ((TextView)view).addTextChangedListener(watcherTwo);
        target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_error, "field 'mTvErrorTips'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
