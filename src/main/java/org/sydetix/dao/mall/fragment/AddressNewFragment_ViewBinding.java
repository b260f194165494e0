/*
 * Connects AddressNewFragment's annotated fields and handlers to views in its inflated layout.
 * Each field is looked up by id, the name field gets a text watcher that forwards only
 * onTextChanged, and the button gets a debounced click that calls clickBtn. The name view, the
 * button view and the watcher are kept so that unbind can detach them and clear every bound field.
 */
package org.sydetix.dao.mall.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AddressNewFragment_ViewBinding implements Unbinder {
    private AddressNewFragment target;
    /**
     * Kept so unbind can remove the watcher from the same view it was added to.
     */
    private View nameView;
    private View btnView;
    private TextWatcher nameTextWatcher;

    @UiThread
    public AddressNewFragment_ViewBinding(final AddressNewFragment target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.et_address_name, "field 'mName' and method 'onTextChanged'");
        target.mName = Utils.castView(view, R.id.et_address_name, "field 'mName'", EditText.class);
        nameView = view;
        // Only the on-change callback is forwarded, since the fragment binds only that one; the
        // before and after callbacks stay empty.
        nameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(nameTextWatcher);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_address_phone, "field 'mPhone'", EditText.class);
        target.mProvince = Utils.findRequiredViewAsType(source, R.id.et_address_province, "field 'mProvince'", EditText.class);
        target.mCity = Utils.findRequiredViewAsType(source, R.id.et_address_city, "field 'mCity'", EditText.class);
        target.mArea = Utils.findRequiredViewAsType(source, R.id.et_address_area, "field 'mArea'", EditText.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.et_address_add, "field 'mAddress'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_address_btn, "field 'mBtn' and method 'clickBtn'");
        target.mBtn = Utils.castView(view, R.id.tv_address_btn, "field 'mBtn'", TextView.class);
        btnView = view;
        // Debounced so that rapid repeated taps reach clickBtn only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtn();
            }
        });
    }

    @Override
    public void unbind() {
        AddressNewFragment target = this.target;
        // target is cleared before the rest of the work, so a second unbind call returns here and
        // does not touch views already released.
        if (target == null) return;
        this.target = null;

        target.mName = null;
        target.mPhone = null;
        target.mProvince = null;
        target.mCity = null;
        target.mArea = null;
        target.mAddress = null;
        target.mBtn = null;

        ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
        nameTextWatcher = null;
        nameView = null;
        btnView.setOnClickListener(null);
        btnView = null;
    }
}
