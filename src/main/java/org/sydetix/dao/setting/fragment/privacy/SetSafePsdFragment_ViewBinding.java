/*
 * Connects SetSafePsdFragment to its view: two PasswordInputView fields and two TextViews are
 * bound, and each password field gets its own TextWatcher. Each watcher calls the shared
 * onTextChanged while the text changes and the field's finish method afterwards with the resulting
 * Editable. The error is therefore hidden before the length and comparison logic runs. The
 * watchers are kept in fields of this binding.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.PasswordInputView;

public class SetSafePsdFragment_ViewBinding implements Unbinder {
    /**
     * Watcher for the first field, kept as a field of this binding.
     */
    private TextWatcher passwordOneWatcher;

    private TextWatcher passwordTwoWatcher;

    @UiThread
    public SetSafePsdFragment_ViewBinding(final SetSafePsdFragment target, View source) {
        View view;
        // One lookup serves the editPsdOne field and both text callbacks; castView fails if the
        // view is not a PasswordInputView.
        view = Utils.findRequiredView(source, R.id.et_psd_one, "field 'editPsdOne', method 'onTextChanged', and method 'passwordOneFinish'");
        target.editPsdOne = Utils.castView(view, R.id.et_psd_one, "field 'editPsdOne'", PasswordInputView.class);
        passwordOneWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
                // afterTextChanged passes the whole current text, which passwordOneFinish trims
                // and measures.
                target.passwordOneFinish(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Fires for every change, including the programmatic clears in clearInputs.
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(passwordOneWatcher);
        view = Utils.findRequiredView(source, R.id.et_psd_two, "field 'editPsdTwo', method 'onTextChanged', and method 'passwordTwoFinish'");
        target.editPsdTwo = Utils.castView(view, R.id.et_psd_two, "field 'editPsdTwo'", PasswordInputView.class);
        passwordTwoWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
                // A full confirmation field reaching this call triggers the compare-and-save path.
                target.passwordTwoFinish(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Same shared handler as the first field, so editing either field hides the error.
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(passwordTwoWatcher);
        // These two views are used by the handlers but are not text sources, so they are only
        // looked up and cast.
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tvTip'", TextView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_psd_error, "field 'tvError'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
