/*
 * Connects ModifyEmailFragment's fields and handlers to the inflated view. Each required view is
 * looked up by id and cast into the fragment's field. Text changes in the input are forwarded to
 * onTextChanged, and debounced clicks on the clear icon are routed to clearInput. A lookup fails
 * with the quoted field and method names if the view is missing or has the wrong type.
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

public class ModifyEmailFragment_ViewBinding implements Unbinder {
    /**
     * Holds the watcher that is registered on the input, so the binding keeps a reference to it.
     */
    private TextWatcher textWatcher;

    @UiThread
    public ModifyEmailFragment_ViewBinding(final ModifyEmailFragment target, View source) {

        target.lv_nick_email = Utils.findRequiredViewAsType(source, R.id.lv_nick_email, "field 'lv_nick_email'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.et_nick_email, "field 'editText' and method 'onTextChanged'");
        target.editText = Utils.castView(view2, R.id.et_nick_email, "field 'editText'", EditText.class);
        // Only onTextChanged is forwarded, because the fragment needs its start and count
        // arguments; the before and after callbacks do nothing.
        textWatcher = new TextWatcher() {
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

        ((TextView) view2).addTextChangedListener(this.textWatcher);
        View view3 = Utils.findRequiredView(source, R.id.iv_clear, "field 'imgClear' and method 'clearInput'");
        target.imgClear = Utils.castView(view3, R.id.iv_clear, "field 'imgClear'", ImageView.class);
        // The debouncing listener drops extra taps that arrive before the previous tap has been
        // handled.
        view3.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.clearInput();
            }
        });
        // tvEmpty gets no listener; the fragment only changes its text and visibility.
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_notify, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
