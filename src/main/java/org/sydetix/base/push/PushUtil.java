package org.sydetix.base.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

/**
 * Registers the device with the push service of its brand (Huawei, OPPO, otherwise FCM; Xiaomi and
 * vivo report through their receivers), uploads the token, and turns a tapped vendor push into the
 * local "sydetix.push.dispatch" broadcast.
 */
public class PushUtil {
    private static final PushUtil tokenListener = new PushUtil();

    public static void enablePush(Context context) {
        setupPush(context);
    }

    public static void setupPush(Context context) {
        if (HuaweiPushManager.isHuawei()) {
            HuaweiPushManager.getInstance().fetchToken(context);
        } else if (OppoPushManager.isOppo()) {
            OppoPushManager.getInstance().register(context);
        } else {
            if (!EventBus.getDefault().isRegistered(tokenListener)) {
                EventBus.getDefault().register(tokenListener);
            }
            FirebaseApp.initializeApp(context);
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }

    /**
     * Called after logout: the token of the old account is forgotten.
     */
    public static void initPush(Context context) {
        SharedPrefs.remove(context, "push.token");
    }

    public static void updatePushToken(String token) {
        LogUtils.error("PushUtil", "updatePushToken " + token);
        SharedPrefs.putString(SGApplication.appContext, "push.token", token);
        NettyEndpoint.getInstance().sendMessage(SGUserRpc.UpdateApnsTokenReq.newBuilder().setToken(token == null ? "" : token).build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                LogUtils.error("PushUtil", "UpdateApnsTokenReq errorCode=" + (response == null ? "none" : response.errorCode));
            }
        });
    }

    public static void sendLocalPushBroadcast(Context context, String dialogId) {
        Intent intent = new Intent("sydetix.push.dispatch");
        intent.setComponent(new ComponentName(context.getPackageName(), LocalPushReceiver.class.getName()));
        intent.putExtra("dialogId", Long.parseLong(dialogId));
        context.sendBroadcast(intent);
    }

    /**
     * Registered only while the FCM token is awaited, since other parts post plain strings too.
     */
    @Subscribe
    public void onToken(String token) {
        EventBus.getDefault().unregister(this);
        updatePushToken(token);
    }
}
