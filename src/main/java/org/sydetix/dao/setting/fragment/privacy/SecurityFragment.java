/*
 * Security settings screen covering the login password, friend verification, forgotten password,
 * the SMS-code login restriction and an indicator for a stored safe password. hasPassword is
 * recomputed on every onResume from the user config's loginPwd flag. It decides which password
 * activity opens and whether the forgot-password flow may start. The SMS switch first shows the
 * locally cached switch1 value, is re-read after the startup privacy-config fetch succeeds, and
 * changes on a tap only after the server accepts the update. Other screens are opened by
 * class-name strings through PackageIntent.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.fragment.ForgetPwdChoiceFragment;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.helper.StartupConfig;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Components.Switch;

public class SecurityFragment extends BaseFragment {

    /**
     * Stays false until the first onResume, so before then the password row opens the set-password
     * screen and forgot-password shows the explanatory dialog.
     */
    private boolean hasPassword;

    @BindView(R.id.iv_notify)
    ImageView imgNotify;

    @BindView(R.id.lv_forbid_sms_code)
    LinearLayout lvSmsSwitch;

    @BindView(R.id.switch_sms_code)
    Switch smsCodeSwitch;

    @BindView(R.id.tv_sms_tip)
    TextView tvSmsTip;

    @BindView(R.id.tv_set_psd)
    TextView tvPassword;

    @BindView(R.id.tv_safe_psd_state)
    TextView mTvSafePsd;

    @OnClick
    public void onClick(View v) {
        // One handler serves two views, told apart by the clicked view's id.
        switch (v.getId()) {
            case R.id.lv_set_psd:
                // An existing login password leads to the modify screen; otherwise the user is
                // sent to set one.
                if (hasPassword) {
                    startActivity(new PackageIntent("org.sydetix.dao.setting.ModifyPasswordActivity"));
                } else {
                    startActivity(new PackageIntent("org.sydetix.dao.setting.SetPassWordActivity"));
                }

                break;
            case R.id.tv_friend_verify:
                startActivity(new PackageIntent("org.sydetix.dao.setting.FriendConfirmActivity"));
                break;
        }
    }

    @OnClick
    public void clickForgetPwd() {
        // Password recovery is refused without a login password; an OK dialog explains why.
        if (!hasPassword) {
            ((BaseActivity) getActivity()).showOkDialog(getString(R.string.can_after_set_pwd));
            return;
        }
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        // With no config there is no phone or language code to pass on, so the tap does nothing.
        if (userConfig == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The phone number and language code from the config travel as string extras under these
        // keys.
        bundle.putString("USER.KEY_PHONE", userConfig.phone);
        bundle.putString("USER.KEY_LANGCODE", userConfig.langCode);
        ForgetPwdChoiceFragment forgetPwdChoiceFragment = new ForgetPwdChoiceFragment();
        forgetPwdChoiceFragment.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(forgetPwdChoiceFragment, ForgetPwdChoiceFragment.class.getSimpleName());
    }

    @OnClick
    public void enableLoginBySms() {
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // The request carries the opposite of the current checked state. The switch itself is not
        // flipped until the server replies, in updateSmsLogin. Without a login password a dialog
        // instead offers to open SetPassWordActivity.
        if (config != null && config.loginPwd) {//已经设置登录密码
            updateSmsLogin(!smsCodeSwitch.isChecked());//改变switch
        } else {
            showDialog("", LocaleManager.getLocalizedString("ForbidLoginBySmsSetPwdFirst", R.string.ForbidLoginBySmsSetPwdFirst), LocaleManager.getLocalizedString("GoSetting", R.string.GoSetting), LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    startActivity(new PackageIntent("org.sydetix.dao.setting.SetPassWordActivity"));
                }
            });
            return;
        }
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("Security", R.string.Security));
        // Shows the cached switch value immediately; the fetch below may refresh it later.
        refreshSmsSwitch();

        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is destroyed, so the
        // callback cannot touch views afterwards. Only error code 0 triggers a refresh; any other
        // code leaves the switch as it is.
        StartupConfig.fetchPrivacySecurityConfig()
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Integer>() {
                    @Override
                    public void onNext(Integer errCode) {
                        if (errCode == 0) {
                            refreshSmsSwitch();
                        }
                    }
                });
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_security, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The notify icon is visible exactly when no login password is set.
     */
    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
        if (hasPassword) {
            imgNotify.setVisibility(View.GONE);
        } else {
            imgNotify.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void onClickSafePsd() {
        startActivity(new PackageIntent("org.sydetix.dao.setting.SafePasswordActivity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // A null config counts as having no password.
        setHasPassword(config != null && config.loginPwd);
        refreshSafePsdState();
    }

    /**
     * Shows a loading dialog, then sends the restriction flag through NettyEndpoint. The callback
     * emits the single response and completes. Work is subscribed on the io scheduler and the
     * result handled on the main thread. The dialog is hidden before the error code is checked, so
     * it closes on both success and failure.
     */
    private void updateSmsLogin(final boolean isChecked) {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>> emitter) throws Exception {
                SGUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.Builder builder = SGUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.newBuilder();
                builder.setRestrictionLoginByPasscodeFlag(isChecked);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        })
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp> response) throws Exception {
                        hideLoadingProgressDialog();
                        // On success the flag is persisted as switch1 first and the switch updated
                        // second, so a later refreshSmsSwitch shows the same value.
                        if (response.errorCode == 0) {
                            CurrentUserManager.getInstance().setSwitch1(isChecked);
                            smsCodeSwitch.setChecked(isChecked);
                        } else {
                            // Any non-zero code leaves both the switch and the stored flag
                            // unchanged; handleTimeoutError receives the code to react to it.
                            if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                                return;
                            }
                        }
                    }
                });

    }

    private void refreshSmsSwitch() {
        // A null config defaults the switch to checked.
        boolean switch1 = CurrentUserManager.getInstance().getUserConfig() != null ? CurrentUserManager.getInstance().getUserConfig().switch1 : true;
        smsCodeSwitch.setChecked(switch1);
    }

    private void refreshSafePsdState() {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        // A null config is treated as an empty safe password, which hides the label.
        String safePassword = userConfig != null ? userConfig.getSafePassword() : "";

        if (!TextUtils.isEmpty(safePassword)) {
            mTvSafePsd.setVisibility(View.VISIBLE);
        } else {
            mTvSafePsd.setVisibility(View.GONE);
        }
    }
}
