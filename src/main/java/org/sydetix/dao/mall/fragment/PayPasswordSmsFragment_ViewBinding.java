/*
 * Binds PayPasswordSmsFragment's seven views and routes their events to its annotated methods.
 * Text changes in the code field go to onTextChanged, and clicks on the get-code and confirm views
 * go to clickGetCode and clickConfirm. Each view comes from a required lookup that throws when the
 * id is missing or the type differs. All wiring happens in the constructor, so none of the
 * fragment's handlers can fire before it is bound.
 */
package org.sydetix.dao.mall.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class PayPasswordSmsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the watcher attached to the code field.
     */
    private TextWatcher codeWatcher;

    @UiThread
    public PayPasswordSmsFragment_ViewBinding(final PayPasswordSmsFragment fragment, View source) {
        fragment.mTvSetPayPwdFirstTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_from_tips, "field 'mTvSetPayPwdFirstTips'", TextView.class);
        fragment.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_tips, "field 'mTvTips'", TextView.class);
        // Fetched as a plain View first because the same view both fills the field and receives
        // the watcher.
        View view = Utils.findRequiredView(source, R.id.et_phone_sms_code, "field 'mEtCode' and method 'onTextChanged'");
        fragment.mEtCode = Utils.castView(view, R.id.et_phone_sms_code, "field 'mEtCode'", EditText.class);
		codeWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				fragment.onTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
        ((TextView) view).addTextChangedListener(codeWatcher);
        view = Utils.findRequiredView(source, R.id.tv_phone_sms_get, "field 'mBtnGetCode' and method 'clickGetCode'");
        fragment.mBtnGetCode = Utils.castView(view, R.id.tv_phone_sms_get, "field 'mBtnGetCode'", TextView.class);
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a double tap sends one SMS request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramAnonymousView) {
                fragment.clickGetCode();
            }
        });
        fragment.mTvRegetCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_reget_time, "field 'mTvRegetCodeTime'", TextView.class);
        fragment.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_error, "field 'mTvErrorTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm' and method 'clickConfirm'");
        fragment.mBtnConfirm = Utils.castView(view, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm'", Button.class);
        // The same debounce applies to confirm, so a double tap starts one verification.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramAnonymousView) {
                fragment.clickConfirm();
            }
        });
    }

    /**
     * Empty, so the fields and listeners stay in place after unbind.
     */
    @Override
    public void unbind() {
    }
}
