/*
 * Drives the SMS-code screen shared by registration and by SMS login for a number: it requests a
 * code, runs a resend countdown, and submits the phone number with the code. The layout is
 * inflated in initView, which binds the annotated views through ButterKnife and the parent's input
 * fields through bindViews. Clicking get-code sends the phone number and the selected country's
 * lang code. On success it starts the shared SmsCountdown and swaps the get-code label for the
 * resend label. onSubmit posts the same trimmed number and the code, and onDestroy stops the
 * countdown.
 */
package org.sydetix.dao.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.net.endpoint.Response;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.countrydata.CountryRepository;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.dao.login.countrydata.SmsCountdown;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLoginRpc;

/**
 * 公共方法：
 * 注册
 * 没有对应手机号对应的手机号登录
 * 以上两者部分公共：获取验证码，倒计时
 */
public abstract class BaseLoginRegisterSmsFragment extends BaseLoginRegisterFragment {

    /**
     * The get-code and resend labels share one slot. After a successful send, the get-code label
     * turns INVISIBLE and the resend label turns VISIBLE, and both are handed to SmsCountdown,
     * which updates them from then on.
     */
    @BindView(R.id.tv_login_register_sms_getcode)
    TextView mTvGetCode;
    @BindView(R.id.tv_login_register_sms_regetcode)
    TextView mTvRegetCode;
    @BindView(R.id.tv_login_register_sms_loginpwd)
    TextView mTvLoginByPwd;
    @BindView(R.id.tv_login_register_sms_terms_tips)
    TextView mTvTermsTips;
    @BindView(R.id.tv_login_register_sms_terms)
    TextView mTvTerms;

