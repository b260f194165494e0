/*
 * Handles Firebase messaging. A refreshed token is posted on the default EventBus as a plain
 * String. A data message that arrives while the app is not running is turned into an
 * ACTION_PUSH_NOTIFICATION start of GooglePushNotificationService carrying a target id, body and
 * title. A notification payload is only logged.
 */
package org.sydetix.base.push;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mars.xlog.Log;

import app.chat.display.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;

public class GooglePushService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.d("GooglePushService", "Refreshed token: " + token);
        handleToken(token);
    }

    private void handleToken(String token) {
        LogUtils.error("GooglePushService", "onTokenRefresh: " + token);
        // A null or empty token is dropped; subscribers receive the token as a String event.
        if (!TextUtils.isEmpty(token)) {
            EventBus.getDefault().post(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtils.debug("GooglePushService", "Message data payload: " + remoteMessage.getData() + "====" + remoteMessage.getNotification());
            // Only data messages that arrive while the app is not running are shown by this path;
            // when it is running, nothing is started here.
            boolean isRun = DensityUtil.isAppRunning(SGApplication.appContext);
            LogUtils.debug("GooglePushService", "Message data payload isRun: " + isRun);
            if (!isRun) {
                Intent intent = new Intent(this, GooglePushNotificationService.class);
                intent.setAction("ACTION_PUSH_NOTIFICATION");
                // Boolean.valueOf is true only for "true" in any letter case, and then groupUin is
                // sent; otherwise srcUin is sent. Missing keys give "0". For example, groupFlag
                // "TRUE" with groupUin "55" sends "55".
                intent.putExtra("srcUin", (Boolean.valueOf(remoteMessage.getData().getOrDefault("groupFlag", "false")) ? remoteMessage.getData().getOrDefault("groupUin", "0") : remoteMessage.getData().getOrDefault("srcUin", "0")));
                // A missing body falls back to the localized app name, and a missing title falls
                // back to "New Message".
                intent.putExtra("body", remoteMessage.getData().getOrDefault("body", LocaleManager.getLocalizedString("AppName", R.string.AppName)));
                intent.putExtra("title", remoteMessage.getData().getOrDefault("title", "New Message"));
                startService(intent);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("GooglePushService", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            remoteMessage.getNotification().getBody();
            remoteMessage.getNotification().getBody();
        }

    }
}
