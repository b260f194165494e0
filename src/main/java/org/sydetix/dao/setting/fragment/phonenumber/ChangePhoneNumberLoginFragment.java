/*
 * Second step of the phone-number change flow: asks for the login password and, if the server
 * accepts it, pushes the new-number step. The Next button is enabled only while the input holds
 * text. Tapping it runs verifyLoginPwd, which first checks the length locally through
 * isValidPassword. It then shows a loading dialog, calls UserSettingRepository and handles the
 * response on the main thread. Keyboard focus is requested on every resume and the keyboard is
 * hidden on destroy; Up pops this fragment back to the info screen.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;
import app.chat.display.TimeoutErrors;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Cells.InputCell;

public class ChangePhoneNumberLoginFragment extends BaseFragment {

    @BindView(R.id.tv_changephonenumber_info_error)
    TextView tvError;
    @BindView(R.id.ic_changephonenumber_loginpwd_input)
    InputCell icInput;
    @BindView(R.id.btn_changephonenumber_loginpwd_next)
    Button btnNext;

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("EnterLoginPwd", R.string.EnterLoginPwd));
        // The password input type masks the characters as they are typed.
        icInput.getWrapEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        icInput.setHint(LocaleManager.getLocalizedString("PleaseInputLoginPwd", R.string.PleaseInputLoginPwd));
        icInput.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the field holds text.
                if (TextUtils.isEmpty(icInput.getText().toString())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            }
        });
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_changephonenumber_loginpwd, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume so focus and the keyboard come back each time this step becomes active
        // again.
        icInput.getWrapEditText().requestFocus();
        ((BaseActivity) getActivity()).showKeyboard(icInput.getWrapEditText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).hideKeyboard(icInput.getWrapEditText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).popFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void verifyLoginPwd() {
        final String loginPwd = icInput.getText().toString();
        // Length checks run before any request, so a rejected password costs no network call and
        // no loading dialog.
        if (!isValidPassword(loginPwd)) {
            return;
        }

        showLoadingProgressDialog("");
        // The typed password is passed as both arguments; errorCode 0 is taken as the password
        // being correct and moves on to the new-number step.
        UserSettingRepository.getInstance().updatePassword(loginPwd, loginPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // The dialog is hidden first so that it goes away for every outcome,
                        // including codes that show no message.
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            ((BaseActivity) getActivity()).addFragment(new ChangePhoneNumberNewPhoneFragment(), ChangePhoneNumberNewPhoneFragment.class.getSimpleName());
                        } else if (TimeoutErrors.SEND_TIMEOUT_CODE == response.errorCode) {
                            ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                        } else {
                            // Only a password mismatch gets a message; any other nonzero code
                            // leaves the error view as it was.
                            if (ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode() == response.errorCode) {
                                ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("PasswordError", R.string.PasswordError));
                            }
                        }
                    }
                });
    }

    /**
     * Accepts lengths 6 to 15 inclusive: "abc12" (5) and a 16-character string get the length
     * message, while "abcdef" (6) passes. An empty string returns false and passes an empty
     * message to the error view instead.
     */
    protected boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ChatViewUtils.setTextOrHide(tvError, "");
            return false;
        } else if (!(password.length() >= 6 && password.length() <= 15)) {
            ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("PasswordLengthError", R.string.PasswordLengthError));
            return false;
        }
        return true;
    }

    @OnClick
    public void clickBtnNext() {
        verifyLoginPwd();
    }


}
