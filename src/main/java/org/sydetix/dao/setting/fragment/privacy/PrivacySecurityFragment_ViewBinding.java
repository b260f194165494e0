/*
 * Connects a PrivacySecurityFragment to its inflated layout. The constructor fills nine view
 * fields on the fragment by id, checking each view's type, and attaches click listeners to nine
 * rows that forward to the fragment's handlers. unbind clears every field and detaches every
 * listener. Calling it a second time is refused with an exception.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class PrivacySecurityFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value afterwards marks the binding as cleared.
     */
    private PrivacySecurityFragment target;

    private View viewForbidSmsCode;
    private View viewBlackList;
    private View viewSetPsd;
    private View viewFriendVerify;
    private View viewSearchEnable;
    private View viewForgetPwd;
    private View viewReceipt;
    private View viewOnlineStatus;
    private View viewLockPsd;

    @UiThread
    public PrivacySecurityFragment_ViewBinding(final PrivacySecurityFragment target, View source) {
        this.target = target;
        // Each required lookup fails at bind time if the layout lacks the id or the view has a
        // different type, so the layout and these fields must stay in step.
        target.searchSwitch = Utils.findRequiredViewAsType(source, R.id.switch_search, "field 'searchSwitch'", Switch.class);
        target.smsCodeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sms_code, "field 'smsCodeSwitch'", Switch.class);
        target.imgNotify = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'imgNotify'", ImageView.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_set_psd, "field 'tvPassword'", TextView.class);
        View view;
        // This row is both a bound field and a click target. The one lookup is therefore cast to
        // LinearLayout for the field and also kept for its listener.
        view = Utils.findRequiredView(source, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch' and method 'enableLoginBySms'");
        viewForbidSmsCode = view;
        target.lvSmsSwitch = Utils.castView(view, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch'", LinearLayout.class);
        // Debouncing ignores further taps until the main thread has handled the current one, so
        // one quick double tap runs enableLoginBySms only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableLoginBySms();
            }
        });
        target.tvSmsTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_tip, "field 'tvSmsTip'", TextView.class);
        target.mSwitchReceipt = Utils.findRequiredViewAsType(source, R.id.switch_receipt, "field 'mSwitchReceipt'", Switch.class);
        target.mSwitchOnlineStatus = Utils.findRequiredViewAsType(source, R.id.switch_onlinestatus, "field 'mSwitchOnlineStatus'", Switch.class);
        target.mTvSafePsd = Utils.findRequiredViewAsType(source, R.id.tv_safe_psd_state, "field 'mTvSafePsd'", TextView.class);
        // Three rows share the fragment's onClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_black_list, "method 'onClick'");
        viewBlackList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Clicks go to the lv_set_psd row, which has a different id from the tv_set_psd view bound
        // to tvPassword.
        view = Utils.findRequiredView(source, R.id.lv_set_psd, "method 'onClick'");
        viewSetPsd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_friend_verify, "method 'onClick'");
        viewFriendVerify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The search row calls searchByPhoneEnable, which reads the switch itself to decide the
        // new value.
        view = Utils.findRequiredView(source, R.id.lv_search_enable, "method 'searchByPhoneEnable'");
        viewSearchEnable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchByPhoneEnable();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_forget_pwd, "method 'clickForgetPwd'");
        viewForgetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickForgetPwd();
            }
        });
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
        // The safe password row opens its own screen through onClickSafePsd.
        view = Utils.findRequiredView(source, R.id.lv_lock_psd, "method 'onClickSafePsd'");
        viewLockPsd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSafePsd();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacySecurityFragment target = this.target;
        // Unlike the simpler privacy binding, a second unbind throws instead of returning.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the fragment no longer holds views from a layout it has let go.
        target.searchSwitch = null;
        target.smsCodeSwitch = null;
        target.imgNotify = null;
        target.tvPassword = null;
        target.lvSmsSwitch = null;
        target.tvSmsTip = null;
        target.mSwitchReceipt = null;
        target.mSwitchOnlineStatus = null;
        target.mTvSafePsd = null;

        // Each listener holds the fragment, so it is detached before the view reference is
        // dropped.
        viewForbidSmsCode.setOnClickListener(null);
        viewForbidSmsCode = null;
        viewBlackList.setOnClickListener(null);
        viewBlackList = null;
        viewSetPsd.setOnClickListener(null);
        viewSetPsd = null;
        viewFriendVerify.setOnClickListener(null);
        viewFriendVerify = null;
        viewSearchEnable.setOnClickListener(null);
        viewSearchEnable = null;
        viewForgetPwd.setOnClickListener(null);
        viewForgetPwd = null;
        viewReceipt.setOnClickListener(null);
        viewReceipt = null;
        viewOnlineStatus.setOnClickListener(null);
        viewOnlineStatus = null;
        viewLockPsd.setOnClickListener(null);
        viewLockPsd = null;
    }
}
