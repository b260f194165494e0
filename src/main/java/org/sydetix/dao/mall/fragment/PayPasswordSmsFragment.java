/*
 * Asks the user for an SMS code before the pay password is set or reset. initData reads the mode
 * and entry source from the arguments to pick the title and hint, and shows the masked phone
 * number. requestSmsCode asks the server to send a code and starts a resend countdown, and
 * submitCode passes a non-empty code to verifySmsCode. On a successful check, the server's
 * validStr and the same mode go to a new ModifyPayPasswordFragment; otherwise an inline error or a
 * toast is shown. The loading dialog opens before each request and is hidden first thing in its
 * callback.
 */
package org.sydetix.dao.mall.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class PayPasswordSmsFragment extends BaseFragment {

	@BindView(R.id.tv_phone_sms_from_tips)
	TextView mTvSetPayPwdFirstTips;
	@BindView(R.id.tv_phone_sms_tips)
	TextView mTvTips;
	@BindView(R.id.et_phone_sms_code)
	EditText mEtCode;
	@BindView(R.id.tv_phone_sms_get)
	TextView mBtnGetCode;
	@BindView(R.id.tv_phone_sms_reget_time)
	TextView mTvRegetCodeTime;
	@BindView(R.id.tv_phone_sms_error)
	TextView mTvErrorTips;
	@BindView(R.id.btn_phone_sms_confirm)
	Button mBtnConfirm;
	/**
	 * Read from the arguments in initData and forwarded unchanged to ModifyPayPasswordFragment.
	 */
	private byte mode;
	/**
	 * Created on the first successful code request and reused after that; cancelled in
	 * onDestroyView so ticks stop updating views that are gone.
	 */
	private CountDownTimer countDownTimer;

	@OnClick(R.id.btn_phone_sms_confirm)
	public void clickConfirm() {
		this.submitCode();
	}

	@OnClick(R.id.tv_phone_sms_get)
	public void clickGetCode() {
		this.requestSmsCode();
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getByte returns 0 for a missing key, which matches neither title branch, so
			// no header title is set.
			mode = bundle.getByte("PayPasswordParams.Mode");
			// mode 1: set the pay password, mode 3: forgotten pay password
			if (mode == 1) {
				setupHeaderView(LocaleManager.getLocalizedString("SetPayPassword", R.string.SetPayPassword));
			} else if (mode == 3) {
				setupHeaderView(LocaleManager.getLocalizedString("ForgetPayPassword", R.string.ForgetPayPassword));
			}

			// Any non-zero source shows the extra tip line; only source 5 replaces its text, so
			// other non-zero sources keep the layout's text.
			byte from = bundle.getByte("PayPassowrdParams.From");
			if (0 != from) {
				mTvSetPayPwdFirstTips.setVisibility(View.VISIBLE);
			}
			if (5 == from) {
				mTvSetPayPwdFirstTips.setText(LocaleManager.getLocalizedString("PleaseSetPayPasswordFirstRecharge", R.string.PleaseSetPayPasswordFirstRecharge));
			}
		}

		// maskMiddle, given 3 and 4, hides part of the phone number before it is put into the tips
		// format string.
		String phone = LocaleManager.maskMiddle(3, 4, CurrentUserManager.getInstance().getUserConfig().phone);
		mTvTips.setText(String.format(LocaleManager.getLocalizedString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips), phone));
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_phone_sms, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// super is still called afterwards, so the home item also gets the base handling.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focuses the code field and opens the keyboard each time the fragment resumes.
		showKeyboardDelayed();
	}

	@OnTextChanged(value = R.id.et_phone_sms_code, callback = OnTextChanged.Callback.TEXT_CHANGED)
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit hides the previous verification error; confirm stays disabled while the field
		// is blank or whitespace only.
		mTvErrorTips.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {

			mBtnConfirm.setEnabled(false);
		} else {
			mBtnConfirm.setEnabled(true);
		}
	}

	private void submitCode() {
		// The dialog opens before the empty check, so the empty branch must hide it again; the
		// non-empty branch leaves it for verifySmsCode's callback to hide.
		showLoadingProgressDialog("");
		String smsCode = mEtCode.getText().toString();
		if (TextUtils.isEmpty(smsCode)) {
			hideLoadingProgressDialog();
			showErrorTips(LocaleManager.getLocalizedString("PassCodeEmpty", R.string.PassCodeEmpty));
		} else {
			verifySmsCode();
		}
	}

	private void requestSmsCode() {

		showLoadingProgressDialog("");

		SGOpayNetworkRequest.SendSmsCodeReq request = new SGOpayNetworkRequest.SendSmsCodeReq();

		PayNetworkClient.sendAsync(request, new PayCallback() {
			@Override
			public void onResponse(SGOpayNetworkResponse response) {
				hideLoadingProgressDialog();

				// A null response counts as a network failure; a non-zero code shows the server's
				// message, or a generic busy message when that message is empty.
				if (response == null) {
					Toast.makeText(getActivity(), getString(R.string.NetworkError), Toast.LENGTH_SHORT).show();
				} else if (response.errorCode == 0) {
					Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();

					SGOpayNetworkResponse.SendSmsCodeResp sendSmsCodeResp = (SGOpayNetworkResponse.SendSmsCodeResp) response;
					// The timeout is in seconds; startCountdown multiplies it by 1000.
					startCountdown(sendSmsCodeResp.timeout);
				} else if (TextUtils.isEmpty(response.errorMessage)) {
					Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void verifySmsCode() {

		final String smsCode = mEtCode.getText().toString().trim();

		SGOpayNetworkRequest.ValidateSmsCodeReq request = new SGOpayNetworkRequest.ValidateSmsCodeReq();
		request.smsCode = smsCode;

		PayNetworkClient.sendAsync(request, new PayCallback() {
			@Override
			public void onResponse(SGOpayNetworkResponse response) {
				hideLoadingProgressDialog();

				// Casting null gives null without throwing, so the null branch below is still
				// reached.
				SGOpayNetworkResponse.ValidateSmsCodeResp validateSmsCodeResp = (SGOpayNetworkResponse.ValidateSmsCodeResp) response;
				if (response != null) {
					if (response.errorCode == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("PayPasswordParams.validStr", validateSmsCodeResp.validStr);
						// Passes on the mode read in initData together with the token from the
						// server.
						bundle.putByte("PayPasswordParams.Mode", mode);

						ModifyPayPasswordFragment fragment = new ModifyPayPasswordFragment();
						fragment.setArguments(bundle);

						((BaseActivity) getActivity()).addFragment(fragment, ModifyPayPasswordFragment.class.getSimpleName());
					} else {
						// Three code errors get an inline message under the field; any other error
						// is shown as a toast with the server's text.
						if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
							showErrorTips(LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError));
						} else if (ErrorCode.ERR_PASSCODE_EXPIRED.getErrorCode() == response.errorCode) {
							showErrorTips(LocaleManager.getLocalizedString("PassCodeExpired", R.string.PassCodeExpired));
						} else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
							showErrorTips(LocaleManager.getLocalizedString("PassCodeInvalid", R.string.PassCodeInvalid));
						} else {
							Toast.makeText(getActivity(), validateSmsCodeResp.errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(getActivity(), LocaleManager.getLocalizedString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showKeyboardDelayed() {
		MainThread.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEtCode.requestFocus();
				MainThread.showKeyboard(mEtCode);
			}
		}, 50);
	}

	private void startCountdown(int timeout) {
		if (countDownTimer == null) {
			// Created only on the first call, so a later timeout value is ignored and start()
			// restarts the first countdown. Example: timeout 60 gives a 60000 ms timer ticking
			// every 1000 ms, showing the remaining seconds counting down from about 60.
			countDownTimer = new CountDownTimer(timeout * 1000, 1000) {
				@Override
				public void onTick(long l) {

					// The first tick swaps the get-code button for the countdown text; onFinish
					// swaps them back so the user can request a code again.
					if (mBtnGetCode.getVisibility() == View.VISIBLE) {
						mBtnGetCode.setVisibility(View.GONE);
						mTvRegetCodeTime.setVisibility(View.VISIBLE);
					}
					mTvRegetCodeTime.setText(getString(R.string.ReGetSmsCode, "" + (int) (l / 1000)));
				}

				@Override
				public void onFinish() {

					mBtnGetCode.setVisibility(View.VISIBLE);
					mTvRegetCodeTime.setVisibility(View.GONE);
				}
			};
		}
		countDownTimer.start();
	}

	private void showErrorTips(String tips) {
		// An empty message is ignored, leaving any earlier error text as it was.
		if (!TextUtils.isEmpty(tips)) {
			mTvErrorTips.setText(tips);
			mTvErrorTips.setVisibility(View.VISIBLE);
		}
	}
}
