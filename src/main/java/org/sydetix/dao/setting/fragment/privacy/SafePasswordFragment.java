/*
 * Shows the safe-password settings page. A master switch records whether a safe password is
 * stored, and a panel holding a protection switch and a network-lock switch is shown only while it
 * is on. Turning the master switch off clears the stored password and both sub-flags at once.
 * Turning it on, or tapping the modify entry, pushes SetSafePsdFragment onto the hosting
 * BaseActivity with a type byte. Each sub-switch asks for confirmation only when being turned on.
 * Every click handler reads a switch's current checked state to choose its branch, then sets the
 * new state itself.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class SafePasswordFragment extends BaseFragment {
    @BindView(R.id.switch_safe_psd)
    Switch switchSafePsd;

    @BindView(R.id.lv_protect)
    LinearLayout lvProtect;

    @BindView(R.id.switch_safe_protect)
    Switch switchSafeProtect;

    @BindView(R.id.switch_net_lock)
    Switch switchNetLock;

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.safe_psd));
        // Switches are refreshed here only when a non-empty safe password is stored; otherwise
        // refreshSwitches is not called, so the master switch and panel keep the state the layout
        // gives them.
        if (!TextUtils.isEmpty(CurrentUserManager.getInstance().getUserConfig().getSafePassword())) {
            refreshSwitches(true);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_safe_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick
    public void onClickSafePsdSwitch() {
        // A checked master switch means a password is stored, so this tap turns everything off.
        // The password becomes the empty string and both sub-flags are written false before the
        // panel is hidden, so a later refreshSwitches(true) reads false for both.
        if (switchSafePsd.isChecked()) {
            CurrentUserManager.getInstance().setSafePassword("");
            CurrentUserManager.getInstance().setSafeProtectState(false);
            CurrentUserManager.getInstance().setSwitch2(false);
            refreshSwitches(false);//保险箱开，点开关关闭保险箱
        } else {
            // Unchecked branch: the master switch is not changed here; only the set-password
            // screen (type 0) is opened.
            Bundle bundle = new Bundle();
            bundle.putByte("type", (byte) 0);//type:  0=设置密码，1=重置密码'
            SetSafePsdFragment fragment = new SetSafePsdFragment();
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(fragment, SetSafePsdFragment.class.getSimpleName());
        }
    }


    @OnClick
    public void onClickSafeProtect() {
        // Turning protection on goes through a dialog. Cancel only dismisses it, leaving both the
        // switch and the stored flag off; confirm updates the switch and the stored flag together.
        if(!switchSafeProtect.isChecked()){
            showDialog("", getString(R.string.tip_safe_protect), getString(R.string.OK), getString(R.string.Cancel), new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    dismissDialog();
                }
            }, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    switchSafeProtect.setChecked(true);
                    CurrentUserManager.getInstance().setSafeProtectState(true);
                }
            });
        }else{
            // Turning protection off needs no confirmation and is written immediately.
            switchSafeProtect.setChecked(false);
            CurrentUserManager.getInstance().setSafeProtectState(false);
        }
    }

    @OnClick
    public void onClickNetLock() {
        // Same pattern as onClickSafeProtect, but the state is persisted through setSwitch2.
        if(!switchNetLock.isChecked()){
            showDialog("", getString(R.string.tip_safe_net_lock), getString(R.string.OK), getString(R.string.Cancel), new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    dismissDialog();
                }
            }, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    switchNetLock.setChecked(true);
                    CurrentUserManager.getInstance().setSwitch2(true);
                }
            });
        }else{
            switchNetLock.setChecked(false);
            CurrentUserManager.getInstance().setSwitch2(false);
        }
    }

    /**
     * Drives the master switch and the visibility of the lvProtect panel. The two sub-switches are
     * reloaded from the user config only when isChecked is true; when false they keep their
     * previous checked state but are hidden.
     */
    public void refreshSwitches(boolean isChecked) {
        switchSafePsd.setChecked(isChecked);
        lvProtect.setVisibility(isChecked?View.VISIBLE:View.GONE);
        if(isChecked){
            boolean safeProtectState = CurrentUserManager.getInstance().getUserConfig().getSafeProtectState();
            switchSafeProtect.setChecked(safeProtectState);
            boolean switch2 = CurrentUserManager.getInstance().getUserConfig().getSwitch2();
            switchNetLock.setChecked(switch2);
        }
    }

    @OnClick
    public void onClickSetSafePsd() {
        Bundle bundle = new Bundle();
        // Always opens the password screen in reset mode (type 1), whatever the current master
        // switch state.
        bundle.putByte("type", (byte) 1);//type:  0=设置密码，1=重置密码'
        SetSafePsdFragment fragment = new SetSafePsdFragment();
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(fragment, SetSafePsdFragment.class.getSimpleName());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item triggers onBackPressed, then still returns the superclass result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
