/*
 * Runs the forgot-password screen on which the user enters a phone number and picks a country,
 * then has the server check the number before the flow moves on. initView inflates and binds the
 * views. initData then sets up the header and the input, adds the text watcher, restores the
 * passed arguments and focuses the field. Tapping Next hides the keyboard and asks for
 * READ_PHONE_STATE. Only when it is granted does validatePhone send the request; a success opens
 * ForgetPwdChoiceFragment with the phone and country code. The shared langCode field is written by
 * the constructor, restoreArguments, the country picker result and onResume, and the last write is
 * the one sent.
 */
package org.sydetix.dao.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.login.CountryActivity;
import org.sydetix.dao.login.LoginSession;
import org.sydetix.dao.login.countrydata.CountryRepository;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.ui.Cells.InputCell;

public class ForgetPwdPhoneFragment extends BaseFragment {

    /**
     * These four views are set by ButterKnife.bind in initView, so they stay null until that has
     * run.
     */
    @BindView(R.id.ic_forgetpwd_phone_phone) InputCell mIcPhone;
    @BindView(R.id.tv_forgetpwd_phone_error) TextView mTvError;
    @BindView(R.id.btn_forgetpwd_phone_next) Button mBtnNext;
    @BindView(R.id.tv_forgetpwd_phone_country) TextView mTvCountry;
    /**
     * This country code goes into the validation request and into the next fragment's arguments.
     */
    private String langCode;

    public ForgetPwdPhoneFragment() {
        // Starts with the default code, so a value exists even without arguments or a country
        // choice.
        langCode = CountryRepository.getDefaultLangCode();
    }

    @OnClick(R.id.tv_forgetpwd_phone_country)
    public void clickCountry() {
        Intent intent = new Intent(getActivity(), CountryActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_forgetpwd_phone, container, false);
        // Binding has to happen here, before initData, because every setup step below uses the
        // bound fields.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // The watcher is added before restoreArguments, so setting a restored phone fires
        // onTextChanged and enables Next when that number is non-empty.
        setupHeader();
        setupPhoneInput();
        addPhoneTextWatcher();
        restoreArguments();
        focusPhoneInput();
    }

    private void setupHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView title = mHeaderView.findViewById(R.id.tv_header_title);
        title.setText(LocaleManager.getLocalizedString("FindPassword", R.string.FindPassword));
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupPhoneInput() {
        mIcPhone.setPadding(0, 0, 0, 0);
        EditText input = mIcPhone.getWrapEditText();
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps the input at 18 characters; longer pasted text is cut off.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    }

    private void restoreArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys match the ones written for ForgetPwdChoiceFragment, so a fragment given
            // that bundle reopens with the same phone and country.
            langCode = bundle.getString("USER.KEY_LANGCODE");
            mIcPhone.getWrapEditText().setText(bundle.getString("USER.KEY_PHONE"));
            // Puts the caret after the restored text.
            mIcPhone.getWrapEditText().setSelection(mIcPhone.getWrapEditText().length());

