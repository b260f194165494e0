/*
 * Shows an SMS code login screen for the user returned by CurrentUserManager.getLoginUser(), with
 * that user's avatar and formatted phone number. initView inflates and binds the views, then
 * initData sets up the header and the code field's listeners and loads that user into currentUser.
 * The next button and the keyboard's done action both ask for four runtime permissions, and only
 * when all are granted is the trimmed code sent to LoginManager.loginBySmsCode. The get-code link
 * asks for an SMS and drives a countdown held in codeCountdown until the fragment is destroyed.
 * Both network streams deliver on the main thread and are cut off at the fragment's DESTROY event.
 */
package org.sydetix.dao.login.fragment;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.AppPreferences;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;
import app.chat.phone.PhoneNumUtil;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.dao.login.countrydata.SmsCountdown;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLoginRpc;

public class LoginConfirmByCodeFragment extends BaseFragment {
    @BindView(R.id.iv_login_confirm_avatar)
    ImageView mIvIcon;
    @BindView(R.id.tv_login_confirm_phone)
    TextView mTvPhone;
    @BindView(R.id.et_login_confirm_code_code)
    EditText mEtCode;
    @BindView(R.id.btn_login_confirm_next)
    Button mBtnNext;
    @BindView(R.id.tv_login_confirm_more)
    TextView mTvMore;
    @BindView(R.id.tv_login_confirm_code_getcode)
    TextView mTvGetCode;
    @BindView(R.id.tv_login_confirm_code_regetcode)
    TextView mTvRegetCode;
    @BindView(R.id.tv_login_confirm_loginpassword)
    TextView mTvLoginByPassword;
    @BindView(R.id.tv_login_confirm_error)
    TextView mTvError;

