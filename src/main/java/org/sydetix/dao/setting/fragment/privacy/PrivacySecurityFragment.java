/*
 * Shows the fuller privacy and security screen. It has switches for search by phone, SMS-code
 * login restriction, read receipts and online status, plus rows leading to the password, friend
 * verification, blacklist and safe password screens. Every switch is first filled from the cached
 * UserConfig in CurrentUserManager. Toggles send the inverted switch state to the server: two go
 * as protobuf requests over NettyEndpoint wrapped in an Observable, and two go through
 * UserSettingRepository. In each case the switch and the cache change only on errorCode 0. The
 * loginPwdSet flag, refreshed on each resume, decides whether the password actions modify an
 * existing login password or first require one to be set.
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
import android.widget.Toast;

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
import app.chat.display.TimeoutErrors;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.fragment.ForgetPwdChoiceFragment;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ConfirmDialog.ConfirmCallback;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Components.Switch;

public class PrivacySecurityFragment extends BaseFragment {
    @BindView(R.id.switch_search)
    Switch searchSwitch;
    @BindView(R.id.switch_sms_code)
    Switch smsCodeSwitch;
    @BindView(R.id.iv_notify)
    ImageView imgNotify;
    @BindView(R.id.tv_set_psd)
    TextView tvPassword;
    @BindView(R.id.lv_forbid_sms_code)
    LinearLayout lvSmsSwitch;

    @BindView(R.id.tv_sms_tip)
    TextView tvSmsTip;
    @BindView(R.id.switch_receipt)
    Switch mSwitchReceipt;
    @BindView(R.id.switch_onlinestatus)
    Switch mSwitchOnlineStatus;
    @BindView(R.id.tv_safe_psd_state)
    TextView mTvSafePsd;

    /**
     * Mirrors config.loginPwd as of the last onResume and is read by clickForgetPwd and the
     * set-password row. It starts false, so before the first resume both behave as if no password
     * exists.
     */
    private boolean loginPwdSet;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_privacy_security, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Unlike the simpler privacy screen, nothing here refetches from the server; all four
        // switches come from the local cache.
        setupHeaderView(LocaleManager.getLocalizedString("PrivacySettings", R.string.PrivacySettings));
        refreshSearchSwitch();
        refreshSmsCodeSwitch();
        refreshReceiptState();
        refreshOnlineStatus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void searchByPhoneEnable() {
        // Passes the inverse of the shown state; the switch flips only if the server accepts the
        // change.
        updateSearchByPhone(!searchSwitch.isChecked());
    }

    @OnClick
    public void enableLoginBySms() {
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // Reads the cached config directly rather than loginPwdSet, so it sees the current value
        // even between resumes. Without a login password the restriction is not sent, and the
        // dialog offers a route to the set-password screen.
        if (config != null && config.loginPwd) {
            updateSmsLoginRestriction(!smsCodeSwitch.isChecked());
        } else {
            showDialog("", LocaleManager.getLocalizedString("ForbidLoginBySmsSetPwdFirst", R.string.ForbidLoginBySmsSetPwdFirst),
                    LocaleManager.getLocalizedString("GoSetting", R.string.GoSetting), LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            startActivity(new PackageIntent("org.sydetix.dao.setting.SetPassWordActivity"));
                        }
                    });
        }
    }

    @OnClick
    public void clickForgetPwd() {
        // The reset flow is offered only when a login password exists. Otherwise an OK dialog says
        // a password must be set first.
        if (loginPwdSet) {
            UserConfig config = CurrentUserManager.getInstance().getUserConfig();
            // With no cached config there is no phone number to pass, so the tap does nothing.
            if (config == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // The phone number and language code reach the next fragment as arguments under these
            // keys.
            bundle.putString("USER.KEY_PHONE", config.phone);
            bundle.putString("USER.KEY_LANGCODE", config.langCode);
            ForgetPwdChoiceFragment fragment = new ForgetPwdChoiceFragment();
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdChoiceFragment.class.getSimpleName());
        } else {
            ((BaseActivity) getActivity()).showOkDialog(getString(R.string.can_after_set_pwd));
        }
    }

    private void updateSearchByPhone(final boolean enable) {
        showLoadingProgressDialog("");
        // The request is built and sent when the Observable is subscribed on the io scheduler. The
        // network callback pushes its response into the emitter, and the result is observed on the
        // main thread so the switch can be updated.
        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>> emitter) throws Exception {
                SGUserRpc.UpdateFindMeByPhoneNumberConfigReq.Builder builder = SGUserRpc.UpdateFindMeByPhoneNumberConfigReq.newBuilder();
                builder.setFindMeByPhoneNumberFlag(enable);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response resp) {
                        emitter.onNext(resp);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp> resp) throws Exception {
                        hideLoadingProgressDialog();
                        // A null response only hides the progress dialog, and the switch keeps its
                        // old state.
                        if (resp != null) {
                            if (resp.errorCode == 0) {
                                // Cache first, then switch, so the next refreshSearchSwitch agrees
                                // with what is shown.
                                CurrentUserManager.getInstance().setEnableFindByPhone(enable);
                                searchSwitch.setChecked(enable);
                            } else {
                                // Non-zero codes are passed, with the activity, to
                                // MessageUtils.handleTimeoutError. The switch is left unchanged
                                // either way.
                                if (MessageUtils.handleTimeoutError(getActivity(), resp.errorCode)) {
                                    return;
                                }
                            }
                        }
                    }
                });
    }


    private void updateSmsLoginRestriction(final boolean enable) {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>> emitter) throws Exception {
                // Same pattern as updateSearchByPhone, but this request sets the restriction flag
                // for login by passcode.
                SGUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.Builder builder = SGUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.newBuilder();
                builder.setRestrictionLoginByPasscodeFlag(enable);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response resp) {
                        emitter.onNext(resp);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp> resp) throws Exception {
                        hideLoadingProgressDialog();
                        if (resp.errorCode == 0) {
                            // On success the value is stored through setSwitch1, which is the
                            // field refreshSmsCodeSwitch reads back as switch1.
                            CurrentUserManager.getInstance().setSwitch1(enable);
                            smsCodeSwitch.setChecked(enable);
                        } else {
                            if (MessageUtils.handleTimeoutError(getActivity(), resp.errorCode)) {
                                return;
                            }
                        }
                    }
                });
    }

    private void refreshSearchSwitch() {
        // With no cached config the switch defaults to on. The config is fetched twice, once for
        // the null check and once for the value.
        boolean enableFindByPhone = CurrentUserManager.getInstance().getUserConfig() != null ? CurrentUserManager.getInstance().getUserConfig().getMEnableFindByPhone() : true;
        searchSwitch.setChecked(enableFindByPhone);
    }


    private void refreshSmsCodeSwitch() {
        // Reads switch1 into the SMS code switch and defaults to on when there is no config.
        boolean enableFindByPhone = CurrentUserManager.getInstance().getUserConfig() != null ? CurrentUserManager.getInstance().getUserConfig().switch1 : true;
        smsCodeSwitch.setChecked(enableFindByPhone);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so coming back from the set-password or safe-password screens
        // updates the flag, the notify icon and the safe password hint.
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        setLoginPwdState(config != null && config.loginPwd);
        refreshSafePasswordState();

        // Only receipts are refreshed here; the online status switch keeps whatever state it last
        // had.
        refreshReceiptState();
    }

    public void setLoginPwdState(boolean isSet) {
        loginPwdSet = isSet;
        // The notify icon is shown only while no login password is set.
        if (isSet) {
            imgNotify.setVisibility(View.GONE);
        } else {
            imgNotify.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_friend_verify:
                startActivity(new PackageIntent("org.sydetix.dao.setting.FriendConfirmActivity"));
                break;
            case R.id.tv_black_list:
                ((BaseActivity) getActivity()).addFragment(new BlackListFragment(), BlackListFragment.class.getSimpleName());
                break;
            case R.id.lv_set_psd:
                // Opens the change-password screen when a password is set, otherwise the screen
                // for setting one.
                if (loginPwdSet)
                    startActivity(new PackageIntent("org.sydetix.dao.setting.ModifyPasswordActivity"));
                else
                    startActivity(new PackageIntent("org.sydetix.dao.setting.SetPassWordActivity"));
                break;
            default:
                break;
        }
    }

    @OnClick
    public void onClickSafePsd() {
        startActivity(new PackageIntent("org.sydetix.dao.setting.SafePasswordActivity"));
    }

    private void refreshSafePasswordState() {
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // A missing config is treated like an empty password, so the state text is hidden.
        String password = config != null ? config.getSafePassword() : "";
        if (!TextUtils.isEmpty(password)) {
            mTvSafePsd.setVisibility(View.VISIBLE);
        } else {
            mTvSafePsd.setVisibility(View.GONE);
        }
    }


    @OnClick
    public void clickOnlineStatus() {
        showLoadingProgressDialog("");
        // The inverse of the shown state is requested; for example, unchecked (false) asks for
        // true. The switch follows only on errorCode 0.
        final boolean onlineStatusState = !mSwitchOnlineStatus.isChecked();

        UserSettingRepository.getInstance().updateOnlineStatusConfig(onlineStatusState).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response resp) throws Exception {
                hideLoadingProgressDialog();
                if (resp != null && resp.errorCode == 0) {
                    mSwitchOnlineStatus.setChecked(onlineStatusState);
                    CurrentUserManager.getInstance().setOnlineStatusState(onlineStatusState);
                } else if (resp != null && resp.errorCode == TimeoutErrors.SEND_TIMEOUT_CODE) {
                    // A timeout gets its own message. Any other failure, including a null
                    // response, gets the generic failure toast.
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("network_req_fail", R.string.network_req_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick
    public void clickReadReceiptState() {
        showLoadingProgressDialog("");
        // Same toggle-then-confirm flow, applied to read receipts and to setUserReceiptState.
        final boolean state = !mSwitchReceipt.isChecked();

        UserSettingRepository.getInstance().updateReadReceiptConfig(state).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response resp) throws Exception {
                hideLoadingProgressDialog();
                if (resp != null && resp.errorCode == 0) {
                    mSwitchReceipt.setChecked(state);
                    CurrentUserManager.getInstance().setUserReceiptState(state);
                } else if (resp != null && resp.errorCode == TimeoutErrors.SEND_TIMEOUT_CODE) {
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("network_req_fail", R.string.network_req_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshOnlineStatus() {
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // Defaults to on without a cached config.
        boolean onlineStatusState = config != null ? config.getOnlineStatusState() : true;
        mSwitchOnlineStatus.setChecked(onlineStatusState);
    }

    private void refreshReceiptState() {
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // Defaults to on without a cached config.
        boolean receiptState = config != null ? config.getUserReceiptState() : true;
        mSwitchReceipt.setChecked(receiptState);
    }
}
