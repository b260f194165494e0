/*
 * Connects an inflated AddMeWayActivity layout to the activity. The constructor looks up the five
 * switches by id and assigns them to the activity's fields, then attaches to each of the five rows
 * a click listener that forwards the tap to clickEvent. It must run after the layout is set,
 * because every lookup is required and fails when its id is absent from source.
 */
package org.sydetix.dao.setting;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class AddMeWayActivity_ViewBinding implements Unbinder {

    /**
     * findRequiredViewAsType and findRequiredView throw when an id is missing or the view has
     * another type, and the quoted field or method description goes into the message. A layout
     * mismatch therefore fails at bind time rather than leaving a null field.
     */
    @UiThread
    public AddMeWayActivity_ViewBinding(final AddMeWayActivity target, View source) {
        View view;
        target.mSwitchPhone = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_phone, "field 'mSwitchPhone'", Switch.class);
        target.mSwitchUserName = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_username, "field 'mSwitchUserName'", Switch.class);
        target.mSwitchGroupChat = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_groupchat, "field 'mSwitchGroupChat'", Switch.class);
        target.mSwitchQrcode = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_qrcode, "field 'mSwitchQrcode'", Switch.class);
        target.mSwitchContactCard = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_contactcard, "field 'mSwitchContactCard'", Switch.class);
        view = Utils.findRequiredView(source, R.id.lv_addmeway_phone, "method 'clickEvent'");
        // Wrapping clickEvent in DebouncingOnClickListener filters out clicks that arrive in very
        // quick succession. One local view variable is reused for each row lookup.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_addmeway_groupchat, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_addmeway_qrcode, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_addmeway_contactcard, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_addmeway_username, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
    }

    @Override
    public void unbind() {
        // No references are kept here, so there is nothing to release.
    }
}
