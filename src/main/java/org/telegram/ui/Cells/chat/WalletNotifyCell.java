/*
 * Turns a wallet notification into a receipt-style card: a title, an amount with its unit, and
 * labelled rows. bindData decodes the notification from msgPreContent, parses its JSON payload
 * with fastjson into walletResponse, and lets the payload's src pick which labels and values go in
 * each row. Account numbers are shortened by maskAccount. createView must run first because it
 * looks up every view that bindData writes to. walletResponse stays set after binding and is what
 * onMessageClick reads.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import app.chat.display.LocaleManager;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.ui.widget.CircleImageView;
import org.sydetix.lite.R;
import org.sydetix.util.StringUtils;
import org.telegram.response.WalletNotificationResponse;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class WalletNotifyCell extends NotificationBaseCellImpl {

    /**
     * Parsed payload of the last bound message, or null until the first bindData.
     */
    WalletNotificationResponse walletResponse;
    private TextView titleView;
    private TextView titleView2;
    private TextView amountView;
    private TextView unitView;
    private TextView accountTitleView;
    private TextView accountView;
    private TextView accountTitleView2;
    private TextView accountView2;
    private CircleImageView avatarView;
    private TextView timeView;
    private TextView timeTitleView;

    public WalletNotifyCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindData(final int position, final LMessage message) {
        String data = message.msgPreContent;
        int constructor = message.mediaConstructor;
        XLNotificationObject.WalletNotification walletNotification = (XLNotificationObject.WalletNotification) XLNotificationStore.Instance().SGdeserialize(constructor, data);
        walletResponse = JSON.parseObject(walletNotification.getData(), WalletNotificationResponse.class);

        // These defaults stand when src matches none of the branches: an empty title and last row,
        // the entry account from fromPk, and an empty counterparty value.
        String title = "";
        String title2 = LocaleManager.getLocalizedString("recordedAmount", R.string.recordedAmount);
        String accountTitle = LocaleManager.getLocalizedString("entryAccount", R.string.entryAccount);
        String account = walletResponse.getFromPk();
        String accountTitle2 = LocaleManager.getLocalizedString("counterpartyAccount", R.string.counterpartyAccount);
        String accountValue2 = "";
        String timeTitle = "";
        String time = "";

        if ("TRANSFER".equals(walletResponse.getSrc())) {
            // The uin is turned into a string so it can be compared with fromId. A match means
            // this user paid, and anything else is treated as incoming.
            String myUin = "" + CurrentUserManager.getInstance().getUserConfig().getUin();
            if (myUin.equals(walletResponse.getFromId())) {
                title = LocaleManager.getLocalizedString("walletOut", R.string.walletOut);
                title2 = LocaleManager.getLocalizedString("amountPaid", R.string.amountPaid);
                accountTitle = LocaleManager.getLocalizedString("paymentAccount", R.string.paymentAccount);
                // With a counterparty user id the avatar is shown and the counterparty value stays
                // empty. Without one, the avatar is hidden and the masked toPk is shown instead.
                if (!StringUtils.isBlank(walletResponse.getToId())) {
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setVisibility(View.GONE);
                    accountValue2 = maskAccount(walletResponse.getToPk());
                }
                timeTitle = LocaleManager.getLocalizedString("timeOfPayment", R.string.timeOfPayment);
                // billTime is multiplied by 1000L, so the product is computed as a long.
                time = LocaleManager.formatFullDateTime(walletResponse.getBillTime() * 1000L);
            } else {
                title = LocaleManager.getLocalizedString("walletIn", R.string.walletIn);
                // Incoming transfers keep the default second title and show the receiving toPk as
                // the entry account.
                account = walletResponse.getToPk();
                // Same avatar rule as the outgoing case, but keyed on the payer's fromId and
                // fromPk.
                if (!StringUtils.isBlank(walletResponse.getFromId())) {
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setVisibility(View.GONE);
                    accountValue2 = maskAccount(walletResponse.getFromPk());
                }
                timeTitle = LocaleManager.getLocalizedString("arrivalTime", R.string.arrivalTime);
                time = LocaleManager.formatFullDateTime(walletResponse.getBillTime() * 1000L);
            }
        } else if ("RED_PACKET_ROB".equals(walletResponse.getSrc())) {
            // The middle row is reused for the arrival time, and the last row for a remark built
            // from targetName.
            title = LocaleManager.getLocalizedString("redPacketIn", R.string.redPacketIn);
            account = walletResponse.getToPk();
            accountTitle2 = LocaleManager.getLocalizedString("arrivalTime", R.string.arrivalTime);
            avatarView.setVisibility(View.GONE);
            accountValue2 = LocaleManager.formatFullDateTime(walletResponse.getBillTime() * 1000L);
            timeTitle = LocaleManager.getLocalizedString("remark", R.string.remark);
            time = String.format(LocaleManager.getLocalizedString("remarkTip", R.string.remarkTip), walletResponse.getTargetName());
        } else if ("RED_PACKET_REFUND".equals(walletResponse.getSrc())) {
            // Here the middle row holds the refund reason built from targetName, and the last row
            // holds the arrival time.
            title = LocaleManager.getLocalizedString("redPacketRefundIn", R.string.redPacketRefundIn);
            account = walletResponse.getToPk();
            accountTitle2 = LocaleManager.getLocalizedString("reasonForReturn", R.string.reasonForReturn);
            avatarView.setVisibility(View.GONE);
            accountValue2 = String.format(LocaleManager.getLocalizedString("reasonForReturnTip", R.string.reasonForReturnTip), walletResponse.getTargetName());
            timeTitle = LocaleManager.getLocalizedString("arrivalTime", R.string.arrivalTime);
            time = LocaleManager.formatFullDateTime(walletResponse.getBillTime() * 1000L);
        }

        titleView.setText(title);
        titleView2.setText(title2);
        // Amount and unit are shown as received, without formatting.
        amountView.setText(walletResponse.getAmount());
        unitView.setText(walletResponse.getUnit());
        accountTitleView.setText(accountTitle);
        // The entry account is masked here rather than in the branches. The counterparty value is
        // masked inside its branch instead and is not masked again.
        accountView.setText(maskAccount(account));
        accountTitleView2.setText(accountTitle2);
        accountView2.setText(accountValue2);
        timeTitleView.setText(timeTitle);
        timeView.setText(time);
    }


    /**
     * Blank input gives "****". Otherwise it keeps the first 5 characters, adds "****", then the 5
     * characters ending one before the last. For example, "ABCDEFGHIJKL" becomes "ABCDE****GHIJK".
     * Input shorter than 6 characters also gives "****".
     */
    private String maskAccount(String account) {
        if (StringUtils.isBlank(account) || account.length() < 6) {
            return "****";
        }
        return account.substring(0, 5) + "****" + account.substring(account.length() - 6, account.length() - 1);
    }


    @Override
    public void onMessageTap(Context context, int position, LMessage message) {
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        super.onMessageClick(context, position, message);
        // Clicks before any bind, and clicks on transfers, stop here.
        if (walletResponse == null) {
            return;
        }
        if ("TRANSFER".equals(walletResponse.getSrc())) {
            return;
        }
        if (StringUtils.isBlank(walletResponse.getRefId())) {
        }
    }

    @Override
    public boolean showMessageMenu(Context context, int position, LMessage message, MessageMenuBuilder builder) {
        // The long-press menu holds only a delete entry and is shown at once.
        builder.addDelete();
        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {

        // The card may be as wide as the screen.
        setMaxWidth(DensityUtil.getScreenWidth(context));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against parent without attaching, so the root gets layout params that fit that
        // parent.
        View view = inflater.inflate(R.layout.layout_wallet_notify, parent, false);

        titleView = view.findViewById(R.id.titleTv);
        titleView2 = view.findViewById(R.id.titleTv2);
        amountView = view.findViewById(R.id.amountTv);
        unitView = view.findViewById(R.id.unitTv);
        accountTitleView = view.findViewById(R.id.accountTitleTv);
        accountView = view.findViewById(R.id.accountTv);
        accountTitleView2 = view.findViewById(R.id.accountTitleTv2);
        accountView2 = view.findViewById(R.id.accountTv2);
        avatarView = view.findViewById(R.id.userIconIv);
        timeView = view.findViewById(R.id.timeTv);
        timeTitleView = view.findViewById(R.id.timeTitleTv);

        bindClickListener();
        bindLongClickListener();

        return view;
    }


}
