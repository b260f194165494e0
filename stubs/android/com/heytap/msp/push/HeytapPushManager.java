// Stand-in for HeytapPush (com.heytap.msp.push.HeytapPushManager), not on any public registry: register
// answers with this install's own id, kept in preferences.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static ICallBackResultService callback;

    public static void init(Context appContext, boolean debug) {
    }

    public static boolean isSupportPush(Context appContext) {
        return true;
    }

    public static void register(Context appContext, String appKey, String appSecret, ICallBackResultService cb) {
        callback = cb;
        SharedPreferences prefs = appContext.getSharedPreferences("heytap.standin", Context.MODE_PRIVATE);
        String id = prefs.getString(appKey, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(appKey, id).apply();
        }
        cb.onRegister(0, id);
    }

    public static void unRegister() {
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    public static void resumePush() {
    }
}
