/*
 * Connects ChangePhoneNumberNewPhoneFragment to its layout: it fills the five view fields by id
 * and attaches two click handlers, the country text view calling clickTvCountry and the Next
 * button calling clickBtnNext.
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

public class ChangePhoneNumberNewPhoneFragment_ViewBinding implements Unbinder {

    @UiThread
    public ChangePhoneNumberNewPhoneFragment_ViewBinding(final ChangePhoneNumberNewPhoneFragment target, View source) {
        View view;
        target.tvCurrentPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_newphone_currentphone, "field 'tvCurrentPhoneNumber'", TextView.class);
        // The country text view is both a bound field and a click target, so it is looked up once
        // as a plain View and then cast, which puts the listener on the same object.
        view = Utils.findRequiredView(source, R.id.tv_changephonenumber_newphone_country, "field 'tvCountry' and method 'clickTvCountry'");
        target.tvCountry = Utils.castView(view, R.id.tv_changephonenumber_newphone_country, "field 'tvCountry'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTvCountry();
            }
        });
        // findRequiredViewAsType fails at bind time if the id is absent or the view is not of the
        // given class, so layout changes surface as soon as the fragment binds.
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_newphone_error, "field 'tvError'", TextView.class);
        target.icInput = Utils.findRequiredViewAsType(source, R.id.ic_changephonenumber_newphone_input, "field 'icInput'", InputCell.class);
        view = Utils.findRequiredView(source, R.id.btn_changephonenumber_newphone_next, "field 'btnNext' and method 'clickBtnNext'");
        target.btnNext = Utils.castView(view, R.id.btn_changephonenumber_newphone_next, "field 'btnNext'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnNext();
            }
        });
    }

    /**
     * unbind does nothing; the fields stay set.
     */
    @Override
    public void unbind() {
    }
}
