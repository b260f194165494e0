/*
 * Binds CheckPayPasswordFragment's password input and error text to the layout, and wires one text
 * watcher on the input. The watcher forwards the before-change and after-change callbacks to the
 * fragment, and its on-change callback does nothing.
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

public class CheckPayPasswordFragment_ViewBinding implements Unbinder {
    private TextWatcher passwordTextWatcher;

    @UiThread
    public CheckPayPasswordFragment_ViewBinding(final CheckPayPasswordFragment target, View source) {
        View view;
        // The password view must exist and be a PasswordInputView; castView checks the type when
        // binding.
        view = Utils.findRequiredView(source, R.id.et_psd, "field 'etPsd', method 'beforeTextChanged', and method 'afterTextChanged'");
        target.etPsd = Utils.castView(view, R.id.et_psd, "field 'etPsd'", PasswordInputView.class);
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                target.beforeTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(passwordTextWatcher);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
