/*
 * Connects SecurityFragment to its inflated view: six fields are assigned from required views and
 * five views get click listeners. lv_set_psd and tv_friend_verify both route to onClick(View) and
 * pass the clicked view, so the fragment can branch on its id. lv_forbid_sms_code is both a field
 * and a click target, so it is looked up once, cast for the field, and given the listener. All
 * listeners are ButterKnife DebouncingOnClickListeners, which suppress rapid repeated clicks.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class SecurityFragment_ViewBinding implements Unbinder {
    @UiThread
    public SecurityFragment_ViewBinding(final SecurityFragment target, View source) {
        target.smsCodeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sms_code, "field 'smsCodeSwitch'", Switch.class);
        target.imgNotify = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'imgNotify'", ImageView.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_set_psd, "field 'tvPassword'", TextView.class);
        View view;
        // A single lookup serves both the lvSmsSwitch field and the enableLoginBySms listener;
        // castView fails if the view is not a LinearLayout.
        view = Utils.findRequiredView(source, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch' and method 'enableLoginBySms'");
        target.lvSmsSwitch = Utils.castView(view, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.enableLoginBySms();
            }
        });
        target.tvSmsTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_tip, "field 'tvSmsTip'", TextView.class);
        target.mTvSafePsd = Utils.findRequiredViewAsType(source, R.id.tv_safe_psd_state, "field 'mTvSafePsd'", TextView.class);
        // The clicked view is forwarded so that onClick's switch on getId() selects the password
        // branch.
        view = Utils.findRequiredView(source, R.id.lv_set_psd, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.onClick(unbinder0);
            }
        });
        // Shares onClick with lv_set_psd; the forwarded view's id selects the friend-verification
        // branch.
        view = Utils.findRequiredView(source, R.id.tv_friend_verify, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.onClick(unbinder0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'clickForgetPwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.clickForgetPwd();
            }
        });
        // The safe-password row opens SafePasswordActivity through onClickSafePsd.
        view = Utils.findRequiredView(source, R.id.lv_lock_psd, "method 'onClickSafePsd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.onClickSafePsd();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
