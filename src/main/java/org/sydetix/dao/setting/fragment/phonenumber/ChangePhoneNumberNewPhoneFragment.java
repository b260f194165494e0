/*
 * Third step of the phone-number change flow: takes the new number, checks it and requests an SMS
 * code before pushing the code-entry step. A tap on Next first compares the number with the stored
 * one. Then checkPhoneNumberRegistered asks the server through NettyEndpoint whether the number is
 * already registered, and only an unregistered number reaches sendSmsCode. The loading dialog
 * shown at the start of that chain stays up across both requests and is hidden by whichever
 * callback ends it. countryCode is shared state: it starts at a fixed value, is replaced by the
 * country picker's result, and is sent with the SMS request and passed on to the next step.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.login.CountryActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.InputCell;

public class ChangePhoneNumberNewPhoneFragment extends BaseFragment {

    @BindView(R.id.tv_changephonenumber_newphone_currentphone)
    TextView tvCurrentPhoneNumber;
    @BindView(R.id.tv_changephonenumber_newphone_country)
    TextView tvCountry;
    @BindView(R.id.tv_changephonenumber_newphone_error)
    TextView tvError;
    @BindView(R.id.ic_changephonenumber_newphone_input)
    InputCell icInput;
    @BindView(R.id.btn_changephonenumber_newphone_next)
    Button btnNext;
    /**
     * Holds the code used for the SMS request and handed to ChangePhoneNumberSmsFragment; it
     * changes only when the country picker returns a result, and the registration check does not
     * use it.
     */
    private String countryCode = "86";

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("EnterNewPhone", R.string.EnterNewPhone));
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        // Same "+code phone" format as the info screen, built from the stored config, not from
        // countryCode.
        StringBuffer phoneNumber = new StringBuffer();
        phoneNumber.append("+").append(userConfig.getLangCode()).append(" ").append(userConfig.getPhone());
        tvCurrentPhoneNumber.setText(phoneNumber.toString());
        // Input is capped at 18 characters; pasting a longer string keeps only its first 18.
        InputFilter[] phoneLength = new InputFilter[1];
        phoneLength[0] = new InputFilter.LengthFilter(18);
        icInput.getWrapEditText().setFilters(phoneLength);
        // 15 dp is converted to pixels for the current screen density before being used as left
        // and right padding.
        int marginHorizontal = DensityUtil.dp2px(getContext(), 15.0F);
        icInput.setPadding(marginHorizontal, 0, marginHorizontal, 0);
        icInput.getWrapEditText().setHint(R.string.PleaseEnterNewPhoneNumber);
        icInput.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        icInput.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
                // Any edit also clears the error text, so a message from the last attempt goes
                // away as soon as the number is changed.
                ChatViewUtils.setTextOrHide(tvError, "");
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_changephonenumber_newphone, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @OnClick
    public void clickTvCountry() {
        Intent i = new Intent(getActivity(), CountryActivity.class);
        // Request code 1 is matched in onActivityResult; changing one requires changing the other.
        startActivityForResult(i, 1);
    }

    @OnClick
    public void clickBtnNext() {
        String phoneNumber = icInput.getText();
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        // This is an exact string comparison with the stored phone, and the picked country plays
        // no part. The same digits under another country are still rejected, while the same number
        // with extra spaces does not match and goes on to the server check.
        if (phoneNumber.equals(userConfig.getPhone())) {
            ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("SamePhoneNumber", R.string.SamePhoneNumber));
        } else {
            checkPhoneNumberRegistered(phoneNumber);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 1 is handled; a cancelled picker leaves
        // countryCode and the label unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final SGLoginRpc.GetCountryListResp.Country country = (SGLoginRpc.GetCountryListResp.Country) data.getSerializableExtra("result");
            // When tvCountry is null the result is dropped, countryCode included.
            if (tvCountry != null) {
                String contryName = country.getNativeName();
                String outPotName = country.getEnglishName();
                String langCode = country.getLangCode();
                // For native name Deutschland, English name Germany and code 49 the label reads
                // "Deutschland(Germany)(+49)".
                tvCountry.setText(contryName + "(" + outPotName + ")(+" + langCode + ")");
                countryCode = country.getLangCode();
            }
        }
    }

    private void checkPhoneNumberRegistered(final String phoneNumber) {
        showLoadingProgressDialog("");

        // Wraps the callback-style NettyEndpoint call in an Observable, so the request is built
        // and sent on the io scheduler and the reply is handled on the main thread; each reply
        // callback emits one item.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.IsRegisteredByPhoneNumReq.Builder builder = SGUserRpc.IsRegisteredByPhoneNumReq.newBuilder();
                builder.setPhoneNum(phoneNumber);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // Any nonzero errorCode is shown as a timeout, whatever the code.
                        if (response.errorCode == 0) {
                            // A registered number ends the chain here, so the dialog is hidden
                            // now; an unregistered one leaves it up for sendSmsCode to hide.
                            if (((SGUserRpc.IsRegisteredByPhoneNumResp) response.resp).getIsRegisteredFlag()) {
                                hideLoadingProgressDialog();
                                ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("ExchangePhoneNumberError", R.string.ExchangePhoneNumberError));
                            } else {
                                //调用发送短信验证码方法
                                sendSmsCode();
                            }

                        } else {
                            hideLoadingProgressDialog();
                            ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                        }
                    }
                });
    }

    private void sendSmsCode() {
        // The number is read from the input again rather than passed in from the registration
        // check.
        final String phone = icInput.getText();
        UserSettingRepository.getInstance().sendCode(countryCode, phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            Toast.makeText(getActivity(), R.string.SmsSendCode, Toast.LENGTH_SHORT).show();
                            // The response is cast to the send-code type; its timeout value
                            // travels to the SMS step under the key "extra", next to the phone and
                            // countryCode.
                            SGUserRpc.SendCodeWithSignInStatusResp sendCodeResp = (SGUserRpc.SendCodeWithSignInStatusResp) response.resp;
                            ChangePhoneNumberSmsFragment changePhoneNumberSmsFragment = new ChangePhoneNumberSmsFragment();
                            Bundle args = new Bundle();
                            args.putString("USER.KEY_PHONE", phone);
                            args.putString("USER.KEY_LANGCODE", countryCode);
                            args.putInt("extra", sendCodeResp.getTimeout());
                            changePhoneNumberSmsFragment.setArguments(args);
                            ((BaseActivity) getActivity()).addFragment(changePhoneNumberSmsFragment, ChangePhoneNumberSmsFragment.class.getSimpleName());
                        } else {
                            // An invalid-number code is shown inline using the country-code
                            // message; every other failure only gets a network-failure toast.
                            if (ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode() == response.errorCode) {
                                ChatViewUtils.setTextOrHide(tvError, LocaleManager.getLocalizedString("LoginErrorLangcode", R.string.LoginErrorLangcode));
                            } else {
                                Toast.makeText(getActivity(), R.string.network_req_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