    /**
     * Created on the first successful send, reused by later sends, and stopped and dropped in
     * onDestroy.
     */
    private SmsCountdown countDownTimer;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_login_register_sms, container, false);
        // Tapping the screen outside the inputs hides the keyboard for both edits. The edits are
        // assigned in bindViews before this method returns, so no click can arrive while they are
        // still unset.
        view.setOnClickListener(v -> {
            ((BaseActivity) getActivity()).hideKeyboard(phoneEdit);
            ((BaseActivity) getActivity()).hideKeyboard(passwordEdit);
        });
        // ButterKnife fills the annotated fields and click handlers, and bindViews then assigns
        // the parent-class fields, which carry no annotations here.
        ButterKnife.bind(this, view);
        bindViews(view);
        return view;
    }

    /**
     * The password edit holds the SMS code on this screen, so the parent's password handling
     * applies to the code.
     */
    protected void bindViews(View view) {
        this.countryCodeText = (TextView) view.findViewById(R.id.tv_login_register_sms_country);
        this.phoneEdit = (EditText) view.findViewById(R.id.et_login_register_sms_phone);
        this.passwordEdit = (EditText) view.findViewById(R.id.et_login_register_sms_code);
        this.errorText = (TextView) view.findViewById(R.id.tv_login_register_sms_error);
        this.nextButton = (Button) view.findViewById(R.id.btn_login_register_sms_next);
    }

    @OnClick(R.id.tv_login_register_sms_getcode)
    public void clickGetCode() {
        // The check fails before the progress dialog is shown, so nothing needs dismissing.
        if (!isPhoneInputFilled()) {
            return;
        }

        ((BaseActivity) getActivity()).showLoadingProgressDefault();
        String phoneNum = phoneEdit.getText().toString().trim();
        String langCode = CountryRepository.getInstance().getLangCode(countryCode);
        LogUtils.error("Login", countryCode + " / " + langCode);
        // The request is disposed when the fragment reaches DESTROY, and results arrive on the
        // main thread, where the labels and toast can be touched.
        LoginManager.sendSmsCode(phoneNum, langCode)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // The fragment can be detached before DESTROY, so a missing or finishing
                        // activity ends the callback early.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        ((BaseActivity) getActivity()).dismissProgressOnMainThread();
                        if (response.errorCode == 0) {
                            SGLoginRpc.SendCodeWithSignOutStatusResp resp = (SGLoginRpc.SendCodeWithSignOutStatusResp) response.resp;
                            // The timer is sized by the first successful response's timeout. A
                            // later successful send restarts the same timer and does not read the
                            // new timeout.
                            if (countDownTimer == null) {
                                countDownTimer = new SmsCountdown(mTvGetCode, mTvRegetCode, resp.getTimeout());
                            }
                            countDownTimer.start();
                            // The timeout is multiplied by 1000 before formatting, so a timeout of
                            // 60 passes 60000 to toSecondsCeil.
                            mTvRegetCode.setText(String.format(LocaleManager.getLocalizedString("ReGetSmsCode", R.string.ReGetSmsCode),
                                    LocaleManager.getInstance().toSecondsCeil(resp.getTimeout() * 1000)));
                            mTvRegetCode.setVisibility(View.VISIBLE);
                            mTvGetCode.setVisibility(View.INVISIBLE);
                            Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
                        } else if (ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode() == response.errorCode){
                            showError(LocaleManager.getLocalizedString("LoginErrorLangcode", R.string.LoginErrorLangcode));
                        } else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                            showError(LocaleManager.getLocalizedString("PassCodeInvalid", R.string.PassCodeInvalid));
                        }
                    }
                });
    }

    @OnClick(R.id.tv_login_register_sms_loginpwd)
    public void clickLoginByPassword() {
        // The simple class name serves as the tag. An instance that was already added is shown
        // again rather than stacking a second one.
        String LoginByPassWordFragmentTag = LoginByPasswordFragment.class.getSimpleName();
        if (((BaseActivity) getActivity()).findFragment(LoginByPassWordFragmentTag) == null) {
            ((BaseActivity) getActivity()).addFragment(new LoginByPasswordFragment(), LoginByPassWordFragmentTag);
        } else {
            ((BaseActivity) getActivity()).showFragmentByTagAnimated(LoginByPassWordFragmentTag);
        }
    }

    @OnClick(R.id.btn_login_register_sms_next)
    public void clickNext() {
        // Next does not submit directly; it goes through the parent's ensurePermissions.
        ensurePermissions();
    }

    @OnClick(R.id.tv_login_register_sms_privacy)
    public void clickPrivacy() {
        // The privacy and terms links build the same intent and differ only in the URL and title
        // extras.
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 4);
        intent.putExtra("key.url", "https://about.chatapp.example/policy");
        intent.putExtra("showMenu", false);
        intent.putExtra("title", LocaleManager.getLocalizedString("PrivacyPolicy", R.string.PrivacyPolicy));
        startActivity(intent);
    }

    @OnClick(R.id.tv_login_register_sms_terms)
    public void clickUserTerms() {
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 4);
        intent.putExtra("key.url", "https://about.chatapp.example/html/IM_H5/agreement.html");
        intent.putExtra("showMenu", false);
        intent.putExtra("title", LocaleManager.getLocalizedString("TermsBottom", R.string.TermsBottom));
        startActivity(intent);
    }

    @Override
    protected boolean isExtraValid() {
        // The value is trimmed, so a whitespace-only code counts as empty and shows the empty-code
        // error.
        String passCode = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passCode)) {
            showError(LocaleManager.getLocalizedString("PassCodeEmpty", R.string.PassCodeEmpty));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful send, so it may still be null here.
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

    @Override
    protected void onSubmit() {
        ((BaseActivity) getActivity()).hideKeyboard(phoneEdit);
        ((BaseActivity) getActivity()).hideKeyboard(passwordEdit);

        // The number and lang code are read exactly as in clickGetCode, so the code is checked
        // against the same number it was sent to.
        String phoneNum = phoneEdit.getText().toString().trim();
        String langCode = CountryRepository.getInstance().getLangCode(countryCode);
        String passCode = passwordEdit.getText().toString().trim();
        LoginManager.loginBySmsCode((BaseActivity) getActivity(), phoneNum, langCode, passCode)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String errorMsg) throws Exception {
                        // A null or empty message means no error, and nothing happens here. The
                        // message that matches forbidSmsLoginTip opens the password-login dialog
                        // instead of the inline error.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.equals(LoginManager.forbidSmsLoginTip)) {
                                LoginManager.showLoginByPasswordDialog((BaseActivity) getActivity());
                            } else {
                                showError(errorMsg);
                            }
                        }
                    }
                });
    }
}
