/*
 * Binds PaymentActivity's toolbar and content container from the given view. ButterKnife's
 * required-view lookup throws if either id is missing or has another view type. unbind leaves both
 * fields set.
 */
package org.sydetix.dao.pay;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class PaymentActivity_ViewBinding implements Unbinder {

    @UiThread
    public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {

    }
}
