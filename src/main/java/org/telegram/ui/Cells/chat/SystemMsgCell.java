/*
 * Displays a system notification card with a title, a time, content and an optional check-detail
 * row. bindData decodes the notification from msgPreContent using the message's mediaConstructor
 * and stores it in notificationObject. onMessageClick reads that stored object to open a web page
 * when the notification carries a URL flag. Clicks therefore act on whatever the most recent
 * bindData call decoded.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.chat.display.LocaleManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class SystemMsgCell extends NotificationBaseCellImpl {
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private View checkDetailLayout;

    /**
     * This field holds the notification decoded by the latest bindData and is null or of another
     * type when that decode did not produce a template-one notification.
     */
    private XLNotificationObject notificationObject;

    public SystemMsgCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage msg) {
        // The base click handling runs first, and the web page is opened afterwards.
        super.onMessageClick(context, position, msg);
        if (notificationObject instanceof XLNotificationObject.SystemTemplateOneNotification) {
            XLNotificationObject.SystemTemplateOneNotification oneNotification = (XLNotificationObject.SystemTemplateOneNotification) notificationObject;
            // Only template-one notifications with the URL flag set open a page, and every other
            // click ends after the base handling.
            if (oneNotification.isUrlFlag()) {
                // The target activity is named by its class-name string and receives the title,
                // the URL and a page key.
                Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
                intent.putExtra("title", oneNotification.title);
                intent.putExtra("key.page", (byte) 3);
                intent.putExtra("key.url", oneNotification.url);
                // The page menu is shown only when the message is not burn-after-reading.
                intent.putExtra("showMenu", !msg.burnAfterReadingFlag);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_systemmsg_notification, null);
        titleView = view.findViewById(R.id.tv_systemmsg_notification_title);
        timeView = view.findViewById(R.id.tv_systemmsg_notification_time);
        contentView = view.findViewById(R.id.tv_systemmsg_notification_content);
        checkDetailLayout = view.findViewById(R.id.layout_systemmsg_notification_checkdetail);

        // The card's maximum width is set to the full screen width.
        int screenWidth = DensityUtil.getScreenWidth(context);
        setMaxWidth(screenWidth);
        return view;
    }

    @Override
    public void bindData(int position, LMessage msg) {
        // Both listeners are rebound on every bind, before the content is decoded.
        bindClickListener();
        bindLongClickListener();

        String data = msg.msgPreContent;
        int constructor = msg.mediaConstructor;
        // The notification payload comes from msgPreContent, not msgPostContent, and is decoded
        // according to mediaConstructor.
        notificationObject = XLNotificationStore.Instance().SGdeserialize(constructor, data);
        if (notificationObject instanceof XLNotificationObject.SystemTemplateOneNotification) {
            XLNotificationObject.SystemTemplateOneNotification oneNotification = (XLNotificationObject.SystemTemplateOneNotification) notificationObject;
            titleView.setText(oneNotification.getTitle());
            timeView.setText(LocaleManager.formatDateMinutes(oneNotification.time));
            contentView.setText(oneNotification.getContent());
            // The check-detail row is visible exactly when the URL flag is set, which matches the
            // case in which onMessageClick opens the page.
            if (oneNotification.isUrlFlag()) {
                checkDetailLayout.setVisibility(View.VISIBLE);
            } else {
                checkDetailLayout.setVisibility(View.GONE);
            }
        } else {
            // For any other decoded type, all three texts are cleared and the detail row is
            // hidden, so a reused view shows nothing from an earlier notification.
            titleView.setText(null);
            timeView.setText(null);
            contentView.setText(null);
            checkDetailLayout.setVisibility(View.GONE);
        }
    }
}
