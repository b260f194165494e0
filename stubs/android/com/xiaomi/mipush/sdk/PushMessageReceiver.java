// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.PushMessageReceiver), not on any public registry.
// The broadcast's "type" extra picks the callback: "command" (command, resultCode, args), "arrived",
// "clicked" or "passThrough" (content, description; other string extras are the message's extra map).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String type = extras.getString("type", "");
        if ("command".equals(type)) {
            ArrayList<String> args = extras.getStringArrayList("args");
            MiPushCommandMessage message = new MiPushCommandMessage(extras.getString("command"), extras.getLong("resultCode"), args);
            onReceiveRegisterResult(context, message);
            onCommandResult(context, message);
            return;
        }
        Map<String, String> extra = new HashMap<>();
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof String) {
                extra.put(key, extras.getString(key));
            }
        }
        MiPushMessage message = new MiPushMessage(extras.getString("content"), extras.getString("description"), extra);
        if ("arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if ("passThrough".equals(type)) {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
