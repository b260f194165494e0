/*
 * Verifies a new phone number with an SMS code and then submits the change. initData reads the
 * number, language code and an initial countdown length from the arguments, shows the masked
 * number in a hint and starts the resend countdown. The get-code button asks the repository for a
 * fresh code and restarts the countdown with the server's timeout, while the confirm button sends
 * an update request carrying the typed code. Both RPC results are observed on the main thread and
 * held in one CompositeDisposable, which is released with the timer in onDestroyView. A
 * number-already-taken error sets a flag that stops the text watcher from touching the error label
 * and confirm button.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.lite.R;
import org.sydetix.account.CurrentUserManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;

public class ChangePhoneNumberSmsFragment extends BaseFragment {

    @BindView(R.id.tv_paypassword_sms_tips)
    TextView tvTip;
    @BindView(R.id.et_paypassword_sms_code)
    EditText etCode;
    @BindView(R.id.btn_paypassword_sms_get)
    Button btnGetCode;
    @BindView(R.id.tv_paypassword_sms_reget_time)
    TextView tvRegetCodeTime;
    @BindView(R.id.tv_paypassword_sms_error)
    TextView tvError;
    @BindView(R.id.btn_paypassword_sms_confirm)
    Button btnExchange;

    private String phoneNumber;
    private String langCode;
    /**
     * Read from the "extra" argument and passed to startCountDown as seconds, so it sets the
     * length of the first resend countdown.
     */
    private int extraType;
    /**
     * Only one timer runs at a time: startCountDown cancels the previous one before replacing it,
     * and onDestroyView cancels the last one.
     */
    private CountDownTimer countDownTimer;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Cleared only when the server reports that the number already exists, and nothing in this
     * class sets it back, so after that, typing no longer clears tvError or toggles btnExchange.
     */
    private boolean phoneNumberAvailable = true;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_paypassword_sms, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("VerifyPhoneNumber", R.string.VerifyPhoneNumber));
        // getArguments() must be non-null and hold these keys, because phoneNumber feeds the
        // masking, the resend request and the update request.
        phoneNumber = getArguments().getString("USER.KEY_PHONE");
        langCode = getArguments().getString("USER.KEY_LANGCODE");
        extraType = getArguments().getInt("extra");

        String hiddenPhone = LocaleManager.maskMiddle(3, 4, phoneNumber);
        tvTip.setText(String.format(LocaleManager.getLocalizedString("InputSmsCodeTips", R.string.InputSmsCodeTips), hiddenPhone));

        btnExchange.setText(R.string.ConfirmExchange);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the flag holds, every edit clears the error label and enables confirm only
                // for a non-empty field; for example, deleting the last digit disables it.
                if (phoneNumberAvailable) {
                    ChatViewUtils.setTextOrHide(tvError, "");
                    if (TextUtils.isEmpty(s.toString()))
                        btnExchange.setEnabled(false);
                    else
                        btnExchange.setEnabled(true);
                }
            }
        });
        // Starts the countdown without sending a request, so the resend button is hidden from the
        // start for extraType seconds.
        startCountDown(extraType);
    }

    /**
     * Each call cancels any running timer and builds a new one from the given time value.
     */
    private void startCountDown(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        {
            // The total length is time seconds converted to milliseconds, ticking once a second;
            // for example, time 60 gives 60000 ms and about 60 ticks.
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Swaps the resend button for the countdown label on the first tick only, and
                    // later ticks just update the text.
                    if (btnGetCode.getVisibility() == View.VISIBLE) {
                        btnGetCode.setVisibility(View.GONE);
                        tvRegetCodeTime.setVisibility(View.VISIBLE);
                    }
                    // Integer division floors the remaining time, so 59400 ms left shows 59.
                    tvRegetCodeTime.setText(getString(R.string.ReGetSmsCode, (millisUntilFinished / 1000) + ""));
                }

                @Override
                public void onFinish() {
                    // Restores the resend button once the countdown ends.
                    btnGetCode.setVisibility(View.VISIBLE);
                    tvRegetCodeTime.setVisibility(View.GONE);
                }
            };
        }
        countDownTimer.start();
    }

    @OnClick(R.id.btn_paypassword_sms_get)
    public void clickBtnGetCode() {
        showLoadingProgressDialog("");
        disposables.add(UserSettingRepository.getInstance().sendCode(langCode, phoneNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // Returns early if the fragment is no longer attached when the response
                        // arrives.
                        if (getActivity() == null)
                            return;
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            Toast.makeText(getActivity(), R.string.SmsSendCode, Toast.LENGTH_SHORT).show();
                            // On success the payload is cast to the send-code response type, and
                            // its timeout becomes the next countdown length in seconds.
                            SGUserRpc.SendCodeWithSignInStatusResp loginResponse = (SGUserRpc.SendCodeWithSignInStatusResp) response.resp;
                            startCountDown(loginResponse.getTimeout());
                        } else {
                            Toast.makeText(getActivity(), R.string.network_req_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @OnClick(R.id.btn_paypassword_sms_confirm)
    public void clickBtnChange() {
        ((BaseActivity) getActivity()).hideKeyboard(etCode);
        showLoadingProgressDialog("");
        // Turns the callback-style sendMessage into an Observable that emits the response once and
        // completes.
        final String passcode = etCode.getText().toString();
        disposables.add(Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.UpdateUserPhoneNumReq.Builder req = SGUserRpc.UpdateUserPhoneNumReq.newBuilder();
                req.setLangCode(langCode);
                req.setPhoneNum(phoneNumber);
                req.setPasscode(passcode);
                // Nothing is emitted until the endpoint calls back, and each callback emits one
                // response and then completes.
                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(final Response response) throws Exception {
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            // Stores the new language code and number locally only after the
                            // server accepts the change.
                            CurrentUserManager.getInstance().setLangAndPhone(langCode, phoneNumber);
                            Toast.makeText(getContext(), R.string.ExchangeSuccess, Toast.LENGTH_LONG).show();
                            // Waits 1.5 s so the success toast has time to show, then opens the
                            // phone-number screen and finishes this activity, unless by then the
                            // activity is gone or finishing.
                            MainThread.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = getActivity();
                                    if (null == activity || activity.isFinishing())
                                        return;
                                    startActivity(new PackageIntent("org.sydetix.dao.setting.ChangePhoneNumberActivity"));
                                    activity.finish();
                                }
                            }, 1500);
                        } else {//show error msg
                            // The passcode and number errors known here show inline in tvError,
                            // and any other code falls through to a confirm-only dialog.
                            if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {// wrong code
                                ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
                            } else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {//code invalid
                                ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("PassCodeInvalid", R.string.PassCodeInvalid));
                            } else if (ErrorCode.ERR_PHONENUM_EXIST.getErrorCode() == response.errorCode) {//phone number already exist
                                // Clearing the flag keeps this message from being wiped by the
                                // text watcher on the next edit.
                                phoneNumberAvailable = false;
                                ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("ExchangePhoneNumberError", R.string.ExchangePhoneNumberError));
                            } else {
                                showDialogOnlyConfirm("", LocaleManager.getLocalizedString("ExchangeFailTryLater", R.string.ExchangeFailTryLater)
                                        , LocaleManager.getLocalizedString("Confirm", R.string.Confirm), null);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes pending requests so their callbacks cannot reach unbound views, and it
        // leaves the container usable if the view is created again.
        disposables.clear();
        // Cancelling stops onTick and onFinish from updating views after the view is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow pops this fragment from the hosting BaseActivity, and the item is still
        // passed on to super.
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).popFragment();
        }
        return super.onOptionsItemSelected(item);
    }
}
