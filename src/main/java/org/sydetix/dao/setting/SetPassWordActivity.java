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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.TimeoutErrors;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.dao.setting.util.ToastDialog;
import org.sydetix.lite.R;

/**
 * Sets a first login password for a user who has none: the new password is entered twice, must be
 * 6 to 15 characters, and is sent with an empty old password.
 */
public class SetPassWordActivity extends BaseActivity {

    private EditText etNewPwd;
    private EditText etNewPwdConfirm;
    private TextView tvError;
    private ToastDialog successDialog;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (successDialog != null) {
                successDialog.dismiss();
            }
            finish();
        }
    };

    private void showError(String msg) {
        tvError.setText(msg);
        tvError.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    private boolean validatePassword(String password, String emptyMsg) {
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

    private void submitPassword() {
        final String newPassword = etNewPwd.getText().toString().trim();
        String newPassword2 = etNewPwdConfirm.getText().toString().trim();
        if (!validatePassword(newPassword, LocaleManager.getLocalizedString("input_new_psd", R.string.input_new_psd))
                || !validatePassword(newPassword2, LocaleManager.getLocalizedString("input_new_psd_again", R.string.input_new_psd_again))) {
            return;
        }
        if (!newPassword.equals(newPassword2)) {
            showError(LocaleManager.getLocalizedString("two_new_psd_diff", R.string.two_new_psd_diff));
            return;
        }
        showLoadingProgressDefault(LocaleManager.getLocalizedString("Saving", R.string.Saving));
        UserSettingRepository.getInstance().updatePassword("", newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) {
                        dismissProgressOnMainThread();
                        if (response.errorCode == 0) {
                            CurrentUserManager.getInstance().setLoginPwd(true);
                            showSuccessDialog();
                            MainThread.postDelayed(finishRunnable, 1500);
                        } else if (TimeoutErrors.SEND_TIMEOUT_CODE == response.errorCode) {
                            showError(LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                        } else {
                            showError(LocaleManager.getLocalizedString("UpdateFail", R.string.UpdateFail));
                        }
                    }
                });
    }

    private void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new ToastDialog(this, R.string.setSuccess, R.drawable.set_success);
            successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        successDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        setupHeader(LocaleManager.getLocalizedString("set_psd", R.string.set_psd), true);
        etNewPwd = findViewById(R.id.et_modify_password_newpwd);
        etNewPwdConfirm = findViewById(R.id.et_modify_password_newpwd2);
        tvError = findViewById(R.id.tv_modify_password_error);
        Button btnConfirm = findViewById(R.id.btn_modify_password_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainThread.removeCallbacks(finishRunnable);
    }
}
