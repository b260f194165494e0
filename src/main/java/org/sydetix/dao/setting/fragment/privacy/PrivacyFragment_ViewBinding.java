/*
 * Connects a PrivacyFragment to its inflated layout. The constructor looks up the two switches by
 * id into the fragment's fields and attaches click listeners to four rows, each of which calls one
 * of the fragment's handlers. unbind reverses this: it clears the fragment's fields and detaches
 * each listener, so neither the fragment nor the listeners refer to the views any longer.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class PrivacyFragment_ViewBinding implements Unbinder {
    private PrivacyFragment target;

    private View viewAddMeWay;

    private View viewBlackList;

    private View viewReceipt;

    private View viewOnlineStatus;

    @UiThread
    public PrivacyFragment_ViewBinding(final PrivacyFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view is not a Switch, so the layout must
        // contain both switches.
        target.mSwitchReceipt = Utils.findRequiredViewAsType(source, R.id.switch_receipt, "field 'mSwitchReceipt'", Switch.class);
        target.mSwitchOnlineStatus = Utils.findRequiredViewAsType(source, R.id.switch_onlinestatus, "field 'mSwitchOnlineStatus'", Switch.class);
        View view;
        // Rows are looked up to attach listeners. They are kept only so unbind can detach them.
        view = Utils.findRequiredView(source, R.id.tv_privacy_addmeway, "method 'onClick'");
        viewAddMeWay = view;
        // The debouncing listener ignores a further tap until the main thread has handled the
        // current one, so a quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The blacklist row shares the fragment's onClick, which tells rows apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_black_list, "method 'onClick'");
        viewBlackList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The whole receipt row, not the switch itself, triggers the toggle. The same holds for
        // the online status row below.
        view = Utils.findRequiredView(source, R.id.lv_receipt, "method 'clickReadReceiptState'");
        viewReceipt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickReadReceiptState();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_onlinestatus, "method 'clickOnlineStatus'");
        viewOnlineStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOnlineStatus();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyFragment target = this.target;
        // A second unbind returns quietly instead of failing, because target is already null by
        // then.
        if (target == null) return;
        this.target = null;

        target.mSwitchReceipt = null;
        target.mSwitchOnlineStatus = null;

        // Each listener holds the fragment, so it is removed before the view reference is dropped.
        viewAddMeWay.setOnClickListener(null);
        viewAddMeWay = null;
        viewBlackList.setOnClickListener(null);
        viewBlackList = null;
        viewReceipt.setOnClickListener(null);
        viewReceipt = null;
        viewOnlineStatus.setOnClickListener(null);
        viewOnlineStatus = null;
    }
}
