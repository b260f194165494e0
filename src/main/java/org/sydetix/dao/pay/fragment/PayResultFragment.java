/*
 * Shows the result of a merchant payment and, when the user leaves, sends the result back through
 * an intent. The error code, message and trade number come from the arguments that newInstance
 * builds. The order itself is read from the payload held by ShareManager, so that payload must
 * still be set when initData runs. Leaving builds the response intent from that order, clears the
 * shared payload and finishes the host activity.
 */
package org.sydetix.dao.pay.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.im.sdk.SgApiIntents;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.im.sdk.pay.PayRequest;
import org.sydetix.lite.R;

public class PayResultFragment extends BaseFragment {

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.pay_txt)
    TextView resultTxt;
    @BindView(R.id.shop_txt)
    TextView shopText;
    @BindView(R.id.coupon_num)
    TextView couponText;
    @BindView(R.id.back)
    Button payBtn;

    private PayRequest orderInfo;
    private int errorCode;
    private String errorMsg;
    private String tradeNo;

    /**
     * An empty or null message or trade number is left out of the bundle, so initData reads it
     * back as null; the code is always stored.
     */
    public static PayResultFragment newInstance(int code, String errorMsg, @Nullable String tradeNo) {
        Bundle args = new Bundle();
        args.putInt("errorCode", code);
        if (!TextUtils.isEmpty(errorMsg)) {
            args.putString("errorMsg", errorMsg);
        }
        if (!TextUtils.isEmpty(tradeNo)) {
            args.putString("tradeNo", tradeNo);
        }

        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.back)
    void goBack() {
        // The response intent is built before the shared payload is cleared, using the orderInfo
        // field set in initData.
        startActivity(SgApiIntents.payResponseIntent(orderInfo, errorCode, tradeNo));
        ShareManager.getInstance().clearPayload();
        getActivity().finish();
    }

    @Override
    public void initData() {
        errorCode = getArguments().getInt("errorCode");
        errorMsg = getArguments().getString("errorMsg");
        tradeNo = getArguments().getString("tradeNo");

        // Only code 0 counts as success. Any other code, such as -1 with a network error text,
        // keeps the layout's own image and shows the failure prefix followed by the message, or by
        // nothing when the message is null.
        if (errorCode == 0) {
            imageView.setImageResource(R.drawable.pay_success);
            resultTxt.setText("支付成功");
        } else {
            resultTxt.setText("支付失败：" + (errorMsg == null ? "" : errorMsg));
        }

        // If the payload is null, the dereference on the next line throws.
        orderInfo = ShareManager.getInstance().getPayload();
        shopText.setText(getString(R.string.good_order, orderInfo.orderNo));
        couponText.setText(orderInfo.amount);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.fragment_pay_result, container, false);
        ButterKnife.bind(this, view);
        return view;

    }
}
