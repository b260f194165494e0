/*
 * Takes a friend's user id from the arguments and asks for a numeric code of up to six digits. It
 * sends that code with the friend id to the server as a request to help the friend recover a
 * password. Both the keyboard's DONE action and the send button call onSendClick. onSendClick
 * checks the code is non-empty, shows progress, sends on the io scheduler and handles the reply on
 * the main thread. Success opens the result screen with the friend's name and the code, and known
 * error codes show a message under the input that clears once the text changes.
 */
package org.sydetix.dao.setting.fragment.privacy;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.InputCell;

/**
 * 填写验证码，协助好友找回密码
 */
public class FriendConfirmSendCodeFragment extends BaseFragment {

    @BindView(R.id.tv_friendconfirm_sendcode_tips)
    TextView mTvTips;
    @BindView(R.id.ic_friendconfirm_sendcode_input)
    InputCell mEtCode;
    @BindView(R.id.tv_friendconfirm_sendcode_error)
    TextView mTvError;
    @BindView(R.id.btn_friendconfirm_sendcode_send)
    Button mBtnSend;

    /**
     * Stays 0 when no arguments were set, because both the field default and Bundle.getLong's
     * default are 0.
     */
    private long friendUserId;
    private boolean errorShown = false;
    /**
     * Holds the latest send so onDestroy can dispose it; each tap replaces the reference.
     */
    private Disposable sendDisposable;

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("SendCode", R.string.SendCode));
        Bundle bundle = getArguments();
        if (bundle != null) {
            friendUserId = bundle.getLong("userId");
        }
        // The friend id has to be read first, since getFriendName looks the user up by it.
        mTvTips.setText(String.format(LocaleManager.getLocalizedString("FriendConfirmSendCodeTips", R.string.FriendConfirmSendCodeTips), getFriendName()));
        mEtCode.getWrapEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The number keyboard and LengthFilter(6) limit what can be typed, so validateCode only
        // has to reject an empty code.
        mEtCode.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEtCode.getWrapEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSendClick();
                }
                // Returning false leaves the editor's own handling of the action in place after
                // the send starts.
                return false;
            }
        });
        mEtCode.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared on the first edit after it appears; errorShown keeps this
                // from repeating on every keystroke.
                if (errorShown) {
                    showCodeError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_friendconfirm_sendcode, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (sendDisposable != null) {
            sendDisposable.dispose();
        }
        super.onDestroy();
    }

    private boolean validateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            showCodeError(LocaleManager.getLocalizedString("PassCodeEmpty", R.string.PassCodeEmpty));
            return false;
        }
        return true;
    }

    /**
     * Falls back from the alias to the nickname, then to MessageUtils.buildSessionId of the uin;
     * an unknown user gives "".
     */
    private String getFriendName() {
        User user = ContactManager.getInstance().getUserByUin(friendUserId);
        String name = "";
        if (user != null) {
            name = user.alias;
            if (TextUtils.isEmpty(name)) {
                name = user.nickName;
                if (TextUtils.isEmpty(name)) {
                    name = MessageUtils.buildSessionId(user.uin);
                }
            }
        }
        return name;
    }

    @OnClick(R.id.btn_friendconfirm_sendcode_send)
    public void onSendClick() {
        ((BaseActivity) getActivity()).hideKeyboard(mEtCode.getWrapEditText());

        // Trimming turns input such as "  " into "", which validateCode rejects.
        final String code = mEtCode.getText().toString().trim();
        if (!validateCode(code)) {
            return;
        }

        showLoadingProgressDialog("");
        // The final code is captured both for the request and for the result screen.
        sendDisposable = Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.HelpFriendRecoverPasswordResp>> () {
            @Override
            public void subscribe(ObservableEmitter<Response<SGUserRpc.HelpFriendRecoverPasswordResp>> e) throws Exception {
                SGUserRpc.HelpFriendRecoverPasswordReq.Builder builder = SGUserRpc.HelpFriendRecoverPasswordReq.newBuilder();
                builder.setFriendUserId(friendUserId);
                builder.setVerificationCode(code);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SGUserRpc.HelpFriendRecoverPasswordResp>>() {
            @Override
            public void accept(Response<SGUserRpc.HelpFriendRecoverPasswordResp> response) throws Exception {
                // The dialog is hidden for every reply before branching on the error code.
                hideLoadingProgressDialog();
                if (response.errorCode == 0) {
                    Bundle bundle = new Bundle();
                    // The keys "name" and "result" must match what
                    // FriendConfirmSendCodeResultFragment reads.
                    bundle.putString("name", getFriendName());
                    bundle.putString("result", code);
                    FriendConfirmSendCodeResultFragment fragment = new FriendConfirmSendCodeResultFragment();
                    fragment.setArguments(bundle);
                    ((BaseActivity) getActivity()).addFragment(fragment, FriendConfirmSendCodeResultFragment.class.getSimpleName());
                } else {
                    // When handleTimeoutError returns true, the reply is left to it and no message
                    // is shown here.
                    if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                        return;
                    }

                    // Each known code maps to its own localized message under the input; any other
                    // code shows nothing beyond the dismissed dialog.
                    if (response.errorCode == ErrorCode.ERR_USER_NOT_EXIST.getErrorCode()) {
                        showCodeError(LocaleManager.getLocalizedString("AccountInexist", R.string.AccountInexist));
                    } else if (response.errorCode == ErrorCode.ERR_USER_CONTACT_TIME_NOT_ENOUGH.getErrorCode()) {
                        showCodeError(LocaleManager.getLocalizedString("FriendConfirmOver7Day", R.string.FriendConfirmOver7Day));
                    } else if (response.errorCode == ErrorCode.ERR_USER_ALREADY_HELP.getErrorCode()) {
                        showCodeError(LocaleManager.getLocalizedString("FriendConfirmHelped", R.string.FriendConfirmHelped));
                    } else if (response.errorCode == ErrorCode.ERR_USER_HELP_TIMES_USED_UP.getErrorCode()) {
                        showCodeError(LocaleManager.getLocalizedString("FriendConfirmHelpOutOfLimit", R.string.FriendConfirmHelpOutOfLimit));
                    } else if (response.errorCode == ErrorCode.ERR_PASSCODE_INVALID.getErrorCode()) {
                        showCodeError(LocaleManager.getLocalizedString("PassCodeInvalid", R.string.PassCodeInvalid));
                    } else if (response.errorCode == ErrorCode.ERR_VERIFY_CODE_WRONG.getErrorCode()) {
                        showCodeError(LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
                    }
                }
            }
        });
    }

    /**
     * mTvError is null before binding, so calls made then are ignored. An empty string hides the
     * text with INVISIBLE, which keeps its space in the layout.
     */
    private void showCodeError(String error) {
        if (mTvError != null) {
            if (!TextUtils.isEmpty(error)) {
                mTvError.setText(error);
                mTvError.setVisibility(View.VISIBLE);
                errorShown = true;
            } else {
                mTvError.setVisibility(View.INVISIBLE);
                errorShown = false;
            }
        }
    }
}
