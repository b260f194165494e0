/*
 * Changes the account password. The current, new and confirm fields are checked locally first:
 * each must be non-empty and 6 to 15 characters after trimming, and the new and confirm values
 * must match. Only then is updatePassword sent. The reply is handled on the main thread: success
 * shows a dialog and closes the screen after 1.5 seconds, and failure writes a message into the
 * single tvError line. Any edit clears that line. onDestroy disposes the request and removes the
 * pending close, so neither acts on a destroyed activity.
 */
package org.sydetix.dao.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.TimeoutErrors;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.dao.setting.util.ToastDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.et_modify_password_oldpwd)
    EditText etOldPwd;
    @BindView(R.id.et_modify_password_newpwd)
    EditText etNewPwd;
    @BindView(R.id.et_modify_password_newpwd2)
    EditText etNewPwdConfirm;
    @BindView(R.id.tv_modify_password_error)
    TextView tvError;
    @BindView(R.id.btn_modify_password_confirm)
    Button tvNext;

    /**
     * Created on first success and reused after that.
     */
    private ToastDialog successDialog;
    private Disposable updateDisposable;
    /**
     * Kept in a field so the same instance can be both posted with a delay and removed in
     * onDestroy.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (successDialog != null) {
                successDialog.dismiss();
            }
            finish();
        }
    };

    /**
     * Cancelling the dialog, for example with back, closes the screen at once instead of waiting
     * for the delayed close.
     */
    private void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new ToastDialog(this, R.string.setSuccess, R.drawable.set_success);
            successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    successDialog.dismiss();
                    ModifyPasswordActivity.this.finish();
                }
            });
        }
        successDialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, whose message is shown. An old
     * password of "abc" shows the length error and sends nothing.
     */
    private void submitNewPassword() {
        String oldPassword = etOldPwd.getText().toString().trim();
        final String newPassword = etNewPwd.getText().toString().trim();
        String newPassword2 = etNewPwdConfirm.getText().toString().trim();

        if (!validatePassword(oldPassword, LocaleManager.getLocalizedString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty)))
            return;
        if (!validatePassword(newPassword, LocaleManager.getLocalizedString("input_new_psd", R.string.input_new_psd)))
            return;
        if (!validatePassword(newPassword2, LocaleManager.getLocalizedString("input_new_psd_again", R.string.input_new_psd_again)))
            return;

        // The two values are compared after trimming, so "secret1 " and "secret1" count as equal.
        if (!newPassword.equals(newPassword2)) {
            showError(LocaleManager.getLocalizedString("two_new_psd_diff", R.string.two_new_psd_diff));
            return;
        }

        showLoadingProgressDefault(LocaleManager.getLocalizedString("Saving", R.string.Saving));
        // observeOn moves the reply to the main thread, so the dialog and error text are updated
        // there.
        updateDisposable = UserSettingRepository.getInstance().updatePassword(oldPassword, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        dismissProgressOnMainThread();
                        int errorCode = response.errorCode;
                        // Zero means success: the dialog is shown, and finishRunnable closes the
                        // screen 1500 ms later unless the dialog is cancelled first.
                        if (errorCode == 0) {
                            showSuccessDialog();
                            MainThread.postDelayed(finishRunnable, 1500);
                        } else if (TimeoutErrors.SEND_TIMEOUT_CODE == errorCode) {
                            showError(LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                        } else {
                            // A wrong current password gets its own message; every other
                            // non-timeout code shows the generic update failure.
                            if (ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode() == response.errorCode)
                                showError(LocaleManager.getLocalizedString("PasswordError", R.string.PasswordError));
                            else
                                showError(LocaleManager.getLocalizedString("UpdateFail", R.string.UpdateFail));
                        }
                    }
                });
    }

    /**
     * The confirm button's click is wired here by hand; the binding class only looks the button
     * up.
     */
    private void bindClickListener() {
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvNext)
                    submitNewPassword();
            }
        };
        tvNext.setOnClickListener(mOnClickListener);
    }

    /**
     * Skips the update when the view is unbound. Passing "" leaves the error line visible but
     * empty.
     */
    private void showError(String msg) {
        if (tvError != null) {
            tvError.setText(msg);
            tvError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when a field loses focus. It checks that field and each field above it. Leaving the
     * confirm field while the current password is empty reports the current-password message. The
     * error is cleared only when every check passes.
     */
    @OnFocusChange
    public void OnFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            return;

        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String newPwdReply = etNewPwdConfirm.getText().toString().trim();

        if (v.getId() == R.id.et_modify_password_oldpwd) {
            if (!validatePassword(oldPwd, LocaleManager.getLocalizedString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty)))
                return;
        }
        if (v.getId() == R.id.et_modify_password_newpwd) {
            if (!validatePassword(oldPwd, LocaleManager.getLocalizedString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty)))
                return;

            if (!validatePassword(newPwd, LocaleManager.getLocalizedString("input_new_psd", R.string.input_new_psd)))
                return;
        }
        if (v.getId() == R.id.et_modify_password_newpwd2) {
            if (!validatePassword(oldPwd, LocaleManager.getLocalizedString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty)))
                return;

            if (!validatePassword(newPwd, LocaleManager.getLocalizedString("input_new_psd", R.string.input_new_psd)))
                return;

            if (!validatePassword(newPwdReply, LocaleManager.getLocalizedString("input_new_psd_again", R.string.input_new_psd_again)))
                return;
        }

        showError("");
    }

    /**
     * Any keystroke in any of the three fields clears the error line.
     */
    @OnTextChanged
    public void OnTextChanged() {
        showError("");
    }

    /**
     * Length counts characters after the caller's trim: "12345" (5) fails, "123456" (6) passes,
     * and a 16-character value fails. The empty check comes first, so an empty field shows the
     * caller's message rather than the length error.
     */
    protected boolean validatePassword(String password, String emptyMsg) {
        if (TextUtils.isEmpty(password)) {
            showError(emptyMsg);
            return false;
        }

        if (password.length() < 6 || password.length() > 15) {
            showError(LocaleManager.getLocalizedString("PasswordLengthError", R.string.PasswordLengthError));
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        setupHeader(LocaleManager.getLocalizedString("set_psd", R.string.set_psd), true);

        bindClickListener();

        // The 50 ms delay lets the layout settle before the keyboard is requested for the
        // current-password field.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(etOldPwd);
            }
        }, 50);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed rather than calling finish directly.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
        MainThread.removeCallbacks(finishRunnable);
    }
}
