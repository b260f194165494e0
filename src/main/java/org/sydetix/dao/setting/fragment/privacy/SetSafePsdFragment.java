/*
 * Takes a safe password in two steps: an entry field and a confirmation field. The confirmation
 * field and its tip start disabled and are enabled once the first field reaches the input view's
 * password length. When the confirmation reaches that length the two trimmed values are compared.
 * A mismatch clears both fields and shows an error; a match stores the password, asks
 * SafePasswordActivity to refresh, shows a toast and closes. The type argument only chooses the
 * header title, so set and reset save the same way.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.SafePasswordActivity;
import org.sydetix.lite.R;
import org.telegram.ui.Components.PasswordInputView;

public class SetSafePsdFragment extends BaseFragment {


    @BindView(R.id.et_psd_one)
    PasswordInputView editPsdOne;

    @BindView(R.id.et_psd_two)
    PasswordInputView editPsdTwo;

    @BindView(R.id.tv_tip2)
    TextView tvTip;

    @BindView(R.id.tv_psd_error)
    TextView tvError;

    /**
     * Runs on every change in either field and hides the error. clearInputs' setText calls also
     * run it, which is why a mismatch clears the fields before showing its message.
     */
    @OnTextChanged
    public void onTextChanged() {
        showError("");
    }

    @OnTextChanged(R.id.et_psd_one)
    public void passwordOneFinish(Editable s) {
        String passwordOne = s.toString().trim();
        if (!TextUtils.isEmpty(passwordOne)) {
            // Uses >= so input longer than getPasswordLength() still counts. For example, with a
            // length of 6 the sixth character enables the second field and moves the keyboard
            // there; trimmed spaces do not count toward the length.
            if (passwordOne.length() >= editPsdOne.getPasswordLength()) {
                setInputsEnabled(true);
                MainThread.showKeyboard(editPsdTwo);
            }
        }
    }

    @OnTextChanged(R.id.et_psd_two)
    public void passwordTwoFinish(Editable s) {
        String passwordTwo = s.toString().trim();
        if (!TextUtils.isEmpty(passwordTwo)) {
            if (passwordTwo.length() >= editPsdTwo.getPasswordLength()) {
                String passwordOne = editPsdOne.getText().toString().trim();
                // Compared against the trimmed first field, the same form that gets stored.
                if (!passwordOne.equals(passwordTwo)) {
                    // Clearing must come before showError: the clear fires onTextChanged, which
                    // would hide a message shown earlier.
                    clearInputs();
                    showError(LocaleManager.getLocalizedString("PasswordDifferenceReInput", R.string.PasswordDifferenceReInput));
                } else {
                    CurrentUserManager.getInstance().setSafePassword(passwordTwo);

                    ((SafePasswordActivity) getActivity()).refreshFragment();

                    Toast.makeText(getActivity(), getString(R.string.setSuccess), Toast.LENGTH_SHORT).show();

                    MainThread.hideKeyboard(editPsdTwo);

                    // Closes this screen only after the password is stored and the activity
                    // refreshed.
                    onBackPressed();
                }
            }
        }
    }

    /**
     * Emptying the fields re-enters both finish methods with empty text, which their isEmpty
     * checks ignore. Focus then returns to the first field with the second disabled.
     */
    private void clearInputs() {
        editPsdOne.setText("");
        editPsdTwo.setText("");
        setInputsEnabled(false);
        MainThread.showKeyboard(editPsdOne);
    }

    private void showError(final String message) {
        if (TextUtils.isEmpty(message)) {
            tvError.setVisibility(View.GONE);
        } else {
            tvError.setText(message);
            tvError.setVisibility(View.VISIBLE);
        }
    }

    private void setInputsEnabled(boolean enabled) {
        // The tip follows the second field's enabled state.
        tvTip.setEnabled(enabled);
        editPsdTwo.setEnabled(enabled);
    }

    @Override
    public void initData() {
        // A missing type defaults to 0, the set-password title. getArguments() must not be null,
        // and both callers in SafePasswordFragment set a bundle.
        byte type = getArguments().getByte("type", (byte) 0);//type:  0=设置密码，1=重置密码'
        if (type == 0) {
            setupHeaderView(getString(R.string.set_safe_psd));
        } else {
            setupHeaderView(getString(R.string.reset_safe_psd));
        }
        // The second field stays disabled until the first is complete.
        setInputsEnabled(false);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both fields are hidden from the keyboard, whichever one has focus.
        MainThread.hideKeyboard(editPsdOne);
        MainThread.hideKeyboard(editPsdTwo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard for the first field is shown 50 ms later through MainThread.runDelayed, not
        // directly inside onResume.
        MainThread.runDelayed(new Runnable() {
            @Override
            public void run() {
                MainThread.showKeyboard(editPsdOne);
            }
        }, 50);

    }

}
