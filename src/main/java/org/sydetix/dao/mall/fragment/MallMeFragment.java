/*
 * Shows the mall account page: a balance line, pay-password actions, a recharge button and a link
 * to transaction records. initData sets the header, then fires the balance request and the
 * password-state request, whose callbacks update the bound views when they arrive. The balance is
 * fetched again on every visibility-hint change. The password rows follow an "isPayPwdSet" flag
 * cached in SharedPrefs, which is refreshed from the server only while it is false, including
 * after the set-password screen returns under request code 11.
 */
package org.sydetix.dao.mall.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.mall.PayPsdActivity;
import org.sydetix.dao.mall.RechargeMoneyActivity;
import org.sydetix.dao.mall.TransactionRecordListActivity;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;
import app.chat.display.LocaleManager;

public class MallMeFragment extends BaseFragment {

    @BindView(R.id.layout_mine_set_pwd)
    LinearLayout mLayoutSetPwd;
    @BindView(R.id.layout_mine_edit_pwd)
    LinearLayout mLayoutEditPwd;
    @BindView(R.id.layout_mine_forget_pwd)
    LinearLayout mLayoutForgetPwd;
    @BindView(R.id.tv_mine_balance)
    TextView mBalance;
    
    /**
     * A cached true skips the network and shows the edit and forget rows. A cached false asks the
     * server and stores its answer, so once true is stored this method never queries again. A null
     * reply or a non-zero errorCode changes neither the cache nor the rows.
     */
    private void checkPayPwdSet() {
        boolean isPayPwdSet = SharedPrefs.getBoolean(getActivity(), "isPayPwdSet", false);
        if (!isPayPwdSet) {
            SGOpayNetworkRequest.IsPayPasswdSetReq req = new SGOpayNetworkRequest.IsPayPasswdSetReq();
            PayNetworkClient.sendAsync(req, new PayCallback() {
                @Override
                public void onResponse(SGOpayNetworkResponse response) {
                    if (response != null && response.errorCode == 0) {
                        boolean isPayPwdSet = ((SGOpayNetworkResponse.IsPayPasswdSetResp) response).isPayPasswdSet;
                        if (isPayPwdSet) {
                            SharedPrefs.putBoolean(getActivity(), "isPayPwdSet", true);
                            mLayoutSetPwd.setVisibility(View.GONE);
                            mLayoutEditPwd.setVisibility(View.VISIBLE);
                            mLayoutForgetPwd.setVisibility(View.VISIBLE);
                        } else {
                            SharedPrefs.putBoolean(getActivity(), "isPayPwdSet", false);
                            mLayoutSetPwd.setVisibility(View.VISIBLE);
                            mLayoutEditPwd.setVisibility(View.GONE);
                            mLayoutForgetPwd.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Same row state as the server's true case, reached without a request.
            mLayoutSetPwd.setVisibility(View.GONE);
            mLayoutEditPwd.setVisibility(View.VISIBLE);
            mLayoutForgetPwd.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only a successful reply updates the text, so on an error the previous balance stays. The
     * displayed text is cashAmount passed through LocaleManager.formatSecondsFromMillis.
     */
    private void loadBalance() {
        SGOpayNetworkRequest.GetCashAmountReq req = new SGOpayNetworkRequest.GetCashAmountReq();
        PayNetworkClient.sendAsync(req, new PayCallback() {
            @Override
            public void onResponse(SGOpayNetworkResponse response) {
                if (response != null && response.errorCode == 0) {
                    SGOpayNetworkResponse.GetCashAmountResp resp = (SGOpayNetworkResponse.GetCashAmountResp) response;
                    mBalance.setText(LocaleManager.formatSecondsFromMillis(resp.cashAmount));
                }
            }
        });
    }

    /**
     * Recolours the header with the mall colour and sets its title text in dark grey; the title
     * view is looked up inside the header by tv_header_title.
     */
    private void setupHeader() {
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
        TextView title = mHeaderView.findViewById(R.id.tv_header_title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setText("我");
    }

    /**
     * The mode byte is passed in a Bundle under "PayPasswordParams.Mode". onClick passes 1 for
     * set, 2 for edit and 3 for forget.
     */
    private void openPayPassword(byte mode) {
        Bundle params = new Bundle();
        params.putByte("PayPasswordParams.Mode", mode);
        Intent intent = new Intent(getActivity(), PayPsdActivity.class);
        intent.putExtras(params);
        // mode 1 sets a new password; its result is handled in onActivityResult
        if (mode == 1) {
            startActivityForResult(intent, 11);
        } else {
            startActivity(intent);
        }
    }

    /**
     * One handler serves five views and switches on the clicked view's id; the three password rows
     * differ only in the mode they pass.
     */
    @OnClick({R.id.layout_mine_set_pwd, R.id.layout_mine_edit_pwd, R.id.layout_mine_forget_pwd, R.id.btn_mine_buy, R.id.layout_mine_trade})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_mine_set_pwd:
                openPayPassword((byte)1);
                break;

            case R.id.layout_mine_edit_pwd:
                openPayPassword((byte)2);
                break;

            case R.id.layout_mine_forget_pwd:
                openPayPassword((byte)3);
                break;

            case R.id.btn_mine_buy:
                Intent intent = new Intent(getActivity(), RechargeMoneyActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_mine_trade:
                Intent transactionRecord = new Intent(getActivity(), TransactionRecordListActivity.class);
                startActivity(transactionRecord);
                break;
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mall_me, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void initData() {
        setupHeader();
        loadBalance();
        checkPayPwdSet();
    }

    /**
     * Runs on every visibility change, whether the page is shown or hidden, and each call sends a
     * new balance request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadBalance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 matches the request code openPayPassword uses for mode 1. resultCode is not
        // checked, so the state is checked again even when the user backed out. Since the cached
        // flag is still false at that point, this means a server query.
        if (requestCode == 11) {
            checkPayPwdSet();
        }
    }
}
