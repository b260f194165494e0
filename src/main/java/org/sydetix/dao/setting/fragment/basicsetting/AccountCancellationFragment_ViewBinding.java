/*
 * Binds the password field, confirm button and phone text of AccountCancellationFragment from the
 * inflated root, throwing if a view is missing or of the wrong type, and sends debounced
 * confirm-button clicks to the fragment's onClick.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AccountCancellationFragment_ViewBinding implements Unbinder {
    @UiThread
    public AccountCancellationFragment_ViewBinding(final AccountCancellationFragment target, View source) {
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_cancellation_pwd, "field 'mEtPwd'", EditText.class);
        // One view serves both the mBtnNext field and the click handler.
        View view = Utils.findRequiredView(source, R.id.btn_cancellation_confirm, "field 'mBtnNext' and method 'onClick'");
        target.mBtnNext = Utils.castView(view, R.id.btn_cancellation_confirm, "field 'mBtnNext'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    }

    /**
     * Nothing is released here, so the fragment fields and the click listener stay set.
     */
    @Override
    public void unbind() {
    }
}
