/*
 * Connects ModifyUserNameFragment's views and callbacks: lv_nick_email, editText, imgClear and
 * tvEmpty are looked up in the inflated layout, text changes in editText go to onTextChanged, and
 * clicks on the clear icon call clearInput. Each lookup fails with an error naming the field or
 * method when the view is missing or of the wrong type.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ModifyUserNameFragment_ViewBinding implements Unbinder {
    private TextWatcher textWatcher;
    @UiThread
    public ModifyUserNameFragment_ViewBinding(ModifyUserNameFragment modifyUserNameFragment, View view) {


        modifyUserNameFragment.lv_nick_email = Utils.findRequiredViewAsType(view, R.id.lv_nick_email, "field 'lv_nick_email'", LinearLayout.class);

        // One lookup serves both the field and the text-changed binding, so its error message
        // names both.
        View view2 = Utils.findRequiredView(view, R.id.et_nick_email, "field 'editText' and method 'onTextChanged'");
        modifyUserNameFragment.editText = Utils.castView(view2, R.id.et_nick_email, "field 'editText'", EditText.class);

        // Only onTextChanged is forwarded to the fragment; the before and after callbacks do
        // nothing.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modifyUserNameFragment.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view2).addTextChangedListener(textWatcher);

        view2 = Utils.findRequiredView(view, R.id.iv_clear, "field 'imgClear' and method 'clearInput'");
        modifyUserNameFragment.imgClear = Utils.castView(view2, R.id.iv_clear, "field 'imgClear'", ImageView.class);
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks before passing one
        // on to clearInput.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                modifyUserNameFragment.clearInput();
            }
        });

        modifyUserNameFragment.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty_notify, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
