/*
 * Asks for the current payment password and checks it with the server once the input reaches its
 * full length. The text watcher clears any earlier error before each change, and afterTextChanged
 * hands the complete input to validatePayPassword. The response opens ModifyPayPasswordFragment,
 * shows the tries left, or sends the user to the account lock activity. The keyboard is raised on
 * resume and again after a wrong entry.
 */
package org.sydetix.dao.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Components.PasswordInputView;

public class CheckPayPasswordFragment extends BaseFragment {

    @BindView(R.id.et_psd)
    PasswordInputView etPsd;
    @BindView(R.id.tv_error)
    TextView tvError;

    @OnTextChanged(value = R.id.et_psd, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged() {
        tvError.setText("");
    }

    @OnTextChanged(value = R.id.et_psd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Partial input is ignored; validation fires only when the length reaches the input view's
        // password length.
        if (s.length() < etPsd.getPasswordLength()) {
            return;
        }
        String passwd = s.toString().trim();
        validatePayPassword(passwd);
    }

    /**
     * The host activity is finished before the lock activity starts; lock type and the formatted
     * unlock time go in as extras.
     */
    private void openAccountLock(int accountLockType, long unlockTime) {
        getActivity().finish();
        Intent intent = new PackageIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", accountLockType);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleManager.formatFullDateTime(unlockTime));
        startActivity(intent);
    }


    private void validatePayPassword(String passwd) {
        showLoadingProgressDialog("");
        SGOpayNetworkRequest.ValidatePayPasswdReq req = new SGOpayNetworkRequest.ValidatePayPasswdReq();
        // Only the SHA-256 hash of the input is sent to the server.
        req.oldPasswd = CryptUtils.sha256(passwd);
        PayNetworkClient.sendAsync(req, new PayCallback() {
            @Override
            public void onResponse(SGOpayNetworkResponse resp) {
                hideLoadingProgressDialog();
                if (resp != null) {
                    // The cast runs for every non-null response, so any response given to this
                    // callback must be a ValidatePayPasswdResp.
                    SGOpayNetworkResponse.ValidatePayPasswdResp validatePayPasswdResp = (SGOpayNetworkResponse.ValidatePayPasswdResp) resp;
                    if (resp.errorCode == 0) {
                        // On success the entered password and mode byte 2 go to
                        // ModifyPayPasswordFragment, which is added on top of this one.
                        ModifyPayPasswordFragment fragment = new ModifyPayPasswordFragment();
                        Bundle data = new Bundle();
                        data.putString("data", passwd);
                        data.putByte("PayPasswordParams.Mode", (byte) 2);
                        fragment.setArguments(data);
                        ((BaseActivity) getActivity()).addFragment(fragment, ModifyPayPasswordFragment.class.getSimpleName());
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == resp.errorCode) {
                        // The input is cleared before the error text is set, because clearing runs
                        // beforeTextChanged, which would otherwise wipe the new message.
                        etPsd.setText("");
                        tvError.setText(String.format(LocaleManager.getLocalizedString("OriginalPayPwdErrorTips", R.string.OriginalPayPwdErrorTips), String.valueOf(validatePayPasswdResp.leftPasswdTryTimes)));
                        MainThread.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                MainThread.showKeyboard(etPsd);
                            }
                        }, 50L);
                    } else if (ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode() == resp.errorCode) {
                        // This lock path passes no type extra and starts the activity before
                        // finishing the host, unlike openAccountLock.
                        Intent intent = new PackageIntent("org.sydetix.dao.money.account.AccountLockActivity");
                        intent.putExtra("PayPasswordParams.unlockTime", LocaleManager.formatFullDateTime(validatePayPasswdResp.unlockTime));
                        CheckPayPasswordFragment.this.startActivity(intent);
                        CheckPayPasswordFragment.this.getActivity().finish();
                    } else if (ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode() == resp.errorCode) {
                        openAccountLock(1, validatePayPasswdResp.unlockTime);
                    } else {
                        // Any other code, and a null response below, show the localized
                        // network-busy toast and leave the input as it was.
                        Toast.makeText(getActivity(), LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_pay_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("ModifyPayPassword", R.string.ModifyPayPassword));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item is routed through onBackPressed, and the item still goes on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted on the main thread with a 50 ms delay rather than shown inside onResume itself.
        MainThread.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainThread.showKeyboard(etPsd);
            }
        }, 50L);
    }
}
