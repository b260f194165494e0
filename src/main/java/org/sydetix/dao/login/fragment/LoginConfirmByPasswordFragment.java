/*
 * Shows a password login screen for the user returned by CurrentUserManager.getLoginUser(), with
 * that user's avatar and formatted phone number. initData sets up the header, the password field's
 * listeners and the user info, then reads a "type" byte from the arguments to show a dialog, clear
 * chat messages or do nothing. Submitting, from the button or the keyboard's done action, asks for
 * four runtime permissions; only when all are granted is the trimmed password checked and sent to
 * LoginManager.loginByPassword, with any returned error shown inline. Other links push the SMS
 * code fragment, start the forgot-password activity with the user's phone and langCode, or open
 * the switch-account menu.
 */
package org.sydetix.dao.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import app.chat.display.AppPreferences;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.chat.phone.PhoneNumUtil;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.helper.AccountStatusDialogs;
import org.sydetix.helper.SafePasswordHelper;
import org.sydetix.lite.R;

public class LoginConfirmByPasswordFragment extends BaseFragment {
    @BindView(R.id.iv_login_confirm_avatar)
    ImageView mIvIcon;
    @BindView(R.id.tv_login_confirm_phone)
    TextView mTvPhone;
    @BindView(R.id.et_login_confirm_pwd)
    EditText mEtPwd;
    @BindView(R.id.tv_login_confirm_forgetPwd)
    TextView mTvForgetPwd;
    @BindView(R.id.btn_login_confirm_next)
    Button mBtnNext;
    @BindView(R.id.tv_login_confirm_loginsms)
    TextView mTvLoginBySms;
    @BindView(R.id.tv_login_confirm_more)
    TextView mTvMore;
    @BindView(R.id.tv_login_confirm_error)
    TextView mTvError;

