/*
 * Connects TradeConfirmFragment's order text, amount text and pay button to its layout and routes
 * taps on pay to onPay; ButterKnife.bind in initView runs this constructor.
 */
package org.sydetix.dao.pay.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class TradeConfirmFragment_ViewBinding implements Unbinder {
    @UiThread
    public TradeConfirmFragment_ViewBinding(final TradeConfirmFragment target, View source) {
        target.orderNoText = Utils.findRequiredViewAsType(source, R.id.order, "field 'orderNoText'", TextView.class);
        target.couponText = Utils.findRequiredViewAsType(source, R.id.coupon_num, "field 'couponText'", TextView.class);
        View view;
        // The pay view is looked up once and used both for the payBtn field and as the click
        // source; a missing id throws, with the quoted description in the message.
        view = Utils.findRequiredView(source, R.id.pay, "field 'payBtn' and method 'onPay'");
        target.payBtn = Utils.castView(view, R.id.pay, "field 'payBtn'", Button.class);
        // Debouncing drops rapid repeat taps that would otherwise call onPay again before the
        // first one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onPay();
            }
        });
    }

    @UiThread
    @Override
    public void unbind() {
    }
}
