/*
 * Runs one screen that sets, changes or resets a payment password, choosing the flow from a mode
 * byte in the fragment arguments: 1 sets, 3 resets, and any other value takes the change path for
 * both title and request. The user fills the first field, and once it reaches the field length the
 * second field is enabled for confirmation. When the second field is full the two entries are
 * compared. On a match the plain text is SHA-256 hashed and sent through the pay client together
 * with either validStr or the old password from the arguments. Replies drive error tips, a success
 * dialog followed by a delayed finish, or a hand-off to the account lock screen.
 */
package org.sydetix.dao.mall.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.BaseActivity;
import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.dao.setting.util.ToastDialog;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Components.PasswordInputView;

public class ModifyPayPasswordFragment extends BaseFragment {

    // 1: 设置, 2: 修改, 3: 重置
    private byte mode;
    /**
     * Sent unchanged with set and reset requests; read from the arguments only when mode is not 2.
     */
    private String validStr;
    /**
     * Plain old password from the "data" argument, read only in mode 2 and hashed the same way as
     * the new one in modifyPayPassword.
     */
    private String oldPassword;

    @BindView(R.id.tv_paypassword_pwd1_tips)
    TextView mTvTips1;
    @BindView(R.id.tv_paypassword_pwd2_tips)
    TextView mTvTips2;
    @BindView(R.id.et_paypassword_pwd1)
    PasswordInputView mPassword1;
    @BindView(R.id.et_paypassword_pwd2)
    PasswordInputView mPassword2;
    @BindView(R.id.tv_paypassword_error)
    TextView mTvErrorTips;
    /**
     * Kept in a field so finishRunnable can dismiss it before finishing the activity.
     */
    ToastDialog successDialog;

    /**
     * Posted with a 1500 ms delay after a successful set or change so the success dialog is seen
     * before the screen closes; cancelled in onDestroyView.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (successDialog != null && successDialog.isShowing()) {
                successDialog.dismiss();
            }
            getActivity().finish();
        }
    };

    @Override
    public void initData() {
        // Provisional header; setupPage replaces the title according to mode.
        setupHeaderView(LocaleManager.getLocalizedString("SetPayPassword", R.string.SetPayPassword));
        Bundle bundle = getArguments();
        // Without arguments the activity is finished, but setupPage still runs with mode left at
        // 0, so the page is laid out as a change screen (ModifyPayPassword title, new-password
        // hints).
        if (bundle == null) {
            LogUtils.error("ModifyPayPasswordFragment", "缺少必须的参数");
            getActivity().finish();
        } else {
            mode = bundle.getByte("PayPasswordParams.Mode");
            if (mode == 2) {
                oldPassword = bundle.getString("data");
            } else {
                validStr = bundle.getString("PayPasswordParams.validStr");
            }
        }
        setupPage();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_paypassword, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press and asks for confirmation; the activity finishes only from the
        // dialog's confirm button.
        showGiveUpDialog();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending delayed finish from running after the view is torn down.
        MainThread.cancelRunnable(finishRunnable);
        // With mPassword1 null, clearInput returns early, so later calls to it no longer touch the
        // fields.
        if (mPassword1 != null) {
            mPassword1 = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home item goes through the same confirmation as back, and super is still
            // called afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard request is posted to run 50 ms later instead of inline.
        MainThread.runDelayed(new Runnable() {
            @Override
            public void run() {
                MainThread.showKeyboard(mPassword1);
            }
        }, 50L);
    }

    /**
     * Order: title, hidden error tip, field hints, then empty fields with the second one disabled.
     */
    private void setupPage() {
        setTitleByMode();
        showErrorTips(null);
        updateTips();
        clearInput();
    }

    /**
     * Setting empty text fires the bound text watchers: beforeTextChanged hides the error tip and
     * the after-change handlers return early on empty input, so a caller that wants a tip visible
     * must show it after this call.
     */
    private void clearInput() {
        if (mPassword1 == null) {
            return;
        }
        mPassword1.setText("");
        mPassword2.setText("");
        setPassword2Enabled(false);
        MainThread.showKeyboard(mPassword1);
    }

    /**
     * Mode 1 asks for a password and its repeat; every other mode asks for a new password and its
     * confirmation.
     */
    private void updateTips() {
        if (mode == 1) {
            mTvTips1.setText(LocaleManager.getLocalizedString("InputPayPwd", R.string.InputPayPwd));
            mTvTips2.setText(LocaleManager.getLocalizedString("InputPayPwdAgain", R.string.InputPayPwdAgain));
        } else {
            mTvTips1.setText(LocaleManager.getLocalizedString("InputNewPayPwd", R.string.InputNewPayPwd));
            mTvTips2.setText(LocaleManager.getLocalizedString("InputConfirmPayPwd", R.string.InputConfirmPayPwd));
        }
    }

