/*
 * Static entry points that start VoiceCallService, using intent extras that say whether to
 * initialise it and whether to show its activity. startCall starts a service only when none is
 * running, and otherwise just logs. showCallActivity always sends a start request, and adds the
 * initialisation extras only when no service is running.
 */
package org.sydetix.dao.videocall.overlay;

import android.content.Intent;
import android.os.Build;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.event.LogUtils;

public class CallLauncher {

    public static void startCall(String channelKey, String channelName, String encryptionSecret, long userId) {
        if (VoiceCallService.isServiceRunning()) {
            LogUtils.info("rd96", "当前已有服务在运行");
        } else {
            Intent i = new Intent(SGApplication.getInstance(), VoiceCallService.class);

            i.putExtra("channelKey", channelKey);
            i.putExtra("channelName", channelName);
            i.putExtra("encryptionSecret", encryptionSecret);
            i.putExtra("userId", userId);

            // A new call opens on the receive-call view, so isOnCallView is false.
            i.putExtra("key_init_voiceCallService", true);
            i.putExtra("key_show_voiceCallActivity", true);
            i.putExtra("isOnCallView", false);

            // From API 26, a background start must use startForegroundService, and the service
            // must then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SGApplication.getInstance().startForegroundService(i);
                LogUtils.info("rd96", "启动服务  startForegroundService  ");
            } else {
                SGApplication.getInstance().startService(i);
                LogUtils.info("rd96", "启动服务  startService  ");
            }

        }
    }


    public static void showCallActivity(long userId) {

        Intent i = new Intent(SGApplication.getInstance(), VoiceCallService.class);
        i.putExtra("key_show_voiceCallActivity", true);

        // If the service is already running, only the show flag is sent. Otherwise the service is
        // created straight into the in-call view for the given user.
        if (!VoiceCallService.isServiceRunning()) {
            i.putExtra("key_init_voiceCallService", true);
            i.putExtra("isOnCallView", true);
            i.putExtra("userId", userId);
        }
        SGApplication.getInstance().startService(i);
    }

}
