/*
 * Wires the views of the SMS code screen into BasePhoneSmsFragment's fields and routes their
 * events to its handlers: text changes on the code field, and clicks on the get-code and confirm
 * views. The constructor looks up each required view by id, casts it to the field's type and
 * attaches listeners. It keeps the watched views and the watcher itself so that unbind can detach
 * exactly those listeners and clear every bound field.
 */
package org.sydetix.dao.common.fragment;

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

public class BasePhoneSmsFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the binding as released.
     */
    private BasePhoneSmsFragment target;

    private View viewCode;

    private View viewGetCode;

    private View viewConfirm;

    /**
     * Kept so unbind can remove this exact watcher instance from the code field.
     */
    private TextWatcher textWatcher;

    @UiThread
    public BasePhoneSmsFragment_ViewBinding(final BasePhoneSmsFragment target, View source) {
        this.target = target;

        target.mTvTopTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_from_tips, "field 'mTvTopTips'", TextView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_tips, "field 'mTvTips'", TextView.class);

        View view;
        // The description string only names the field and method in the error raised when the id
        // is not found in the layout.
        view = Utils.findRequiredView(source, R.id.et_phone_sms_code, "field 'mEtCode' and method 'onTextChanged'");
        target.mEtCode = Utils.castView(view, R.id.et_phone_sms_code, "field 'mEtCode'", EditText.class);
        // Only onTextChanged is forwarded; the before and after callbacks do nothing.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        viewCode = view;

        view = Utils.findRequiredView(source, R.id.tv_phone_sms_get, "field 'mTvGetCode' and method 'clickGetCode'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_phone_sms_get, "field 'mTvGetCode'", TextView.class);
        viewGetCode = view;
        // ButterKnife's debouncing listener drops rapid repeated clicks, so one tap on the view
        // triggers at most one code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGetCode();
            }
        });

        target.mTvRegetCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_reget_time, "field 'mTvRegetCodeTime'", TextView.class);
        target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_error, "field 'mTvErrorTips'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm' and method 'clickConfirm'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm'", Button.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickConfirm();
            }
        });
    }

    /**
     * Detaches the text watcher and click listeners and clears the bound fields.
     */
    @Override
    public void unbind() {
        // A second unbind call finds target null and returns early, so the listeners are not
        // detached twice.
        BasePhoneSmsFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.mTvTopTips = null;
        target.mTvTips = null;
        target.mEtCode = null;
        target.mTvGetCode = null;
        target.mTvRegetCodeTime = null;
        target.mTvErrorTips = null;
        target.mBtnConfirm = null;

        ((TextView) viewCode).removeTextChangedListener(textWatcher);
        textWatcher = null;
        viewCode = null;
        // Clearing both click listeners stops the released views from calling back into the
        // fragment.
        viewGetCode.setOnClickListener(null);
        viewGetCode = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