    private void setTitleByMode() {
        if (mode == 1) {
            updateTitle(LocaleManager.getLocalizedString("SetPayPassword", R.string.SetPayPassword));
        } else if (mode == 3) {
            updateTitle(LocaleManager.getLocalizedString("resetPayPassword", R.string.resetPayPassword));
        } else {
            updateTitle(LocaleManager.getLocalizedString("ModifyPayPassword", R.string.ModifyPayPassword));
        }
    }

    /**
     * Set flow (mode 1): sends the SHA-256 of the password with validStr. On code 0 it hides the
     * keyboard, shows the success dialog, records isPayPwdSet in shared preferences and schedules
     * finishRunnable; an already-set code, any other code and a null reply each clear the fields
     * and then show a matching tip.
     */
    private void setPayPassword(String password) {
        showLoadingProgressDialog("");
        SGOpayNetworkRequest.SetPaymentPasswordReq payPasswordReq = new SGOpayNetworkRequest.SetPaymentPasswordReq();
        payPasswordReq.targetPaymentPassword = CryptUtils.sha256(password);
        payPasswordReq.validStr = validStr;
        PayNetworkClient.sendAsync(payPasswordReq, new PayCallback() {
            @Override
            public void onResponse(SGOpayNetworkResponse iModel) {
                hideLoadingProgressDialog();
                if (iModel != null) {
                    if (iModel.errorCode == 0) {
                        MainThread.hideKeyboard(mPassword2);
                        // 设置成功
                        showSuccessDialog(getString(R.string.setSuccess));
                        SharedPrefs.putBoolean(getActivity(), "isPayPwdSet", true);
                        MainThread.runDelayed(finishRunnable, 1500);
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_ALREADY_SET.getErrorCode() == iModel.errorCode) {
                        clearInput();
                        showErrorTips(LocaleManager.getLocalizedString("AlreadySetPayPassword", R.string.AlreadySetPayPassword));
                    } else {
                        clearInput();
                        showErrorTips(LocaleManager.getLocalizedString("SetPayPasswordError", R.string.SetPayPasswordError));
                    }
                } else {
                    // 网络忙
                    clearInput();
                    showErrorTips(LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy));
                }
            }
        });
    }

    /**
     * Reset flow (mode 3): the reply is cast to ResetPaymentPasswordResp. Code 0 opens the lock
     * screen as type 1 and the wrong-password lock code as type 2, both with the reply's
     * unlockTime; other codes show the server message, or a generic failure text when it is empty.
     */
    private void resetPayPassword(String password) {
        showLoadingProgressDialog("");
        SGOpayNetworkRequest.ResetPaymentPasswordReq payPasswordReq = new SGOpayNetworkRequest.ResetPaymentPasswordReq();
        payPasswordReq.targetPaymentPassword = CryptUtils.sha256(password);
        payPasswordReq.validStr = validStr;
        PayNetworkClient.sendAsync(payPasswordReq, new PayCallback() {
            @Override
            public void onResponse(SGOpayNetworkResponse iModel) {
                hideLoadingProgressDialog();
                SGOpayNetworkResponse.ResetPaymentPasswordResp resp = (SGOpayNetworkResponse.ResetPaymentPasswordResp)iModel;
                if (resp != null) {
                    if (resp.errorCode == 0) {
                        // 设置成功
                        openAccountLock(1, resp.unlockTime);
                    } else if (resp.errorCode == ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode()){
                        openAccountLock(2, resp.unlockTime);
                    } else {
                        if (TextUtils.isEmpty(resp.errorMessage)) {
                            showErrorTips(LocaleManager.getLocalizedString("resetpayPasswordFail", R.string.resetpayPasswordFail));
                        } else {
                            showErrorTips(resp.errorMessage);
                        }
                        clearInput();
                    }
                } else {
                    // 网络忙
                    showErrorTips(LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy));
                    clearInput();
                }
            }
        });
    }

    /**
     * Change flow: hashes both the old and the new password with SHA-256; replies are handled like
     * setPayPassword, except that no shared preference is written and the keyboard is not hidden.
     */
    private void modifyPayPassword(String password) {
        showLoadingProgressDialog("");
        SGOpayNetworkRequest.UpdatePayPasswdReq payPasswordReq = new SGOpayNetworkRequest.UpdatePayPasswdReq();
        payPasswordReq.oldPasswd = CryptUtils.sha256(oldPassword);
        payPasswordReq.targetPasswd = CryptUtils.sha256(password);
        PayNetworkClient.sendAsync(payPasswordReq, new PayCallback() {
            @Override
            public void onResponse(SGOpayNetworkResponse iModel) {
                hideLoadingProgressDialog();
                if (iModel != null) {
                    if (iModel.errorCode == 0) {
                        // 设置成功
                        showSuccessDialog(getString(R.string.setSuccess));
                        MainThread.runDelayed(finishRunnable, 1500);
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_ALREADY_SET.getErrorCode() == iModel.errorCode) {
                        showErrorTips(LocaleManager.getLocalizedString("AlreadySetPayPassword", R.string.AlreadySetPayPassword));
                        clearInput();
                    } else {
                        showErrorTips(LocaleManager.getLocalizedString("SetPayPasswordError", R.string.SetPayPasswordError));
                        clearInput();
                    }
                } else {
                    // 网络忙
                    showErrorTips(LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy));
                    clearInput();
                }
            }
        });
    }

    /**
     * Mode 1 warns about abandoning setup; all other modes, reset included, use the
     * change-password text.
     */
    private void showGiveUpDialog() {
        String tips;
        if (mode == 1) {
            tips = LocaleManager.getLocalizedString("GiveUpSetPayPassword", R.string.GiveUpSetPayPassword);
        } else {
            tips = LocaleManager.getLocalizedString("GiveUpModifyPayPassword", R.string.GiveUpModifyPayPassword);
        }
        ((BaseActivity) getActivity()).showConfirmDialog("", tips,
                LocaleManager.getLocalizedString("Confirm", R.string.Confirm),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        getActivity().finish();
                    }
                });
    }

    // type 1: 重置成功, 2: 密码错误被锁定
    private void openAccountLock(int type, long unLockTime) {
        // Closes this screen before starting the lock activity, which receives the type and the
        // unlock time already formatted as a date-time string.
        getActivity().finish();
        Intent intent = new PackageIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", type);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleManager.formatFullDateTime(unLockTime));
        startActivity(intent);
    }
    /**
     * Null or empty text hides the tip view; any other text is set and made visible.
     */
    private void showErrorTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            mTvErrorTips.setVisibility(View.GONE);
        } else {
            mTvErrorTips.setText(tips);
            mTvErrorTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The disabled state greys both the hint and the field text; enabling restores black and
     * accepts input.
     */
    private void setPassword2Enabled(boolean enable) {
        if (enable) {
            mTvTips2.setTextColor(Color.BLACK);
            mPassword2.setTextColor(Color.BLACK);
        } else {
            mTvTips2.setTextColor(0xffa4a4a4);
            mPassword2.setTextColor(0xffbfbfbf);
        }
        mPassword2.setEnabled(enable);
    }

    /**
     * The dialog text comes from R.string.setSuccess, not from the argument; cancelling the dialog
     * finishes the activity at once instead of waiting for finishRunnable.
     */
    private void showSuccessDialog(String string) {
        successDialog = new ToastDialog(getActivity(), R.string.setSuccess, R.drawable.set_success);
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        successDialog.show();

    }

    /**
     * Any edit in either field hides the current error tip.
     */
    @OnTextChanged(value = {R.id.et_paypassword_pwd1, R.id.et_paypassword_pwd2},
            callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged() {
        showErrorTips(null);
    }

    @OnTextChanged(value = R.id.et_paypassword_pwd2, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void passwordTwoFinish(Editable s) {
        String pwd = s.toString().trim();
        // Nothing happens until the trimmed confirmation reaches the length the second field
        // reports; with a length of 6, input of up to 5 characters returns here.
        if (TextUtils.isEmpty(pwd) || pwd.length() < mPassword2.getPasswordLength()) {
            return;
        }

        String password = mPassword1.getText().toString().trim();
        // On a mismatch both fields are cleared and only then is the tip shown, so the hide
        // triggered by clearing does not remove it.
        if (!password.equals(pwd)) {
            clearInput();
            showErrorTips(LocaleManager.getLocalizedString("PasswordDifferenceReInput", R.string.PasswordDifferenceReInput));
            return;
        }

        // Mode 1 sets, mode 3 resets, and any other mode, 0 included, changes.
        if (mode == 1) {
            setPayPassword(password);
        } else if (mode == 3) {
            resetPayPassword(password);
        } else {
            modifyPayPassword(password);
        }
    }

    @OnTextChanged(value = R.id.et_paypassword_pwd1, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void passwordOneFinish(Editable s) {
        String pwd = s.toString().trim();
        // The first field is measured against the second field's length; once it is full, the
        // confirmation field is enabled and gets the keyboard.
        if (TextUtils.isEmpty(pwd) || pwd.length() < mPassword2.getPasswordLength()) {
            return;
        }

        setPassword2Enabled(true);
        MainThread.showKeyboard(mPassword2);
    }
}
