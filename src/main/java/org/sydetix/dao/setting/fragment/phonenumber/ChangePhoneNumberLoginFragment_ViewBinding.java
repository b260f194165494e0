/*
 * Connects ChangePhoneNumberLoginFragment to its layout: it fills the error text view, the Next
 * button and the InputCell by id and sends Next taps to clickBtnNext.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

public class ChangePhoneNumberLoginFragment_ViewBinding implements Unbinder {

    @UiThread
    public ChangePhoneNumberLoginFragment_ViewBinding(final ChangePhoneNumberLoginFragment target, View source) {
        View view;
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_info_error, "field 'tvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_changephonenumber_loginpwd_next, "field 'btnNext' and method 'clickBtnNext'");
        target.btnNext = Utils.castView(view, R.id.btn_changephonenumber_loginpwd_next, "field 'btnNext'", Button.class);
        // Taps go through a debouncing listener, so quick repeated taps are collapsed rather than
        // each calling clickBtnNext.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnNext();
            }
        });
        target.icInput = Utils.findRequiredViewAsType(source, R.id.ic_changephonenumber_loginpwd_input, "field 'icInput'", InputCell.class);
    }

    /**
     * unbind does nothing, so the fragment's fields keep their views after it is called.
     */
    @Override
    public void unbind() {
    }
}
