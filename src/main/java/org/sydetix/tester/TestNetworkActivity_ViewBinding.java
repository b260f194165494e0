/*
 * Connects a TestNetworkActivity's layout views to its fields once the layout is inflated. The
 * constructor looks up each id in the source view as a required view, casts it to the field's
 * declared type and assigns it. It also gives the start button a debouncing click listener that
 * passes taps to the activity's onClick.
 */
package org.sydetix.tester;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class TestNetworkActivity_ViewBinding implements Unbinder {
    @UiThread
    public TestNetworkActivity_ViewBinding(final TestNetworkActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.start_net, "field 'startNetBtn' and method 'onClick'");
        target.startNetBtn = Utils.castView(view, R.id.start_net, "field 'startNetBtn'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.addrText = Utils.findRequiredViewAsType(source, R.id.addr_txt, "field 'addrText'", EditText.class);
        target.netDisplayText = Utils.findRequiredViewAsType(source, R.id.net_display, "field 'netDisplayText'", TextView.class);
        target.connTimes = Utils.findRequiredViewAsType(source, R.id.connect_times, "field 'connTimes'", EditText.class);
    }

    /**
     * Does nothing, so the fields and the click listener set by the constructor stay in place
     * after unbinding.
     */
    @Override
    public void unbind() {
    }
}
