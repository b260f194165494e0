/*
 * Shows a red packet notice whose text contains tappable items. createView sets up the text view,
 * and bindData decodes the notice from msgPreContent by its constructor and renders it with a
 * click callback.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class RedPacketNotifyCell extends NotificationBaseCellImpl {

    TextView contentView;
    XLNotificationObject.RedPacketNotifation redPacketNotification;
    private Context context;

    public RedPacketNotifyCell(@NonNull Context context) {
        super(context);
        this.context =  context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_red_packet_notification, null);
        contentView = view.findViewById(R.id.tv_red_packet_notification_text);
        // Needed so the clickable spans in the rendered text receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void bindData(final int position, LMessage message) {
        String data = message.msgPreContent;
        int constructor = message.mediaConstructor;
        // The cast assumes the constructor always decodes to a red packet notice.
        redPacketNotification = (XLNotificationObject.RedPacketNotifation) XLNotificationStore.Instance().SGdeserialize(constructor, data);
        contentView.setText(redPacketNotification.getClickableText(new XLNotificationObject.ClickableCallback() {
            @Override
            public void clickItemText(long userId, String text) {
                // A tap shows a long toast made of a fixed prefix and the tapped text, and the
                // userId is ignored.
                Toast.makeText(context, "点击了" + text, Toast.LENGTH_LONG).show();
            }
        }));
    }
}
