/*
 * Connects ChangePhoneNumberInfoFragment to its inflated layout: it looks up the phone text view
 * and change button by id, stores them in the fragment's fields, and routes button taps to
 * clickBtnChange.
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

public class ChangePhoneNumberInfoFragment_ViewBinding implements Unbinder {

    @UiThread
    public ChangePhoneNumberInfoFragment_ViewBinding(final ChangePhoneNumberInfoFragment target, View source) {
        View view;
        target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_info_mobile, "field 'tvPhoneNumber'", TextView.class);
        // findRequiredView throws when the id is missing from the layout, so a renamed view fails
        // at bind time; the debouncing listener collapses taps that arrive in quick succession.
        view = Utils.findRequiredView(source, R.id.btn_changephonenumber_info_change, "field 'mBtnChange' and method 'clickBtnChange'");
        target.mBtnChange = Utils.castView(view, R.id.btn_changephonenumber_info_change, "field 'mBtnChange'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnChange();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
