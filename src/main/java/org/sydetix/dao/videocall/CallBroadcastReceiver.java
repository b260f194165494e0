package org.sydetix.dao.videocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.sydetix.dao.videocall.overlay.CallLauncher;

/**
 * Receives an incoming call's channel details, sent by NotificationHandler or CallNotification,
 * and starts the call service on the answer screen.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CallLauncher.startCall(intent.getStringExtra("channelKey"), intent.getStringExtra("channelName"),
                intent.getStringExtra("encryptionSecret"), intent.getLongExtra("uin", 0L));
    }
}
