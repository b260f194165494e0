/*
 * Password recovery by SMS code. initExtraData reads phone and langCode from the arguments, caps
 * the code input, registers on EventBus and immediately requests a code. Both sending and
 * validating branch on whether a user is logged in: UserSettingRepository serves logged-in users
 * and LoginManager serves everyone else. Every request shows a loading dialog, is bound to the
 * fragment's DESTROY event, is observed on the main thread and hides the dialog on arrival. A sent
 * code focuses the input and starts the countdown from the server timeout. A validated code opens
 * ForgetPwdResetPwdFragment with the returned token. A CountHolder event with count 1 pops the
 * fragment, and onDestroy unregisters from EventBus.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.bean.CountHolder;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.fragment.BasePhoneSmsFragment;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MessageUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGUserRpc;

public class FindPasswordFragment extends BasePhoneSmsFragment {
    /**
     * Both start empty and are replaced from the arguments. Bundle.getString returns null for a
     * missing key, so they can become null.
     */
    private String phone = "";
    private String langCode = "";

    @Override
    protected String getHeaderTitle() {
        return LocaleManager.getLocalizedString("FindPassword", R.string.FindPassword);
    }

    @Override
    protected String getPhoneNumber() {
        return phone;
    }

    /**
     * Picks the endpoint by login state. The same check in submitCode decides which validation
     * call follows, so both must see the same state.
     */
    @Override
    protected void requestCode() {
        if (CurrentUserManager.isLoggedIn()) {
            sendSmsCodeForSignIn();
        } else {
            sendSmsCodeForSignOut();
        }
    }

    /**
     * Note the argument order here is langCode then phone, the reverse of
     * LoginManager.sendSmsCode. Any nonzero errorCode only shows the network-busy toast.
     */
    private void sendSmsCodeForSignIn() {
        showLoadingProgressDialog("");
        UserSettingRepository.getInstance().sendCode(langCode, phone)
                .compose(this.<Response>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // Hidden before any check, so the dialog is dismissed whatever result
                        // arrives.
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            // Skips the focus, countdown and toast when the host activity is gone
                            // or finishing.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            focusCodeInput();
                            // The payload is cast to the sign-in response type, whose timeout
                            // drives the resend countdown.
                            SGUserRpc.SendCodeWithSignInStatusResp signOutResp = (SGUserRpc.SendCodeWithSignInStatusResp) response.resp;
                            startCountdown(signOutResp.getTimeout());
                            Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Logged-out counterpart of sendSmsCodeForSignIn; it differs only in the endpoint and the
     * response type it casts to.
     */
    private void sendSmsCodeForSignOut() {
        showLoadingProgressDialog("");
        LoginManager.sendSmsCode(phone, langCode)
                .compose(this.<Response>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            focusCodeInput();
                            SGLoginRpc.SendCodeWithSignOutStatusResp signOutResp = (SGLoginRpc.SendCodeWithSignOutStatusResp) response.resp;
                            startCountdown(signOutResp.getTimeout());
                            Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 聚焦验证码输入框并弹出键盘
     */
    private void focusCodeInput() {
        // Runs on the main thread after 100 ms. The host must be a BaseActivity, or the cast that
        // shows the keyboard fails.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtCode.requestFocus();
                ((BaseActivity)getActivity()).showKeyboard(mEtCode);
            }
        }, 100);
    }

    /**
     * The isRegistered guard pairs with the registration in initExtraData, so unregistering
     * happens only if registration did.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Arguments are read before requestCode because both send calls use phone and langCode.
     * Registration happens before the request so CountHolder events can already reach popStack.
     */
    @Override
    protected void initExtraData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString("USER.KEY_PHONE");
            langCode = arguments.getString("USER.KEY_LANGCODE");
        }
        // Limits the code field to at most 8 characters.
        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        EventBus.getDefault().register(this);
        requestCode();
    }

    /**
     * Delivered on the main thread. Only a count of exactly 1 pops this fragment through the host
     * activity; any other count is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popStack(CountHolder countHolder) {
        if (countHolder.getCount() == 1) {
            ((BaseActivity) getActivity()).handleFragmentBack(this);
        }
    }

    /**
     * Sends the code text as typed, without trimming.
     */
    @Override
    protected void submitCode() {
        String code = mEtCode.getText().toString();
        if (CurrentUserManager.isLoggedIn()) {
            validateSignInPasscode(code);
        } else {
            validateSignOutPasscode(code);
        }
    }

    /**
     * Hands the avatar, phone, langCode and token to the reset screen. The token goes under the
     * "extra" key alongside a fixed byte under "result". The host must be a BaseActivity to add
     * the fragment.
     */
    private void openResetPassword(String avatar, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("USER.KEY_AVATAR", avatar);
        bundle.putString("USER.KEY_PHONE", phone);
        bundle.putString("USER.KEY_LANGCODE", langCode);
        bundle.putString("extra", token);
        bundle.putByte("result", (byte) 0x01);
        ForgetPwdResetPwdFragment f = new ForgetPwdResetPwdFragment();
        f.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(f, ForgetPwdResetPwdFragment.class.getSimpleName());
    }

    /**
     * Success here depends only on response.errorCode being 0, and the avatar comes from the
     * current logged-in user rather than from the response.
     */
    private void validateSignInPasscode(String passcode) {
        showLoadingProgressDialog("");
        UserSettingRepository.getInstance().validatePasscode(passcode)
                .compose(this.<Response>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        hideLoadingProgressDialog();
                        // A null response or payload is reported as a network request failure
                        // instead of being mapped by error code.
                        if (response != null && response.resp != null) {
                            SGUserRpc.ValidatePasscodeWithSignInStatusResp resp = (SGUserRpc.ValidatePasscodeWithSignInStatusResp) response.resp;
                            if (response.errorCode == 0) {
                                openResetPassword(CurrentUserManager.getLoginUser().smallAvatarUrl, resp.getToken());
                            } else {
                                // The timeout check runs first, so a code it accepts never reaches
                                // the later branches.
                                if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                                    showErrorTips(LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                                } else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                                    showErrorTips(LocaleManager.getLocalizedString("PassCodeInvalid", R.string.PassCodeInvalid));
                                } else if (ErrorCode.ERR_RESTRICTION_LOGIN_BY_PASSCODE.getErrorCode() == response.errorCode) {
                                    // A passcode-login restriction shows a confirm-only dialog
                                    // instead of the inline tip.
                                    showDialogOnlyConfirm("", LocaleManager.getLocalizedString("AlreadyForbidLoginBySmsLoginByPwd", R.string.AlreadyForbidLoginBySmsLoginByPwd),
                                            LocaleManager.getLocalizedString("OK", R.string.OK), null);
                                } else if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
                                    showErrorTips(LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
                                } else {
                                    // Fallback for unlisted codes: the server's message if it is
                                    // non-empty, otherwise the generic PassCodeError text.
                                    if (TextUtils.isEmpty(resp.getErrorMessage())) {
                                        showErrorTips(LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
                                    } else {
                                        showErrorTips(resp.getErrorMessage());
                                    }
                                }
                            }
                        } else {
                            showErrorTips(LocaleManager.getLocalizedString("network_req_fail", R.string.network_req_fail));
                        }
                    }
                });
    }

    /**
     * Success requires both response.errorCode and resp.getErrorCode() to be 0. With a transport
     * code of 0 but a nonzero inner code, the branches below still compare response.errorCode, so
     * unless one of them matches, the result ends at the server message or the PassCodeError
     * fallback.
     */
    private void validateSignOutPasscode(String passcode) {
        showLoadingProgressDialog("");
        LoginManager.validatePasscode(phone, langCode, passcode)
                .compose(this.<Response<SGLoginRpc.ValidatePasscodeWithSignOutStatusResp>>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGLoginRpc.ValidatePasscodeWithSignOutStatusResp>>() {
                    @Override
                    public void accept(Response<SGLoginRpc.ValidatePasscodeWithSignOutStatusResp> response) throws Exception {
                        hideLoadingProgressDialog();
                        if (response != null && response.resp != null) {
                            SGLoginRpc.ValidatePasscodeWithSignOutStatusResp resp = response.resp;
                            if (response.errorCode == 0 && resp.getErrorCode() == 0) {
                                // With no logged-in user, the avatar for the reset screen comes
                                // from the validation response.
                                openResetPassword(resp.getSmallAvatarUrl(), resp.getToken());
                            } else {
                                if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                                    showErrorTips(LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                                } else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                                    showErrorTips(LocaleManager.getLocalizedString("PassCodeInvalid", R.string.PassCodeInvalid));
                                } else if (ErrorCode.ERR_RESTRICTION_LOGIN_BY_PASSCODE.getErrorCode() == response.errorCode) {
                                    showDialogOnlyConfirm("", LocaleManager.getLocalizedString("AlreadyForbidLoginBySmsLoginByPwd", R.string.AlreadyForbidLoginBySmsLoginByPwd),
                                            LocaleManager.getLocalizedString("OK", R.string.OK), null);
                                } else if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
                                    showErrorTips(LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
                                } else {
                                    if (TextUtils.isEmpty(resp.getErrorMessage())) {
                                        showErrorTips(LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
                                    } else {
                                        showErrorTips(resp.getErrorMessage());
                                    }
                                }
                            }
                        } else {
                            showErrorTips(LocaleManager.getLocalizedString("network_req_fail", R.string.network_req_fail));
                        }
                    }
                });
    }
}
