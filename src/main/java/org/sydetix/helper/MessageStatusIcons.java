/*
 * Picks the delivery-state icon for a message: outgoing messages show an icon advancing from
 * pending to sent, received and read, while incoming ones hide it.
 */
package org.sydetix.helper;

import android.view.View;
import android.widget.ImageView;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;

/**
 * 消息发送状态图标（已发送 / 已送达 / 已读）
 */

public class MessageStatusIcons {

    public static void setDialogStatusIcon(LMessage lMessage, ImageView imageView) {
        if (lMessage.isOut) {
            imageView.setVisibility(View.VISIBLE);
            // Later checks overwrite earlier ones, so the most advanced flag wins; e.g. sendState
            // 1 with otherReadFlag set ends on the blue read icon.
            imageView.setImageResource(R.drawable.ic_dialog_return_clock);
            if (lMessage.sendState == 1) {
                imageView.setImageResource(R.drawable.ic_dialog_return_send);
            }
            if (lMessage.otherReceiveFlag) {
                imageView.setImageResource(R.drawable.ic_dialog_return_receive);
            }
            if (lMessage.otherReadFlag) {
                imageView.setImageResource(R.drawable.ic_dialog_return_blue_read);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    public static void setSendStatusIcon(LMessage lMessage, ImageView imageView){
        if (lMessage.isOut) {
            // Unlike setDialogStatusIcon, any sendState other than 1 hides the icon, so no pending
            // clock is shown here.
            if (lMessage.sendState == 1) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
                return;
            }
            // At this point sendState is 1, so this sets the base icon that the receive and read
            // flags then overwrite in the same order.
            if (lMessage.sendState == 1) {
                imageView.setImageResource(R.drawable.ic_bg_return_one);
            }
            if (lMessage.otherReceiveFlag) {
                imageView.setImageResource(R.drawable.ic_bg_return_two);
            }
            if (lMessage.otherReadFlag) {
                imageView.setImageResource(R.drawable.ic_bg_return_blue_read);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

    }
}
