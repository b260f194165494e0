/*
 * Shows one mall order, fetched by order number, and lets the user pay, cancel, copy the number,
 * track delivery or contact service. initData sends the request and, on success, passes the reply
 * to bindOrderDetail, which fills the views and wires the buttons. Paying goes through
 * payWithVoucher, which collects a password in a dialog and sends its hash. Failures go to
 * handlePayError, which may reopen the same dialog. The orderNo and payDialog fields carry state
 * between these steps.
 */
package org.sydetix.dao.mall.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.chat.display.LocaleManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.WebViewActivity;
import org.sydetix.dao.mall.OrderDetailActivity;
import org.sydetix.dao.mall.model.OrderGoods;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.ResponseCallback;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.PayPasswordDialog;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class OrderDetailFragment extends BaseFragment {
    /**
     * Set by OrderDetailFragment_ViewBinding during ButterKnife.bind in initView; every view field
     * here is null before that call and after unbind.
     */
    @BindView(R.id.img_order_detail_state)
    ImageView mState;
    @BindView(R.id.tv_order_detail_state)
    TextView mTvState;

    @BindView(R.id.layout_order_detail_express)
    RelativeLayout mLayoutExpress;
    @BindView(R.id.tv_order_detail_exp_time)
    TextView mExpTime;
    @BindView(R.id.layout_order_detail_address)
    LinearLayout mLayoutAddress;
    @BindView(R.id.tv_order_detail_address_name)
    TextView mAddressName;
    @BindView(R.id.tv_order_detail_address)
    TextView mAddress;

    @BindView(R.id.img_order_detail_goods_icon)
    ImageView mGoodsIcon;
    @BindView(R.id.tv_order_detail_goods_title)
    TextView mGoodsName;
    @BindView(R.id.tv_order_detail_goods_price)
    TextView mGoodsPrice;
    @BindView(R.id.tv_order_detail_goods_num)
    TextView mGoodsNum;
    @BindView(R.id.tv_order_detail_total)
    TextView mGoodsTotal;

    @BindView(R.id.tv_order_detail_no)
    TextView mOrderNo;
    @BindView(R.id.tv_order_detail_pay_type)
    TextView mPayType;
    @BindView(R.id.tv_order_detail_time)
    TextView mOrderTime;
    @BindView(R.id.tv_order_detail_pay_time)
    TextView mPayTime;

    @BindView(R.id.tv_order_detail_cancel)
    TextView mCancel;
    @BindView(R.id.tv_order_detail_pay)
    TextView mPay;
    @BindView(R.id.tv_order_detail_sell)
    TextView mSell;

    /**
     * Set from detail.title in bindOrderDetail, so it stays null until a detail reply is bound,
     * and clickCopy shows its toast until then.
     */
    private String orderNo;
    /**
     * Kept in a field so handlePayError can show this dialog again after a wrong password.
     */
    private PayPasswordDialog payDialog;
    /**
     * Nothing is sent until the user completes the password; the reply then opens
     * PaySuccessFragment or goes to handlePayError.
     */
    private void payWithVoucher(final String orderNo, final long amount) {
        payDialog = new PayPasswordDialog(getActivity());
        payDialog.setPasswordCallback(new PayPasswordDialog.PasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                dismissDialog();
                showLoadingProgressDialog("提交中...");
                final SGOpayNetworkRequest.PayXmallOrderReq req = new SGOpayNetworkRequest.PayXmallOrderReq();
                req.orderNo = orderNo;
                req.orderAmount = amount;
                // The password goes out as its SHA-256 digest from CryptUtils, not as typed.
                req.payPasswd = CryptUtils.sha256(password);
                PayNetworkClient.sendAsync(req, new PayCallback() {
                    @Override
                    public void onResponse(SGOpayNetworkResponse response) {
                        hideLoadingProgressDialog();
                        // A null reply or any nonzero errorCode counts as failure; only errorCode
                        // 0 reaches the success page.
                        if (response != null && response.errorCode == 0) {
                            // 跳转到支付成功的页面
                            PaySuccessFragment f = new PaySuccessFragment();
                            ((BaseActivity) getActivity()).addFragment(f, PaySuccessFragment.class.getSimpleName());
                        } else {
                            handlePayError(response);
                        }
                    }
                });
            }
            @Override
            public void onForgetPassword() { }
        });
        payDialog.show();
        payDialog.setDetails("点券支付", LocaleManager.formatSecondsFromMillis(amount));
    }
    /**
     * No reply gives a generic network toast, the wrong-password code re-prompts or locks, and any
     * other code shows the server's errorMessage.
     */
    private void handlePayError(SGOpayNetworkResponse response) {
        if (response == null) {
            Toast.makeText(getActivity(), "Network error, try again please!", Toast.LENGTH_SHORT).show();
        } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) { //支付错误
            // This cast relies on the reply for this code being a PayXmallOrderResp, which carries
            // the try count and unlock time.
            SGOpayNetworkResponse.PayXmallOrderResp resp = (SGOpayNetworkResponse.PayXmallOrderResp) response;
            // With tries left, for example 2, the dialog reopens via showError(false, 2); at 0 the
            // user goes to the lock screen instead.
            if (resp.leftPasswdTryTimes > 0) {
                if (null != payDialog) {
                    payDialog.show();
                    payDialog.showError(false, resp.leftPasswdTryTimes);
                }
            } else { //跳转到余额锁定页面
                // The unlock time is passed already formatted as a string under the
                // PayPasswordParams.unlockTime key.
                Intent i = new PackageIntent("org.sydetix.dao.money.account.AccountLockActivity");
                i.putExtra("PayPasswordParams.unlockTime", LocaleManager.formatFullDateTime(resp.unlockTime));
                startActivity(i);
                getActivity().finish();
            }
        } else {
            Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The click handlers set here capture this detail object, so later taps use the values from
     * this bind.
     */
    private void bindOrderDetail(final MallResponse.OrderDetailResponse detail) {
        // The state text shows detail.orderNo, while detail.title serves as the order number for
        // copy, pay, cancel and the number row.
        mTvState.setText(detail.orderNo);
        orderNo = detail.title;
        // Status 20 and 30 set the success image, 23, 35 and 40 the failure image, and 10 alone
        // shows pay and cancel. Any other value leaves the layout defaults.
        int status = detail.status;
        if (status == 20) {
            mState.setImageResource(R.drawable.order_status_suc);
        } else if (status == 23 || status == 35 || status == 40) {
            mState.setImageResource(R.drawable.order_status_fail);
        } else if (status == 30) {
            mState.setImageResource(R.drawable.order_status_suc);
        } else if (status == 10) {
            mPay.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
            // 立即支付
            mPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pay only acts when imageUrl is "voucher", charging detail.freight; for any
                    // other value the tap does nothing.
                    if ("voucher".equals(detail.imageUrl)) {
                        payWithVoucher(detail.title, detail.freight);
                    }
                }
            });
            // 取消支付
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success the state text changes and both buttons hide; on failure they
                    // stay so the user can retry.
                    showLoadingProgressDialog("取消中...");
                    MallRequest.ProductRequest productRequest = new MallRequest.ProductRequest();
                    String proId = detail.title;
                    productRequest.orderNo = proId;
                    MallRequestSender.send(productRequest, new ResponseCallback() {
                        @Override
                        public void onResponse(MallResponse response) {
                            hideLoadingProgressDialog();
                            if (response != null && response.errorCode == 0) {
                                mTvState.setText("订单已取消");
                                mPay.setVisibility(View.GONE);
                                mCancel.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(getActivity(), "Network error , try again please", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
        // One formatter serves the express, order and pay times, read as epoch milliseconds in the
        // device time zone (0 is 1970-01-01 00:00:00 in UTC).
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (detail.remark != null) {
            mLayoutExpress.setVisibility(View.VISIBLE);
            // The express row shows whenever remark is non-null, even when parsing yields null and
            // no time is set.
            final OrderGoods goods = JSON.parseObject(detail.remark, OrderGoods.class);
            if (goods != null) {
                String time = df.format(new Date(goods.goodsPrice));
                mExpTime.setText(time);
            }
            mLayoutExpress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", goods);
                    ExpressFragment fragment = new ExpressFragment();
                    fragment.setArguments(bundle);
                    ((BaseActivity) getActivity()).addFragment(fragment, ExpressFragment.class.getSimpleName());
                }
            });
        }
        // The address block appears only for a paid order with an address.
        if (detail.paid && detail.address != null) {
            mLayoutAddress.setVisibility(View.VISIBLE);
            mAddressName.setText("收货人 : " + detail.address.name + " " + detail.address.phone);
            mAddress.setText("收货地址 : " + detail.address.province + " " + detail.address.city + " " + detail.address.district + " " + detail.address.detail);
        }
        ImageLoader2.getInstance().loadUrlPlain(getActivity(), detail.shopInfo.iconUrl, mGoodsIcon, 0);
        mGoodsName.setText(detail.shopInfo.name);
        // Prices are shown after the ￥ sign through LocaleManager.formatSecondsFromMillis; a count
        // of 2 shows as x2.
        mGoodsPrice.setText("￥" + LocaleManager.formatSecondsFromMillis(detail.shopInfo.price));
        mGoodsNum.setText("x" + detail.shopInfo.count);
        mGoodsTotal.setText("￥" + LocaleManager.formatSecondsFromMillis(detail.totalPrice));
        mOrderNo.setText("订单编号 : " + detail.title);

        // Only "voucher" and "wxpay" set a label; other values leave the row as the layout has it.
        if (detail.imageUrl.equals("voucher")) {
            mPayType.setText("支付方式 : 点券支付");
        } else if (detail.imageUrl.equals("wxpay")) {
            mPayType.setText("支付方式 : 微信支付");
        }
        mOrderTime.setText("下单时间 : " + df.format(new Date(detail.createTime)));
        if (detail.payTime > 0) {
            mPayTime.setText("支付时间 : " + df.format(new Date(detail.payTime)));
        } else {
            mPayTime.setVisibility(View.GONE);
        }
        // 联系客服
        mSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "联系客服");
                intent.putExtra("key.url", detail.shopInfo.serviceUrl);
                intent.putExtra("showMenu", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Styles mHeaderView from BaseFragment; the back icon finishes the host activity.
     */
    private void setupHeader() {
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
        mHeaderView.setNavigationIcon(R.drawable.main_chats_black);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView title = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setText("订单详情");
    }

    @OnClick({R.id.tv_order_detail_copy})
    public void clickCopy() { //复制
        // Empty covers both null and "", so the toast appears before the detail has loaded.
        if (TextUtils.isEmpty(orderNo)) {
            Toast.makeText(getActivity(), "抱歉，没有获得订单号", Toast.LENGTH_SHORT).show();
        } else {
            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("label", orderNo));
            Toast.makeText(getActivity(), "订单号已复制到粘贴板", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {
        setupHeader();
        showLoadingProgressDialog("加载中...");
        MallRequest.PaymentRequest paymentRequest = new MallRequest.PaymentRequest();
        String proId = ((OrderDetailActivity) getActivity()).getOrderNo();
        paymentRequest.orderNo = proId;
        MallRequestSender.send(paymentRequest, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse response) {
                hideLoadingProgressDialog();
                if (response != null && response.errorCode == 0) {
                    // Only a reply with errorCode 0 is cast and bound; otherwise the views stay
                    // unfilled and only a toast shows.
                    MallResponse.OrderDetailResponse detailResponse = (MallResponse.OrderDetailResponse) response;
                    bindOrderDetail(detailResponse);
                } else {
                    Toast.makeText(getActivity(), "Network error , try again please", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
