/*
 * Connects TestMsgSendActivity's fields to views in the inflated layout and routes clicks to its
 * onClick. Each field is found by id and cast to its declared type; a missing id or wrong type
 * throws with a message naming the field or method. Six views get a listener that forwards to
 * target.onClick: the order and random check boxes and the stop, select-message, network and setup
 * buttons. onClick then switches on the view id. unbind does nothing, so the fields stay set after
 * it.
 */
package org.sydetix.tester;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class TestMsgSendActivity_ViewBinding implements Unbinder {

    /**
     * target is final because the anonymous listeners below capture it.
     */
    @UiThread
    public TestMsgSendActivity_ViewBinding(final TestMsgSendActivity target, View source) {
        target.sendIntervalText = Utils.findRequiredViewAsType(source, R.id.et_send_interval, "field 'sendIntervalText'", EditText.class);
        target.sendTimesText = Utils.findRequiredViewAsType(source, R.id.et_send_times, "field 'sendTimesText'", EditText.class);
        target.textCBox = Utils.findRequiredViewAsType(source, R.id.cb_text, "field 'textCBox'", CheckBox.class);
        // The same view is cast into the field and given the listener, so both refer to one
        // object.
        View view2;
        view2 = Utils.findRequiredView(source, R.id.cb_text_order, "field 'textOrderCBox' and method 'onClick'");
        target.textOrderCBox = Utils.castView(view2, R.id.cb_text_order, "field 'textOrderCBox'", CheckBox.class);
        // DebouncingOnClickListener drops further clicks until the main thread has finished
        // dispatching the current one, so a double tap reaches onClick once.
        view2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3;
        view3 = Utils.findRequiredView(source, R.id.cb_text_random, "field 'textRandomCBox' and method 'onClick'");
        target.textRandomCBox = Utils.castView(view3, R.id.cb_text_random, "field 'textRandomCBox'", CheckBox.class);
        view3.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The two number fields and the two text labels get no click handler; only their
        // references are set.
        target.textStartNumEText = Utils.findRequiredViewAsType(source, R.id.et_start_num, "field 'textStartNumEText'", EditText.class);
        target.textEndNumEText = Utils.findRequiredViewAsType(source, R.id.et_end_num, "field 'textEndNumEText'", EditText.class);
        View view4;
        view4 = Utils.findRequiredView(source, R.id.btn_stop, "field 'stopButton' and method 'onClick'");
        target.stopButton = Utils.castView(view4, R.id.btn_stop, "field 'stopButton'", Button.class);
        view4.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.stateText = Utils.findRequiredViewAsType(source, R.id.state_text, "field 'stateText'", TextView.class);
        View view5;
        view5 = Utils.findRequiredView(source, R.id.btn_select_msg, "field 'selectMsgButton' and method 'onClick'");
        target.selectMsgButton = Utils.castView(view5, R.id.btn_select_msg, "field 'selectMsgButton'", Button.class);
        view5.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.textSelectMsg = Utils.findRequiredViewAsType(source, R.id.txt_select_msg, "field 'textSelectMsg'", TextView.class);
        View view6;
        view6 = Utils.findRequiredView(source, R.id.start_net, "field 'startNetBtn' and method 'onClick'");
        target.startNetBtn = Utils.castView(view6, R.id.start_net, "field 'startNetBtn'", Button.class);
        view6.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // btn_setup has no field. It is looked up only to attach the listener that reaches
        // applySettings through onClick.
        View view7;
        view7 = Utils.findRequiredView(source, R.id.btn_setup, "method 'onClick'");
        view7.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
    }
}
