/*
 * Shows a store order notification as a card with a title, an optional time, an amount caption, a
 * formatted amount, a list of key/value rows and a link to the order details. bindData
 * deserializes the notification from the message's mediaConstructor and msgPreContent and keeps it
 * in a field. It then fills the views found by createView, which must run first. The rows come
 * from a JSON array in the notification's content, and the detail link opens OrderDetailActivity
 * for the notification's order number.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sydetix.dao.mall.OrderDetailActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;
import app.chat.display.LocaleManager;

public class OrderNotificationCell extends NotificationBaseCellImpl {
    TextView titleView;
    TextView timeView;
    TextView topTipView;
    TextView moneyView;
    LinearLayout contentLayout;
    View lineView;
    TextView detailView;

    /**
     * Context from the constructor, used to inflate rows and start the detail activity;
     * createView's context parameter shadows it.
     */
    private Context context;
    /**
     * Replaced on every bind; the click listener reads this field when tapped rather than keeping
     * its own copy.
     */
    private XLNotificationObject.OrderTemplateOneNotification notification;

    public OrderNotificationCell(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        // The long-click hookup and the width cap come from the base class and run before the card
        // layout is inflated.
        bindLongClickListener();
        setMaxWidth(DensityUtil.getMaxCellWidth(context));
        // Inflating against viewGroup with attachToRoot false applies the root's layout parameters
        // without adding the view yet.
        View view = LayoutInflater.from(context).inflate(R.layout.notification_store_rpy_template, viewGroup, false);
        titleView = view.findViewById(R.id.notify_order_tv_title);
        timeView = view.findViewById(R.id.notify_order_tv_time);
        topTipView = view.findViewById(R.id.notify_order_tv_top_tip);
        moneyView = view.findViewById(R.id.notify_order_tv_money);
        contentLayout = view.findViewById(R.id.notify_order_lv_content);
        lineView = view.findViewById(R.id.notify_order_line);
        detailView = view.findViewById(R.id.notify_order_tv_to_order_detail);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        notification = (XLNotificationObject.OrderTemplateOneNotification) XLNotificationStore.Instance().SGdeserialize(message.mediaConstructor, message.msgPreContent);
        // Returns before touching any view when deserialization yields null.
        if (notification == null) {
            return;
        }
        titleView.setText(notification.title);
        // A time of 0 hides the time row; any other value is formatted as a full date and time.
        if (0 == notification.time) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(LocaleManager.formatFullDateTime(notification.time));
        }
        topTipView.setText(notification.amountDesc);

        // amountType 1 shows the formatted amount alone; every other type puts the RMB string in
        // front.
        if (1 == notification.amountType) {
            moneyView.setText(LocaleManager.formatSecondsFromMillis(notification.amount));
        } else {
            moneyView.setText(LocaleManager.getString2(R.string.RMB) + LocaleManager.formatSecondsFromMillis(notification.amount));
        }

        try {
            // Rows are cleared before parsing, so empty content shows no rows.
            contentLayout.removeAllViews();
            if (!TextUtils.isEmpty(notification.content)) {
                // Content must be a JSON array of objects; for example
                // [{"Order":"123"},{"Total":"9.90"}] gives two rows.
                JSONArray jsonArray = new JSONArray(notification.content);

                for (int i = 0; i < jsonArray.length(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_order_temp_notify, contentLayout, false);
                    TextView keyView = view.findViewById(R.id.item_notify_order_tv_key);
                    TextView valueView = view.findViewById(R.id.item_notify_order_tv_value);

                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    // Only the first key of each object is read, so any other keys in the same
                    // object are not shown.
                    String key = jsonObject.keys().next();
                    keyView.setText(key);
                    valueView.setText(jsonObject.getString(key));
                    contentLayout.addView(view);
                }
            }
        } catch (Exception e) {
            // A parse error, a non-object element or a missing value stops the loop; rows added
            // before the failure stay, and the rest of the bind still runs.
            e.printStackTrace();
        }
        // The divider and the detail link are shown on every bind, whatever the content.
        lineView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.VISIBLE);

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // This card always sends paySuccess as false; orderNo identifies which order the
                // detail screen shows.
                intent.putExtra("paySuccess", false);
                intent.putExtra("orderNo", notification.orderNo);
                context.startActivity(intent);
            }
        });
    }
}
