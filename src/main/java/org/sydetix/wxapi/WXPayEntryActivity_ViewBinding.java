/*
 * Connects WXPayEntryActivity's toolbar and acknowledge button from its layout, looking each up as
 * a required view and casting it to the field's type. It also gives the button a debouncing click
 * listener that calls clickKnownBtn, which closes the activity.
 */
package org.sydetix.wxapi;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
    @UiThread
    public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btn_wxpay_entry_known, "field 'mBtnKnown' and method 'clickKnownBtn'");
        target.mBtnKnown = Utils.castView(view, R.id.btn_wxpay_entry_known, "field 'mBtnKnown'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickKnownBtn();
            }
        });
    }

    /**
     * Does nothing; the fields and the listener stay set after unbinding.
     */
    @Override
    public void unbind() {
    }
}