    /**
     * Set in loadUserInfo during initData; clickGetCode and verifyCode read phone and langCode
     * from it, so they rely on initData having run first.
     */
    private User currentUser;
    /**
     * Created on the first successful send using that response's timeout and reused after that, so
     * a later response's timeout reaches only the label text and not this object. Stopped and
     * cleared in onDestroy.
     */
    private SmsCountdown codeCountdown;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_login_confirm_code, viewGroup, false);

        // Tapping any blank part of the root view closes the keyboard opened for the code field.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(mEtCode);
            }
        });

        // The @BindView fields and @OnClick handlers are only attached from here on, so the fields
        // are null before this call.
        ButterKnife.bind(this, view);
        return view;
    }

    protected void initMenu() {
        mHeaderView.setTitle(LocaleManager.getLocalizedString("AppName", R.string.AppName));
        // Converts 15dp to pixels for the header's left padding only.
        mHeaderView.setPadding(DensityUtil.dp2px(getContext(), 15f), 0, 0, 0);
    }

    @Override
    public void initData() {
        // loadUserInfo fills currentUser, which every submit and resend path below dereferences.
        initMenu();
        setupListeners();
        loadUserInfo();
    }

    @OnClick(R.id.btn_login_confirm_next)
    public void clickLogin() {
        requestLoginPermissions();
    }

    private void requestLoginPermissions() {
        // Runtime permissions requested before any login attempt; the same request serves the
        // button and the keyboard's done action.
        PermissionRequest request = PermissionRequests.requestFromFragment(this, android.Manifest.permission.READ_PHONE_STATE
                , android.Manifest.permission.ACCESS_COARSE_LOCATION
                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                , android.Manifest.permission.READ_CONTACTS);
        request.showRationale(LocaleManager.getString2(R.string.PermissionLogin), LocaleManager.getString2(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean isAllGranted, List<String> permissions, List<String> deniedPermissions) {
                // If any permission is denied the callback does nothing, so the code is never
                // checked or sent.
                if (isAllGranted) {
                    checkCodeAndSubmit();
                }
            }
        });
    }

    private void checkCodeAndSubmit() {
        // Trimming makes input of only spaces, such as "   ", count as empty, so it shows the
        // PassCodeEmpty error and stops there.
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(LocaleManager.getLocalizedString("PassCodeEmpty", R.string.PassCodeEmpty));
            return;
        }
        ((BaseActivity) getActivity()).hideKeyboard(mEtCode);
        verifyCode();
    }

    @OnClick(R.id.tv_login_confirm_loginpassword)
    public void clickLoginByPassword() {
        ((BaseActivity) getActivity()).popFragment();
    }

    @OnClick(R.id.tv_login_confirm_more)
    public void clickMore() {
        LoginManager.showSwitchAccountMenu(getActivity()).show();
    }

    @OnClick(R.id.tv_login_confirm_code_getcode)
    public void clickGetCode() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The progress indicator is dismissed only inside the callback below, after the activity
        // check passes.
        activity.showLoadingProgressDefault();
        LoginManager.sendSmsCode(currentUser.phone, currentUser.langCode).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response response) throws Exception {
                BaseActivity activity = (BaseActivity) getActivity();
                // The fragment may have been detached by the time the response arrives, in which
                // case getActivity() returns null.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissProgressOnMainThread();
                // Only errorCode 0 is handled; any other code leaves the views unchanged.
                if (response.errorCode == 0) {
                    SGLoginRpc.SendCodeWithSignOutStatusResp resp = (SGLoginRpc.SendCodeWithSignOutStatusResp) response.resp;
                    if (codeCountdown == null) {
                        codeCountdown = new SmsCountdown(mTvGetCode, mTvRegetCode, resp.getTimeout());
                    }
                    codeCountdown.start();
                    // The timeout is multiplied by 1000 before formatting, so a timeout of 60 is
                    // passed as 60000 (milliseconds).
                    mTvRegetCode.setText(String.format(LocaleManager.getLocalizedString("ReGetSmsCode", R.string.ReGetSmsCode), LocaleManager.getInstance().toSecondsCeil(resp.getTimeout() * 1000)));
                    mTvRegetCode.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the get-code link's space, so the resend
                    // label takes its place without shifting the layout.
                    mTvGetCode.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps it from updating the views after the fragment is gone.
        // Clearing the field makes the next send build a new one.
        if (codeCountdown != null) {
            codeCountdown.stop();
            codeCountdown = null;
        }
    }

    private void loadUserInfo() {
        currentUser = CurrentUserManager.getLoginUser();
        String phoneFormat = AppPreferences.getPhoneFormat();
        MessageUtils.loadImageInto(mIvIcon, currentUser.smallAvatarUrl, R.drawable.default_user_icon);
        // Combines the user's langCode and phone with the stored phone-format preference to
        // produce the displayed number.
        String formatPhone = PhoneNumUtil.format(currentUser.langCode, currentUser.phone, phoneFormat);
        mTvPhone.setText(formatPhone);
    }

    private void setupListeners() {
        mEtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard takes the same permission-then-submit path as the next
                // button. Other actions return false and are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestLoginPermissions();
                    return true;
                }
                return false;
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button is enabled only while the trimmed code is non-empty, so a field
                // holding only spaces keeps it disabled.
                if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error shown earlier.
                showError("");
            }
        });
    }

    /**
     * An empty or null message hides the error view, and a non-empty one shows it. The null check
     * covers calls made before the views are bound.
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

    protected void verifyCode() {
        ((BaseActivity) getActivity()).hideKeyboard(mEtCode);
        String phone = currentUser.phone;
        String langCode = currentUser.langCode;
        String code = mEtCode.getText().toString().trim();

        // The stream emits an error string, and an empty string means nothing is shown here.
        LoginManager.loginBySmsCode((BaseActivity) getActivity(), phone, langCode, code).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String error) throws Exception {
                if (!TextUtils.isEmpty(error)) {
                    // This exact message opens a dialog offering password login in place of the
                    // inline error.
                    if (error.equals(LoginManager.forbidSmsLoginTip)) {
                        LoginManager.showLoginByPasswordDialog((BaseActivity) getActivity());
                    } else {
                        showError(error);
                    }
                }
            }
        });
    }
}
