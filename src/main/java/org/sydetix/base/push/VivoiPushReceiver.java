/*
 * Handles vivo push callbacks. On a notification click it cuts the query part out of the skip
 * content and forwards the value after the first '=' to PushUtil.sendLocalPushBroadcast. The
 * registration id is only logged.
 */
package org.sydetix.base.push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoiPushReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = VivoiPushReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        // 获取消息的内容
        String customContent = message.getSkipContent();
        String logMsg = "通知点击 msgId " + message.getMsgId() + " ;customContent=" + customContent;
        Log.d(TAG, logMsg);
        System.err.println(logMsg);

        // Example: "x?dialogId=123#end" gives start 1 and end 13, so the substring is
        // "dialogId=123" and "123" is forwarded. With no '#', end is -1 and the method returns;
        // with no '?', the substring starts at 0.
        int substirnStart = customContent.indexOf("?");
        int substirnEnd = customContent.lastIndexOf("#");
        if (substirnEnd < substirnStart + 1) {
            return;
        }
        String intentUri = customContent.substring(substirnStart + 1, substirnEnd);
        String[] split = intentUri.split("=");
        // Only the second piece is used, so "a=b=c" forwards "b".
        if (split.length >= 2) {
            PushUtil.sendLocalPushBroadcast(context, split[1]);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId;
        Log.d(TAG, responseString);
        System.out.println(responseString);

    }

}