            // The label changes only for a non-default code; otherwise the layout's own text
            // stays.
            if (!langCode.equals(CountryRepository.getDefaultLangCode())) {
                String name = CountryRepository.getInstance().getEnglishNameByLangCode(langCode);
                mTvCountry.setText(name);
            }
        }
    }

    private void addPhoneTextWatcher() {
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the previous server error message.
                ChatViewUtils.setTextOrHide(mTvError, "");
                // Trimming makes whitespace-only input such as "  " count as empty, which keeps
                // Next disabled.
                if (TextUtils.isEmpty(mIcPhone.getText().toString().trim())) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mIcPhone.getWrapEditText().addTextChangedListener(mTextWatcher);
    }

    private void focusPhoneInput() {
        // Focus and keyboard are deferred by 50 ms; any exception while doing them is swallowed,
        // so a failed focus leaves the screen usable.
        MainThread.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EditText input = mIcPhone.getWrapEditText();
                    input.requestFocus();
                    ((BaseActivity) getActivity()).showKeyboard(input);
                } catch (Exception ignored) {
                }
            }
        }, 50);
    }

    private void requestPhonePermission() {
        PermissionRequest request = PermissionRequests.requestFromFragment(this,
                "android.permission.READ_PHONE_STATE");

        // Sets the explanation text and the settings button label shown when the permission needs
        // justifying.
        request.showRationale(LocaleManager.getString(R.string.PermissionLogin), LocaleManager.getString(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // A denial does nothing; validation runs only when every requested permission is
                // granted.
                if (allGranted) {
                    validatePhone();
                }
            }
        });
    }

    private void validatePhone() {
        // The phone is read once, so the same value is sent and forwarded even if the field is
        // edited during the request.
        final String phone = mIcPhone.getText().toString().trim();
        // Both the success and the error consumer dismiss this dialog.
        showLoadingProgressDialog("");
        // The request is sent on the io scheduler, the reply is handled on the main thread, and
        // the subscription is disposed when the fragment reaches DESTROY, so a late reply cannot
        // touch dead views.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                SGLoginRpc.ValidateMobileWithForgetPasswordReq.Builder builder = SGLoginRpc.ValidateMobileWithForgetPasswordReq.newBuilder();
                builder.setLangCode(langCode);
                builder.setMobile(phone);
                // The device id comes from the activity; this is why the phone-state permission is
                // asked for before the request.
                builder.setUniqueDeviceNo(DensityUtil.getDeviceId(getActivity()));
                System.err.println("mainActivity" + builder.toString());
                NettyEndpoint.getInstance().sendRequestUrgent(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        // Each network callback is passed on as one emitted response.
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<Response>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        hideLoadingProgressDialog();
                        System.err.println("mainActivity" + response.toString());
                        // An error code of 0 means success; the screen stacks
                        // ForgetPwdChoiceFragment with the phone and code it sent.
                        if (response.errorCode == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("USER.KEY_PHONE", phone);
                            bundle.putString("USER.KEY_LANGCODE", langCode);
                            ForgetPwdChoiceFragment fragment = new ForgetPwdChoiceFragment();
                            fragment.setArguments(bundle);
                            ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdChoiceFragment.class.getSimpleName());
                        } else if (ErrorCode.ERR_USER_NOT_EXIST.getErrorCode() == response.errorCode) {
                            // Known error codes are shown inline under the input; the two country
                            // and number codes share one message.
                            ChatViewUtils.setTextOrHide(mTvError, LocaleManager.getLocalizedString("AccountInexist", R.string.AccountInexist));
                        } else if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == response.errorCode) {
                            ChatViewUtils.setTextOrHide(mTvError, LocaleManager.getLocalizedString("FrequentOperation", R.string.FrequentOperation));
                        } else if (ErrorCode.ERR_USER_MOBILE_LANGCODE.getErrorCode() == response.errorCode
                                || ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode() == response.errorCode) {
                            ChatViewUtils.setTextOrHide(mTvError, LocaleManager.getLocalizedString("LoginErrorLangcode", R.string.LoginErrorLangcode));
                        } else {
                            // Any other non-zero code shows a confirm-only dialog instead of
                            // inline text.
                            showDialogOnlyConfirm("", LocaleManager.getLocalizedString("NetworkError", R.string.NetworkError), LocaleManager.getLocalizedString("OK", R.string.OK), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A stream error only dismisses the loading dialog, leaving the screen as
                        // it was.
                        hideLoadingProgressDialog();
                    }
                });
    }

    @OnClick(R.id.btn_forgetpwd_phone_next)
    public void clickBtnNext() {
        ((BaseActivity) getActivity()).hideKeyboard(mIcPhone.getWrapEditText());
        requestPhonePermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepts an OK result from the country picker started with code 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            SGLoginRpc.GetCountryListResp.Country country = (SGLoginRpc.GetCountryListResp.Country) data.getSerializableExtra("result");
            if (mTvCountry != null) {
                langCode = country.getLangCode();
                String nameNative = country.getNativeName();
                String nameEN = country.getEnglishName();
                String code = country.getLangCode();
                // For example, native "Deutschland", English "Germany" and code "49" give
                // "Deutschland(Germany)(+49)".
                String showNative = nameNative + "(" + nameEN + ")(+" + code + ")";
                mTvCountry.setText(showNative);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, a non-empty session country name replaces the
        // langCode and label the screen held.
        if (!TextUtils.isEmpty(LoginSession.getCountryName())) {
            SGLoginRpc.GetCountryListResp.Country country = CountryRepository.getInstance().findCountry(LoginSession.getCountryName());
            String nameNative = country.getNativeName();
            String nameEN = country.getEnglishName();
            String code = country.getLangCode();
            langCode = country.getLangCode();
            String showNative = nameNative + "(" + nameEN + ")(+" + code + ")";
            mTvCountry.setText(showNative);
        }
    }
}
