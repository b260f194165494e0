/*
 * Binds ChangePhoneNumberSmsFragment's views by id and connects its two buttons to the fragment's
 * click handlers. Every lookup is required, and its descriptive string names the field or method
 * in the error raised when the view is absent or has another type.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChangePhoneNumberSmsFragment_ViewBinding implements Unbinder {
    @UiThread
    public ChangePhoneNumberSmsFragment_ViewBinding(final ChangePhoneNumberSmsFragment target, View source) {
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_sms_tips, "field 'tvTip'", TextView.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_paypassword_sms_code, "field 'etCode'", EditText.class);
        View view;
        // Looked up once as a plain View so that the same instance both fills btnGetCode and
        // receives the listener that calls clickBtnGetCode.
        view = Utils.findRequiredView(source, R.id.btn_paypassword_sms_get, "field 'btnGetCode' and method 'clickBtnGetCode'");
        target.btnGetCode = Utils.castView(view, R.id.btn_paypassword_sms_get, "field 'btnGetCode'", Button.class);
        // The debouncing listener filters rapid repeat taps before calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnGetCode();
            }
        });
        target.tvRegetCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_sms_reget_time, "field 'tvRegetCodeTime'", TextView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_sms_error, "field 'tvError'", TextView.class);
        // The confirm button follows the same pattern and routes clicks to clickBtnChange.
        view = Utils.findRequiredView(source, R.id.btn_paypassword_sms_confirm, "field 'btnExchange' and method 'clickBtnChange'");
        target.btnExchange = Utils.castView(view, R.id.btn_paypassword_sms_confirm, "field 'btnExchange'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnChange();
            }
        });
    }

    @UiThread
    @Override
    public void unbind() {
    }
}
