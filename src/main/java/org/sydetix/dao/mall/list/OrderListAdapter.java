/*
 * Shows a list of mall orders in a RecyclerView, with a footer row for load-more state, or a
 * single empty row when there are no orders. Each order row shows the shop, the count, the price
 * and a status label. Tapping a row opens the order details, and the service button opens the
 * shop's service URL in a web view. Unpaid voucher orders get a pay button that opens a password
 * dialog and sends a payment request with the hashed password. On success the detail screen opens;
 * on failure handlePayFailure decides what to show.
 */
package org.sydetix.dao.mall.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.WebViewActivity;
import org.sydetix.dao.mall.OrderDetailActivity;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.PayPasswordDialog;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

import app.chat.display.LocaleManager;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to start activities and, through casts, as a BaseActivity for keyboard and
     * progress calls, so the adapter must be given a BaseActivity.
     */
    private Context context;

    /**
     * Held by reference. Positions 0 to size-1 map onto this list, and the extra last position is
     * the footer.
     */
    private List<MallResponse.OrderItem> orders;
    /**
     * Kept so that a wrong-password reply can show the same dialog again. It is replaced on each
     * pay click.
     */
    private PayPasswordDialog payDialog;

    public OrderListAdapter(List<MallResponse.OrderItem> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    /**
     * The order number and amount are captured by the callbacks. The dialog collects the password,
     * and all network work starts from its completion callback.
     */
    private void payWithVoucher(final String orderNo, final long amount) {
        payDialog = new PayPasswordDialog(context);
        payDialog.setPasswordCallback(new PayPasswordDialog.PasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                ((BaseActivity) context).hideSoftKeyboard();
                ((BaseActivity) context).showLoadingProgressDefault("提交中...");
                // The progress shown just above is dismissed first thing in the response callback,
                // so every outcome clears it.
                SGOpayNetworkRequest.PayXmallOrderReq req = new SGOpayNetworkRequest.PayXmallOrderReq();
                req.orderNo = orderNo;
                req.orderAmount = amount;
                // The request carries the SHA-256 hash of the typed password rather than the text
                // itself.
                req.payPasswd = CryptUtils.sha256(password);
                PayNetworkClient.sendAsync(req, new PayCallback() {
                    @Override
                    public void onResponse(SGOpayNetworkResponse response) {
                        ((BaseActivity)context).dismissProgressOnMainThread();
                        // Error code 0 counts as success and opens the detail screen with
                        // paySuccess true. A null response or any nonzero code goes to
                        // handlePayFailure.
                        if (response != null && response.errorCode == 0) {
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("paySuccess", true);
                            intent.putExtra("orderNo", orderNo);
                            context.startActivity(intent);
                        } else {
                            handlePayFailure(response);
                        }

                    }
                });
            }

            // Forgot-password does nothing here.
            @Override
            public void onForgetPassword() {
            }
        });
        // Details are set after show(). The amount is the same long that was sent in the request,
        // formatted through LocaleManager.
        payDialog.show();
        payDialog.setDetails("点券支付", LocaleManager.formatSecondsFromMillis(amount));
    }

    /**
     * A null response gets a network toast, the wrong-password code either reopens the dialog or
     * locks the account, and any other code toasts the server's message.
     */
    private void handlePayFailure(SGOpayNetworkResponse response) {
        if (response == null) {
            Toast.makeText(context, "Network error, try again please!", Toast.LENGTH_SHORT).show();
        } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
            // In the wrong-password branch the response is cast to PayXmallOrderResp to read the
            // tries left and the unlock time.
            SGOpayNetworkResponse.PayXmallOrderResp resp = (SGOpayNetworkResponse.PayXmallOrderResp) response;
            // With tries left, for example 2, the dialog shows again with an error and that count.
            // At 0 the lock screen opens instead.
            if (resp.leftPasswdTryTimes > 0) {
                if (payDialog != null) {
                    payDialog.show();
                    payDialog.showError(false, resp.leftPasswdTryTimes);
                }
            } else {
                // Started by class name through PackageIntent. The unlock time is passed as a
                // string formatted as a full date-time.
                Intent intent = new PackageIntent("org.sydetix.dao.money.account.AccountLockActivity");
                intent.putExtra("PayPasswordParams.unlockTime", LocaleManager.formatFullDateTime(resp.unlockTime));
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: 3 orders give 4 items, with positions 0 to 2 as orders
        // and 3 as the footer. With no orders the count is 1, and that slot becomes the empty
        // view.
        return orders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so an empty list shows no footer. Otherwise the last
        // position is type 2 and all the others are type 1.
        if (orders.size() == 0)
            return 3;
        if (position + 1 == getItemCount())
            return 2;
        else
            return 1;
    }

    /**
     * 1 shows the loading views, 3 shows the end marker, and 2 hides the loading views but keeps
     * their space. Starts at 2.
     */
    private int footerState = 2;    //底部刷新状态

    public int getFooterState() {
        return footerState;
    }

    /**
     * Rebinds the whole list rather than just the footer, so the footer row picks up the new
     * state.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder hold = (OrderViewHolder) holder;
            // Order holders only get positions below orders.size(), so this index stays in range.
            final MallResponse.OrderItem item = orders.get(position);
            ImageLoader2.getInstance().loadUrlPlain(context, item.shop.iconUrl, hold.icon, 0);
            hold.nameText.setText(item.shop.name);
            hold.numText.setText("数量 : x" + item.count);
            hold.priceText.setText("总价 : ￥" + LocaleManager.formatSecondsFromMillis(item.price));
            // Maps the status code to a label. A code not listed here leaves the label text
            // unchanged.
            byte type = item.type;
            if (10 == type) {
                hold.stateText.setText("待付款");
            } else if (14 == type) {
                hold.stateText.setText("支付中");
            } else if (20 == type) {
                hold.stateText.setText("支付成功");
            } else if (23 == type) {
                hold.stateText.setText("支付失败");
            } else if (25 == type) {
                hold.stateText.setText("订单处理中");
            } else if (35 == type) {
                hold.stateText.setText("异常订单");
            } else if (40 == type) {
                hold.stateText.setText("订单已取消");
            } else if (30 == type) {
                hold.stateText.setText("交易成功");
            } else if (31 == type) {
                hold.stateText.setText("待发货");
            } else if (32 == type) {
                hold.stateText.setText("已发货");
            }
            // Listeners are set again on each bind, so a recycled view acts on its current item.
            hold.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("paySuccess", false);
                    // The row passes item.title as the order number, the same value the pay button
                    // passes.
                    intent.putExtra("orderNo", item.title);
                    context.startActivity(intent);
                }
            });
            hold.sellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", "联系客服");
                    intent.putExtra("key.url", item.shop.serviceUrl);
                    intent.putExtra("showMenu", false);
                    context.startActivity(intent);
                }
            });
            // Visibility is set in both branches because holders are recycled. Only code 10 shows
            // the pay button, and a click acts only when imageUrl equals "voucher".
            if (item.type == 10) {
                hold.payButton.setVisibility(View.VISIBLE);
                hold.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("voucher".equals(item.imageUrl))
                            payWithVoucher(item.title, item.price);
                    }
                });
            } else {
                hold.payButton.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder hold = (FooterViewHolder) holder;
            // Values other than 1, 2 and 3 leave the footer views as they were.
            switch (footerState) {
                case 1: // loading
                    hold.progressBar.setVisibility(View.VISIBLE);
                    hold.loadingText.setVisibility(View.VISIBLE);
                    hold.endLayout.setVisibility(View.GONE);
                    break;
                case 3: // end of list
                    hold.progressBar.setVisibility(View.GONE);
                    hold.loadingText.setVisibility(View.GONE);
                    hold.endLayout.setVisibility(View.VISIBLE);
                    break;
                case 2: // hidden
                    hold.progressBar.setVisibility(View.INVISIBLE);
                    hold.loadingText.setVisibility(View.INVISIBLE);
                    hold.endLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 is an order row, 2 the footer, 3 the empty view.
        // Each layout is inflated without attaching it to the parent.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_order, parent, false);
            return new OrderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        return null;
    }

    /**
     * Looks up the views of one order row once, when the holder is created.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout orderLayout;
        ImageView icon;
        TextView nameText, numText, priceText, stateText;
        TextView payButton, sellButton;

        OrderViewHolder(View itemView) {
            super(itemView);
            orderLayout = (RelativeLayout) itemView.findViewById(R.id.layout_order_list);
            icon = (ImageView) itemView.findViewById(R.id.item_order_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_order_name);
            numText = (TextView) itemView.findViewById(R.id.item_order_num);
            priceText = (TextView) itemView.findViewById(R.id.item_order_price);
            stateText = (TextView) itemView.findViewById(R.id.item_order_state);

            sellButton = (TextView) itemView.findViewById(R.id.item_order_sell);
            payButton = (TextView) itemView.findViewById(R.id.item_order_pay);
        }
    }

    /**
     * Footer views whose visibility follows footerState.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout endLayout;
        ProgressBar progressBar;
        TextView loadingText;

        FooterViewHolder(View footerView) {
            super(footerView);
            progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
            loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
            endLayout = (LinearLayout) footerView.findViewById(R.id.ll_end);
        }
    }

    /**
     * Wraps the empty-list layout; nothing is bound to it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View emptyView) {
            super(emptyView);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.item_order_empty);
        }
    }
}