    /**
     * Filled by loadUserInfo; login and the type 2 message read its phone, so initData must run
     * before either.
     */
    private User currentUser;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_login_confirm_password, viewGroup, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(mEtPwd);
            }
        });
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_login_confirm_next)
    public void clickLogin() {
        // A second guard against double taps, applied on top of the debouncing listener in the
        // binding class.
        if (DensityUtil.isFastClick()) {
            return;
        }
        requestLoginPermissions();
    }

    private void requestLoginPermissions() {
        PermissionRequest request = PermissionRequests.requestFromFragment(this, android.Manifest.permission.READ_PHONE_STATE
                , android.Manifest.permission.ACCESS_COARSE_LOCATION
                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                , android.Manifest.permission.READ_CONTACTS
        );
        request.showRationale(LocaleManager.getString2(R.string.PermissionLogin), LocaleManager.getString2(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean isAllGranted, List<String> permissions, List<String> deniedPermissions) {
                // If any permission is denied, nothing further happens on this path.
                if (isAllGranted) {
                    checkPasswordAndSubmit();
                }
            }
        });
    }

    private void checkPasswordAndSubmit() {
        // Trimmed, so input of only spaces counts as empty and shows PasswordEmpty.
        String password = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showError(LocaleManager.getLocalizedString("PasswordEmpty", R.string.PasswordEmpty));
            return;
        }
        ((BaseActivity) getActivity()).hideKeyboard(mEtPwd);
        login(password);
    }

    @OnClick(R.id.tv_login_confirm_loginsms)
    public void clickLoginBySms() {
        ((BaseActivity) getActivity()).addFragment(new LoginConfirmByCodeFragment(), LoginConfirmByCodeFragment.class.getSimpleName());
    }

    @OnClick(R.id.tv_login_confirm_forgetPwd)
    public void clickForgetPwd() {
        Intent intent = new PackageIntent("org.sydetix.dao.login.ForgetPasswordActivity");
        // Phone and langCode are added as extras only when a login user was loaded.
        if (currentUser != null) {
            intent.putExtra("USER.KEY_LANGCODE", currentUser.langCode);
            intent.putExtra("USER.KEY_PHONE", currentUser.phone);
        }
        startActivity(intent);
    }

    @OnClick(R.id.tv_login_confirm_more)
    public void clickMore() {
        LoginManager.showSwitchAccountMenu(getActivity()).show();
    }

    protected void initMenu() {
        mHeaderView.setTitle(LocaleManager.getLocalizedString("AppName", R.string.AppName));
        mHeaderView.setPadding(DensityUtil.dp2px(getContext(), 15f), 0, 0, 0);
    }

    @Override
    public void initData() {
        initMenu();
        setupListeners();
        loadUserInfo();
        // Runs after loadUserInfo because the type 2 message uses currentUser.phone.
        loadArguments();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String brand, model;
            // getByte returns 0 when the key is absent, and 0 matches no branch, so no dialog
            // appears.
            byte type = bundle.getByte("type");
            if (type == 5) {
                ((BaseActivity) getActivity()).showOkDialog(LocaleManager.getString2(R.string.safe_psd_tip1));
            } else if (type == 6) {
                SafePasswordHelper.clearChatMessages((BaseActivity) getActivity());
            } else if (type == 2) {
                brand = bundle.getString("key.NEW_LOGIN_PHONE_BRAND");
                model = bundle.getString("key.NEW_LOGIN_PHONE_MODEL");
                // Shown when at least one of brand or model is non-empty; null parts become "" and
                // are joined with no separator, so brand "X" with no model gives "X".
                if (!TextUtils.isEmpty(brand) || !TextUtils.isEmpty(model)) {
                    String msg = LocaleManager.getStringWithArgs(R.string.SessionKilledTips, currentUser.phone, (brand == null ? "" : brand) + (model == null ? "" : model));
                    ((BaseActivity) getActivity()).showOkDialog(msg);
                }
            } else if (type == 4) {
                ((BaseActivity) getActivity()).showOkDialog(LocaleManager.getString2(R.string.relogin_tip));
            } else if (type == 1) {
                // getInt defaults to 0 when the key is missing; the value is passed to the
                // locked-account dialog.
                int frozenType = bundle.getInt("key.KEY_FROZEN_TYPE");
                AccountStatusDialogs.showLockedDialog((BaseActivity) getActivity(), frozenType);
            } else if (type == 3) {
                ((BaseActivity) getActivity()).showOkDialog(LocaleManager.getString2(R.string.account_security));
            }
        }
    }

    private void loadUserInfo() {
        currentUser = CurrentUserManager.getLoginUser();
        String phoneFormat = AppPreferences.getPhoneFormat();
        MessageUtils.loadImageInto(mIvIcon, currentUser.smallAvatarUrl, R.drawable.default_user_icon);
        String formatPhone = PhoneNumUtil.format(currentUser.langCode, currentUser.phone, phoneFormat);
        mTvPhone.setText(formatPhone);
    }

    private void setupListeners() {
        mEtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestLoginPermissions();
                    return true;
                }
                return false;
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button is enabled only while the trimmed password is non-empty.
                if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides an error shown earlier.
                showError("");
            }
        });
    }

    /**
     * An empty message hides the error view, and a non-empty one shows it. The null check covers
     * calls made before binding.
     */
    private void showError(String error) {
        if (mTvError != null) {
            if (TextUtils.isEmpty(error)) {
                mTvError.setVisibility(View.GONE);
            } else {
                mTvError.setText(error);
                mTvError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void login(String password) {
        BaseActivity activity = (BaseActivity) getActivity();
        // Sends phone, langCode and password; the stream emits an error string, and an empty
        // string leaves the screen as it is.
        LoginManager.loginByPassword(activity, currentUser.phone, currentUser.langCode, password).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String error) throws Exception {
                if (!TextUtils.isEmpty(error)) {
                    showError(error);
                }
            }
        });
    }
}
