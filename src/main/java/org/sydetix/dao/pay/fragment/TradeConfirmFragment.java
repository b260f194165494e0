/*
 * Confirms a merchant order and pays it with the user's payment password. initData shows the order
 * number and amount from the payload held by ShareManager. Pressing pay opens a password dialog,
 * and its completion sends a PayMerchantOrderReq built from that order plus the value
 * CryptUtils.sha256 returns for the password. A reply carrying ERR_PACKET_PAYPASSWD_WRONG either
 * reopens the dialog with the tries left or, when none remain, moves to the account lock page. Any
 * other reply, and any network failure, adds a PayResultFragment to the host activity.
 */
package org.sydetix.dao.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.PayPasswordDialog;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.im.sdk.pay.PayRequest;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class TradeConfirmFragment extends BaseFragment {

    private final static String TAG = TradeConfirmFragment.class.getSimpleName();

    @BindView(R.id.order)
    TextView orderNoText;
    @BindView(R.id.coupon_num)
    TextView couponText;
    @BindView(R.id.pay)
    Button payBtn;

    /**
     * Created on the first pay press and reused afterwards, so the same dialog and callback serve
     * every retry.
     */
    private PayPasswordDialog payDialog;
    private PayRequest orderInfo;

    @Override
    public void initData() {
        // The payload must be set before this fragment is shown; a null value throws on the next
        // line.
        orderInfo = ShareManager.getInstance().getPayload();
        orderNoText.setText(getString(R.string.good_order, orderInfo.orderNo));
        couponText.setText(orderInfo.amount);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.fragment_trade_confirm, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    public static TradeConfirmFragment newInstance() {
        // No arguments are stored, because all order data comes from the shared payload.
        Bundle args = new Bundle();

        TradeConfirmFragment fragment = new TradeConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.pay)
    void onPay() {
        showPayDialog();
    }

    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayPasswordDialog(getActivity());
            payDialog.setPasswordCallback(new PayPasswordDialog.PasswordListener() {

                @Override
                public void onPasswordComplete(String password) {
                    submitPay(password);
                }

                @Override
                public void onForgetPassword() {

                }
            });
        }

        payDialog.show();
        // The details are applied after show() on every call, so the amount follows the current
        // orderInfo on retries too.
        payDialog.setDetails(LocaleManager.getLocalizedString("goods_pay", R.string.goods_pay), orderInfo.amount);
    }

    private void submitPay(String password) {
        SGOpayNetworkRequest.PayMerchantOrderReq request = new SGOpayNetworkRequest.PayMerchantOrderReq();
        request.merchantId = orderInfo.merchantId;
        request.orderNo = orderInfo.orderNo;
        request.orderTitle = orderInfo.orderTitle;
        request.payAmount = orderInfo.amount;
        request.notifyUrl = orderInfo.notifyUrl;
        request.extraParam = orderInfo.extraParam;
        request.timestamp = orderInfo.timestamp;
        request.sign = orderInfo.sign;

        // 在填入支付密码之前记录请求，避免密码进入日志
        LogUtils.error(JSON.toJSONString(request));

        // The request carries only what CryptUtils.sha256 returns for the entered password, not
        // the password itself.
        request.payPasswd = CryptUtils.sha256(password);

        Observable<SGOpayNetworkResponse.PayMerchantOrderResp> reqs = PayNetworkClient.payMerchantOrder(request);
        // With no observable the method returns before the button is disabled or progress is
        // shown, so the screen stays usable.
        if (reqs == null) {
            return;
        }
        // The button stays disabled until an ERR_PACKET_PAYPASSWD_WRONG reply with tries left
        // re-enables it; the other outcomes move on to the lock or result page.
        payBtn.setEnabled(false);
        showLoadingProgressDialog(false, false, "");
        reqs.subscribe(new LambdaObserver(new Consumer<SGOpayNetworkResponse.PayMerchantOrderResp>() {
            @Override
            public void accept(SGOpayNetworkResponse.PayMerchantOrderResp response) throws Exception {
                hideLoadingProgressDialog();
                LogUtils.error(JSON.toJSONString(response));
                handlePayResult(response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadingProgressDialog();
                LogUtils.errorWithTrace(TAG, throwable);
                // A network failure is reported with code -1 and no trade number, so the result
                // page shows it as a failure with the localized network error text.
                TradeConfirmFragment.this.openResultPage(-1, getString(R.string.NetworkError), null);
            }
        }));
    }

    private void handlePayResult(SGOpayNetworkResponse.PayMerchantOrderResp response) {
        // Only this one code is handled here. Every other code, 0 included, goes to the result
        // page together with the server's message and trade number.
        if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
            // For example, 2 tries left reopens the dialog showing 2. A count of 0 or less opens
            // the lock page with the unlock time formatted for display, and this fragment's
            // activity finishes.
            if (response.leftPasswdTryTimes <= 0) {
                // 没有剩余重试次数，跳转账户锁定页
                Intent accountLockIntent = new PackageIntent("org.sydetix.dao.money.account.AccountLockActivity");
                accountLockIntent.putExtra("PayPasswordParams.unlockTime", LocaleManager.formatFullDateTime(response.unlockTime));
                startActivity(accountLockIntent);
                getActivity().finish();

            } else {
                payBtn.setEnabled(true);
                if (payDialog != null) {
                    payDialog.show();
                    payDialog.showError(false, response.leftPasswdTryTimes);
                }
            }
        } else {
            openResultPage(response.errorCode, response.errorMessage, response.tradeNo);
        }
    }

    private void openResultPage(int errorCode, @Nullable String errorMsg, @Nullable String tradeNo) {
        // add a result fragment
        BaseActivity activity = (BaseActivity) getActivity();
        // The host is cast to BaseActivity, so it must be one; the result fragment is added with
        // its simple class name as the tag.
        activity.addFragmentIfAbsent(PayResultFragment.newInstance(errorCode, errorMsg, tradeNo),
                PayResultFragment.class.getSimpleName());
    }

}
