/*
 * Drives a screen where the user enters an SMS verification code sent to a phone number, leaving
 * the actual request and check to subclasses through requestCode and submitCode. initView inflates
 * the layout and binds the views, and initData then fills the title, any subclass extras and the
 * two tip lines, in that order. Typing clears the error line and enables the confirm button only
 * while the trimmed code is non-empty. startCountdown swaps the "get code" view for a countdown
 * view driven by a shared SmsCountdown, which onDestroyView stops and drops.
 */
package org.sydetix.dao.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.login.countrydata.SmsCountdown;
import org.sydetix.lite.R;

public abstract class BasePhoneSmsFragment extends BaseFragment {

    @BindView(R.id.tv_phone_sms_from_tips)
    TextView mTvTopTips;
    @BindView(R.id.tv_phone_sms_tips)
    TextView mTvTips;
    @BindView(R.id.et_phone_sms_code)
    public EditText mEtCode;
    @BindView(R.id.tv_phone_sms_get)
    public TextView mTvGetCode;
    @BindView(R.id.tv_phone_sms_reget_time)
    public TextView mTvRegetCodeTime;
    @BindView(R.id.tv_phone_sms_error)
    TextView mTvErrorTips;
    @BindView(R.id.btn_phone_sms_confirm)
    Button mBtnConfirm;

    protected SmsCountdown countDownTimer;

    /**
     * Runs on every edit. It clears any shown error first, so a stale message never stays beside
     * new input. Spaces alone count as empty here because the text is trimmed.
     */
    @OnTextChanged(R.id.et_phone_sms_code)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showErrorTips("");
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            //应输入验证码
            mBtnConfirm.setEnabled(false);
        } else {
            //已输入验证码（未判断是否正确，只简单判断是否为空）
            mBtnConfirm.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_phone_sms_confirm)
    public void clickConfirm() {
        //验证验证码
        validateCode();
    }

    @OnClick(R.id.tv_phone_sms_get)
    public void clickGetCode() {
        requestCode();
    }

    /**
     * Called after initView has bound the views. initExtraData runs before the tip setters, so a
     * subclass can load the data that getPhoneNumber later returns.
     */
    @Override
    public void initData() {
        setupHeaderView(getHeaderTitle());
        initExtraData();
        initTopTips(mTvTopTips);
        showPhoneTips(mTvTips);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        // The base header is hidden; the title text still goes through setupHeaderView in
        // initData.
        this.setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_phone_sms, rootView, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping and clearing the timer here keeps it from updating views that are gone, and
        // lets a later startCountdown build a fresh one.
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen refocuses the code field and raises the keyboard.
        showKeyboardDelayed();
    }

    //验证验证码
    private void validateCode() {
        // This check uses the untrimmed text, and on an empty code it shows the localized error
        // and never calls submitCode.
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            showErrorTips(LocaleManager.getLocalizedString("PassCodeEmpty", R.string.PassCodeEmpty));
            return;
        }

        submitCode();
    }

    //验证手机并获取短信
    protected abstract void requestCode();

    //验证短信
    protected abstract void submitCode();

    //标题
    protected abstract String getHeaderTitle();

    // 手机号码，用于显示,获取验证码
    protected abstract String getPhoneNumber();

    //顶部从哪里获取的提示
    protected void initTopTips(TextView view) {
    }

    //子类额外需要
    protected void initExtraData() {
    }

    //手机验证码提示显示
    protected void showPhoneTips(TextView phoneIdTv) {
        // The number from getPhoneNumber is masked by LocaleManager.maskMiddle with the arguments
        // 3 and 4, then placed into the localized tip format.
        String phoneStr = LocaleManager.maskMiddle(3, 4, getPhoneNumber());
        phoneStr = String.format(LocaleManager.getLocalizedString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips), phoneStr);
        phoneIdTv.setText(phoneStr);
    }

    protected void startCountdown(int countdownTime) {
        // countdownTime is used only when the timer is first built. A later call with a different
        // value restarts the existing timer with its first duration.
        if (countDownTimer == null) {
            countDownTimer = new SmsCountdown(mTvGetCode, mTvRegetCodeTime, countdownTime);
        }
        countDownTimer.start();
        mTvGetCode.setVisibility(View.GONE);
        mTvRegetCodeTime.setVisibility(View.VISIBLE);
    }

    private void showKeyboardDelayed() {
        // Posted with a 50 ms delay so the focus and keyboard request happen after the view is
        // ready.
        MainThread.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mEtCode.requestFocus();
                MainThread.showKeyboard(mEtCode);
            }
        }, 50L);
    }

    protected void showErrorTips(String errorTips) {
        // onTextChanged passes an empty string here on every edit to clear the message.
        ChatViewUtils.setTextOrHide(mTvErrorTips, errorTips);
    }
}
