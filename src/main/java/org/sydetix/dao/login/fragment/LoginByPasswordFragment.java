/*
 * Password login screen built on BaseLoginRegisterFragment. bindViews assigns the inherited phone,
 * password, country, error and next-button fields, while ButterKnife binds the two link TextViews
 * and the click handlers. The next button goes through the inherited ensurePermissions. The
 * overridden onSubmit sends phone, langcode and password to LoginManager.loginByPassword and shows
 * any non-empty string it emits as an error. The links either open the forgot-password activity or
 * switch to LoginBySmsFragment.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.countrydata.CountryRepository;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.lite.R;

public class LoginByPasswordFragment extends BaseLoginRegisterFragment {

    @BindView(R.id.tv_login_password_loginsms)
    TextView mTvLoginBySms;

    @BindView(R.id.tv_login_password_forgotpwd)
    TextView mTvForgotPwd;

    @Override
    protected void initMenu() {
        super.initMenu();
        // Sets the title after super.initMenu, so this title replaces whatever the base menu set.
        updateTitle(LocaleManager.getLocalizedString("LoginByPasswordTitle", R.string.LoginByPasswordTitle));
    }

    @OnClick(R.id.tv_login_password_forgotpwd)
    public void clickForgotPwd() {
        // PackageIntent is given the target activity's full class name as a string.
        startActivity(new PackageIntent("org.sydetix.dao.login.ForgetPasswordActivity"));
    }

    @OnClick(R.id.tv_login_password_loginsms)
    public void clickLoginBySms() {
        String tag = LoginBySmsFragment.class.getSimpleName();
        // Reuses an existing LoginBySmsFragment by its tag instead of adding a second copy.
        if (null == ((BaseActivity) getActivity()).findFragment(tag)) {
            ((BaseActivity) getActivity()).addFragment(new LoginBySmsFragment(), tag);
        } else {
            ((BaseActivity) getActivity()).showFragmentByTagAnimated(tag);
        }
    }

    @OnClick(R.id.btn_login_password_next)
    public void clickLogin() {
        // Login does not call onSubmit directly; it starts from the inherited ensurePermissions.
        ensurePermissions();
    }

    @Override
    protected void onSubmit() {
        ((BaseActivity) getActivity()).hideKeyboard(phoneEdit);
        ((BaseActivity) getActivity()).hideKeyboard(passwordEdit);
        String phone = phoneEdit.getText().toString().trim();
        // The inherited countryCode is turned into the langcode that loginByPassword expects.
        String langCode = CountryRepository.getInstance().getLangCode(countryCode);
        String password = passwordEdit.getText().toString().trim();

        // The subscription ends at DESTROY. A null or empty string leaves the error text as it
        // was.
        LoginManager.loginByPassword((BaseActivity) getActivity(), phone, langCode, password).compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String errorMsg) throws Exception {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showError(errorMsg);
                        }
                    }
                });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_login_password, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(passwordEdit);
                ((BaseActivity) getActivity()).hideKeyboard(phoneEdit);
            }

        });
        // ButterKnife.bind sets the link fields and bindViews sets the inherited ones; both search
        // the same inflated view.
        ButterKnife.bind(this, view);
        bindViews(view);
        return view;
    }

    /**
     * Fills fields declared in BaseLoginRegisterFragment, which its shared login logic relies on.
     */
    protected void bindViews(View view) {
        countryCodeText = (TextView) view.findViewById(R.id.tv_login_password_country);
        phoneEdit = (EditText) view.findViewById(R.id.et_login_password_phone);
        errorText = (TextView) view.findViewById(R.id.tv_login_password_error);
        passwordEdit = (EditText) view.findViewById(R.id.et_login_password_code);
        nextButton = (Button) view.findViewById(R.id.btn_login_password_next);
    }
}
