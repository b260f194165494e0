/*
 * Lets a user choose a new password at the end of a forgotten-password flow. It checks the two
 * password fields locally, then sends one of three server requests, chosen by the "result" byte
 * argument and by whether a user is logged in. The arguments Bundle supplies the country code,
 * phone, avatar, mode and an "extra" value, which loadArguments and the request methods read.
 * Responses arrive through RxJava on the main thread and stay bound until the fragment's DESTROY
 * event. Success either logs the user out, or shows a toast and goes back after 2 s while posting
 * a CountHolder event; failure shows a server message or a fallback text in mTvError.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.bean.CountHolder;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.InputCell;

public class ForgetPwdResetPwdFragment extends BaseFragment {

    @BindView(R.id.iv_forgetpwd_resetpwd_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.tv_forgetpwd_resetpwd_phone)
    TextView mTvPhone;

    @BindView(R.id.ic_forgetpwd_resetpwd_newpwd)
    InputCell mEtPwd;

    @BindView(R.id.ic_forgetpwd_resetpwd_confirmpwd)
    InputCell mEtPwdTwo;

    @BindView(R.id.tv_forgetpwd_resetpwd_error)
    TextView mTvError;

    @BindView(R.id.btn_forgetpwd_resetpwd_next)
    Button mBtnReset;

    /**
     * Read from the "USER.KEY_AVATAR" argument and used only to load the avatar image.
     */
    private String avatarUrl;

    // 1: reset with the token passed in the arguments, 2: recover the password by phone number
    private byte resetMode;

    @Override
    public void initData() {
        // loadArguments must run before any submit, because submitReset picks its request from the
        // resetMode it sets; setupInputs uses the views bound in initView.
        initHeader();
        loadArguments();
        setupInputs();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View view = inflater.inflate(R.layout.fragment_forgetpwd_resetpwd, container, false);
        ButterKnife.bind(this, view);

        // A tap anywhere on the root view hides the keyboard, which needs the host activity to be
        // a BaseActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(mEtPwd);
            }
        });
        return view;
    }

    private void initHeader() {
        setupHeaderView(LocaleManager.getLocalizedString("ResetPassword", R.string.ResetPassword));
    }

    /**
     * Shows the first rule that fails and returns false. The length range 6 to 15 is inclusive, so
     * "abc12" (5 chars) fails, "abc123" (6) passes and a 16-char string fails.
     */
    protected boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            showError(LocaleManager.getLocalizedString("PasswordEmpty", R.string.PasswordEmpty));
            return false;
        }
        if (password.length() < 6 || password.length() > 15) {
            showError(LocaleManager.getLocalizedString("PasswordLengthError", R.string.PasswordLengthError));
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes back and posts a CountHolder(1) on the default EventBus, then still
        // returns whatever super returns.
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                EventBus.getDefault().post(new CountHolder(1));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitReset() {
        // Hides any earlier error first, since showError with an empty string sets mTvError to
        // INVISIBLE.
        showError("");
        // Both values are trimmed, so " abc123 " is checked and sent as "abc123"; spaces at the
        // ends neither count toward the length nor reach the server.
        String password = mEtPwd.getText().toString().trim();
        String passwordTwo = mEtPwdTwo.getText().toString().trim();
        if (!validatePassword(password)) {
            return;
        }
        if (!validatePassword(passwordTwo)) {
            return;
        }
        // Both fields are compared only after each has passed validatePassword on its own.
        if (!password.equals(passwordTwo)) {
            showError(getString(R.string.two_new_psd_diff));
            return;
        }

        // Each response handler hides this dialog. A resetMode other than 1 or 2 sends no request
        // at all.
        showLoadingProgressDialog("");
        // Mode 1 calls resetWithPasscode when logged in and overwritePasswordByToken when not;
        // mode 2 calls requestPasswordReset, which branches on login state itself.
        if (1 == resetMode) {
            if (CurrentUserManager.isLoggedIn()) {
                resetWithPasscode();
            } else {
                overwritePasswordByToken();
            }
        } else if (2 == resetMode) {
            requestPasswordReset();
        }
    }

    /**
     * Sends the new password, the phone and the device number as a user RPC when logged in, or as
     * a login RPC when not. It maps the matching response to a logout, onResetSuccess or an error
     * message.
     */
    private void requestPasswordReset() {
        Bundle args = getArguments();
        // Login state is read once, so the request type and the later response cast always come
        // from the same branch.
        boolean isLogin = CurrentUserManager.isLoggedIn();
        // Each NetCallback hands its Response to the emitter. subscribeOn(io) builds and sends the
        // request off the main thread, and observeOn(mainThread) lets the consumer touch views.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                if (isLogin) {
                    SGUserRpc.UserHelpRecoverPasswordReq.Builder builder = SGUserRpc.UserHelpRecoverPasswordReq.newBuilder();
                    builder.setLangCode(args.getString("USER.KEY_LANGCODE"));
                    builder.setMobile(args.getString("USER.KEY_PHONE"));
                    // Only mEtPwd is read, which is enough because submitReset has already checked
                    // that both fields match; the trimmed text goes through CryptUtils.sha256
                    // before it is sent.
                    builder.setTargetPassword(CryptUtils.sha256(mEtPwd.getText().toString().trim()));
                    builder.setUniqueDeviceNo(DensityUtil.getUniqueDeviceNo(getActivity()));
                    SGUserRpc.UserHelpRecoverPasswordReq req = builder.build();
                    NettyEndpoint.getInstance().sendMessage(req, new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            emitter.onNext(response);
                        }
                    });
                } else {
                    SGLoginRpc.RecoverPasswordReq.Builder builder = SGLoginRpc.RecoverPasswordReq.newBuilder();
                    builder.setLangCode(args.getString("USER.KEY_LANGCODE"));
                    builder.setMobile(args.getString("USER.KEY_PHONE"));
                    builder.setTargetPassword(CryptUtils.sha256(mEtPwd.getText().toString().trim()));
                    builder.setUniqueDeviceNo(DensityUtil.getUniqueDeviceNo(getActivity()));
                    SGLoginRpc.RecoverPasswordReq req = builder.build();
                    // The logged-out branch uses sendRequestUrgent, while the logged-in branch
                    // uses sendMessage.
                    NettyEndpoint.getInstance().sendRequestUrgent(req, new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            emitter.onNext(response);
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        hideLoadingProgressDialog();
                        // errorCode 0 means success. A logged-in user is then logged out through
                        // LoginManager.logoutWithoutCallback(false, 4) instead of getting the
                        // toast-and-back path.
                        if (response.errorCode == 0) {
                            if (isLogin) {
                                LoginManager.logoutWithoutCallback(false, (byte) 4);
                            } else {
                                onResetSuccess();
                            }
                        } else if (!MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                            String message;
                            if (isLogin) {
                                // response.resp is cast to the response type of the request sent.
                                // An empty server message falls back to network_req_fail.
                                SGUserRpc.UserHelpRecoverPasswordResp resp = (SGUserRpc.UserHelpRecoverPasswordResp) response.resp;
                                message = resp.getErrorMessage();
                            } else {
                                SGLoginRpc.RecoverPasswordResp resp = (SGLoginRpc.RecoverPasswordResp) response.resp;
                                message = resp.getErrorMessage();
                            }
                            if (TextUtils.isEmpty(message)) {
                                showError(getString(R.string.network_req_fail));
                            } else {
                                showError(message);
                            }
                        }
                    }
                });
    }

    /**
     * Hands the langcode, phone, "extra" argument and trimmed password to
     * LoginManager.resetPasscode, which builds the request, and handles its Response on the main
     * thread.
     */
    private void resetWithPasscode() {
        Bundle args = getArguments();
        showLoadingProgressDialog("");
        LoginManager.resetPasscode(args.getString("USER.KEY_LANGCODE"),
                args.getString("USER.KEY_PHONE"),
                args.getString("extra"),
                mEtPwd.getText().toString().trim())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        hideLoadingProgressDialog();
                        // Unlike the other two handlers, this one checks for a null response or
                        // null resp first and shows network_req_fail for either.
                        if (null != response && null != response.resp) {
                            // The cast comes before the errorCode check, so resp must be
                            // ResetPasscodeWithSignInStatusResp even on success.
                            SGUserRpc.ResetPasscodeWithSignInStatusResp resp = (SGUserRpc.ResetPasscodeWithSignInStatusResp) response.resp;
                            if (response.errorCode == 0) {
                                LoginManager.logoutWithoutCallback(false, (byte) 4);
                                return;
                            }
                            if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                                return;
                            }
                            // An empty server message falls back to the PassCodeError string
                            // instead of network_req_fail.
                            if (TextUtils.isEmpty(resp.getErrorMessage())) {
                                showError(LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
                            } else {
                                showError(resp.getErrorMessage());
                            }
                        } else {
                            showError(LocaleManager.getLocalizedString("network_req_fail", R.string.network_req_fail));
                        }
                    }
                });
    }

    /**
     * Used for mode 1 when no one is logged in: sends the "extra" argument as the token, together
     * with langcode, phone and the password passed through CryptUtils.sha256.
     */
    private void overwritePasswordByToken() {
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                Bundle args = getArguments();
                SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq.Builder builder = SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq.newBuilder();
                builder.setLangCode(args.getString("USER.KEY_LANGCODE"));
                builder.setPhoneNum(args.getString("USER.KEY_PHONE"));
                builder.setTargetPasswd(CryptUtils.sha256(mEtPwd.getText().toString().trim()));
                builder.setToken(args.getString("extra"));
                SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq req = builder.build();
                NettyEndpoint.getInstance().sendRequestUrgent(req, new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            onResetSuccess();
                        } else if (!MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                            SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusResp resp = (SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusResp) response.resp;
                            if (TextUtils.isEmpty(resp.getErrorMessage())) {
                                showError(getString(R.string.network_req_fail));
                            } else {
                                showError(resp.getErrorMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The activity is checked again inside the delayed runnable, because it can finish during the
     * 2000 ms wait; only then does it go back and post CountHolder(2).
     */
    private void onResetSuccess() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), R.string.setPasswordSuccess, Toast.LENGTH_SHORT).show();

            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        onBackPressed();
                        EventBus.getDefault().post(new CountHolder(2));
                    }
                }
            }, 2000L);
        }
    }

    /**
     * getArguments() must not be null here. For example, langcode "44" and phone "12345" display
     * as "+44 12345".
     */
    private void loadArguments() {
        Bundle args = getArguments();
        mTvPhone.setText("+" + args.getString("USER.KEY_LANGCODE") +
                " " + args.getString("USER.KEY_PHONE"));

        avatarUrl = args.getString("USER.KEY_AVATAR");
        // A missing "result" key defaults to 2, which selects the requestPasswordReset path.
        resetMode = args.getByte("result", (byte) 2);
        // default_user_icon is passed as the image used in place of avatarUrl.
        MessageUtils.loadImageInto(mIvAvatar, avatarUrl, R.drawable.default_user_icon);
    }

    private void setupInputs() {
        mEtPwd.setPadding(0, 0, 0, 0);
        mEtPwdTwo.setPadding(0, 0, 0, 0);

        mEtPwd.getWrapEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPwdTwo.getWrapEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // LengthFilter(15) stops typing at 15 characters, the same upper bound that
        // validatePassword enforces.
        mEtPwd.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mEtPwdTwo.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // The Done key on the confirm field submits exactly as the button does; other IME actions
        // return false so the default handling runs.
        mEtPwdTwo.getWrapEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitReset();
                    return true;
                }
                return false;
            }
        });

        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReset();
            }
        });

        // Both fields share one watcher. Any edit clears the error, and the button is enabled only
        // when both untrimmed texts are non-empty, so "   " enables it but then fails with
        // PasswordEmpty after trimming.
        TextWatcher buttonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ChatViewUtils.setTextOrHide(mTvError, "");
                if (!TextUtils.isEmpty(mEtPwd.getText().toString()) && !TextUtils.isEmpty(mEtPwdTwo.getText().toString())) {
                    mBtnReset.setEnabled(true);
                } else {
                    mBtnReset.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEtPwd.getWrapEditText().addTextChangedListener(buttonWatcher);
        mEtPwdTwo.getWrapEditText().addTextChangedListener(buttonWatcher);
    }

    /**
     * An empty message uses INVISIBLE rather than GONE, so the error line keeps its layout space.
     */
    private void showError(String errorMsg) {
        if (null != mTvError) {
            if (!TextUtils.isEmpty(errorMsg)) {
                mTvError.setText(errorMsg);
                mTvError.setVisibility(View.VISIBLE);
            } else {
                mTvError.setVisibility(View.INVISIBLE);
            }
        }
    }
}
