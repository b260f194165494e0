/*
 * Lets the signed-in user delete their own account after re-entering their password. initView
 * inflates the layout and binds the views; initData then sets the header, shows the user's phone
 * number and enables the confirm button only while the password field holds non-blank text.
 * Clicking confirm opens a confirmation dialog, and confirming sends a self-delete request
 * carrying the SHA-256 hash of the trimmed password on an io thread, with the reply handled on the
 * main thread. A zero error code logs out and restarts; a password mismatch or any other error
 * shows a toast.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.os.Bundle;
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

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;

public class AccountCancellationFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in initView through the matching view binding; all three fields
     * are null before that call.
     */
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.et_cancellation_pwd)
    EditText mEtPwd;
    @BindView(R.id.btn_cancellation_confirm)
    Button mBtnNext;

    @Override
    public void initData() {
        // Relies on the views bound in initView, since showPhoneNumber and bindPasswordWatcher
        // touch tvPhone and mEtPwd directly.
        setupHeaderView(LocaleManager.getLocalizedString("AccountCancellation",R.string.AccountCancellation));
        showPhoneNumber();
        bindPasswordWatcher();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View v = inflater.inflate(R.layout.fragment_account_cancellation, container, false);
        // Assigns the @BindView fields and routes confirm-button clicks to onClick.
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick({R.id.btn_cancellation_confirm})
    public void onClick(View view) {
        // Only the confirm button is registered for this handler, so this branch is the one that
        // runs.
        if (view.getId() == R.id.btn_cancellation_confirm) {
            showConfirmDialog();
        }
    }

    /**
     * Only onConfirm is supplied, so no request is sent unless the user accepts the dialog.
     */
    private void showConfirmDialog() {
        ((BaseActivity) getActivity()).showConfirmDialog(LocaleManager.getLocalizedString("AccountCancellationReconfirm", R.string.AccountCancellationReconfirm),
                LocaleManager.getLocalizedString("AccountCancellationComfirm",R.string.AccountCancellationComfirm), LocaleManager.getLocalizedString("OK", R.string.OK),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        ((BaseActivity) getActivity()).hideSoftKeyboard();
                        ((BaseActivity) getActivity()).showLoadingProgress(false, false, LocaleManager.getLocalizedString("AccountCancellation", R.string.AccountCancellation));
                        // Wraps the callback-style sendMessage in an Observable; the emitter only
                        // ever receives onNext, so each confirm creates a stream that is not
                        // completed here.
                        Observable.create(new ObservableOnSubscribe<app.net.endpoint.Response>() {
                            @Override
                            public void subscribe(ObservableEmitter<app.net.endpoint.Response> emitter) throws Exception {
                                SGUserRpc.UserSelfDeleteReq.Builder builder = SGUserRpc.UserSelfDeleteReq.newBuilder();
                                // The field is read on the io thread and the hash of the trimmed
                                // text is sent, so "  abc " and "abc" produce the same request.
                                builder.setPassword(CryptUtils.sha256(mEtPwd.getText().toString().trim()));
                                // The reply arrives through NetCallback and is pushed to the
                                // emitter; observeOn below moves its handling to the main thread.
                                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                                    @Override
                                    public void callback(Response response) {
                                        emitter.onNext(response);
                                    }
                                });
                            }
                        })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<app.net.endpoint.Response>() {
                                    @Override
                                    public void accept(Response response) throws Exception {
                                        // The fragment may be detached by the time the reply
                                        // arrives, in which case getActivity returns null.
                                        BaseActivity activity = (BaseActivity) getActivity();
                                        if (activity != null) {
                                            activity.dismissProgressOnMainThread();
                                        }
                                        // Zero is treated as success and logs the user out even
                                        // when the activity is gone.
                                        if (response.errorCode == 0) {
                                            LoginManager.logoutAndRestart(null, true, false);
                                        } else {
                                            // Error toasts are shown only while an activity is
                                            // still attached.
                                            if (activity == null) {
                                                return;
                                            }
                                            // A password mismatch gets a long toast with the
                                            // password message; every other non-zero code gets a
                                            // short network-error toast.
                                            if (ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode() == response.errorCode) {
                                                Toast.makeText(getActivity(), LocaleManager.getLocalizedString("PasswordError",R.string.PasswordError),
                                                        Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getActivity(), R.string.NetworkError,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // The error path prints the stack trace and dismisses the
                                        // loading progress shown in onConfirm so the screen is not
                                        // left blocked.
                                        if (throwable != null) {
                                            throwable.printStackTrace();
                                        }
                                        ((BaseActivity) getActivity()).dismissProgressOnMainThread();
                                    }
                                });

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item goes back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPhoneNumber() {
        // Builds "+" + language code + phone and formats it into PhoneNumber1; a code of "1" and
        // phone "5550100" give "+15550100".
        String text = getActivity().getResources().getString(R.string.PhoneNumber1, "+" + CurrentUserManager.getInstance().getUserConfig().getLangCode() + CurrentUserManager
                .getInstance()
                .getUserConfig().getPhone());
        tvPhone.setText(text);
    }

    /**
     * 绑定密码输入框监听事件
     */
    private void bindPasswordWatcher() {
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The button is enabled only when the trimmed text is non-empty, so "   " keeps it
                // disabled; its state before the first edit comes from the layout.
                if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
