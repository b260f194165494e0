/*
 * Keeps a single manager for the Heytap push library. register initializes the library, marks the
 * manager registered, and, only when push is supported, registers with the app key and secret.
 * When the context is a FragmentActivity, it also observes that activity's lifecycle. While
 * observing, every ON_RESUME resumes push and ON_DESTROY removes the observer. A successful
 * registration passes the register ID to PushUtil.updatePushToken.
 */
package org.sydetix.base.push;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;

public class OppoPushManager implements LifecycleObserver {
    /**
     * K_ID and K_KEY are passed to HeytapPushManager.register as the app key and app secret.
     */
    private static final String K_ID = "YOUR_OPPO_APP_KEY";
    private static final String K_KEY = "YOUR_OPPO_APP_SECRET";
    private static OppoPushManager instance;
    /**
     * Only ever set to true in register, so unregister returns without doing anything until
     * register has run.
     */
    private boolean registered = false;
    /**
     * Held weakly so the singleton does not keep the activity reachable; it is read only when the
     * activity is destroyed.
     */
    private WeakReference<Context> contextRef;

    public static OppoPushManager getInstance() {
        if (instance == null) {
            synchronized (OppoPushManager.class) {
                if (instance == null) {
                    instance = new OppoPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否为OPPO手机
     */
    public static boolean isOppo() {
        String man = DensityUtil.getManufacturer().toLowerCase();
        String brand = DensityUtil.getBrand().toLowerCase();
        LogUtils.error("OppoPushManager", "isOppo : man = " + man + " / brand = " + brand);
        return man.equals("oppo");
    }

    private OppoPushManager() {
    }

    private boolean isPushAvailable(Context context) {
        return registered && com.heytap.msp.push.HeytapPushManager.isSupportPush(context);
    }

    public void register(Context context) {
        LogUtils.error("OppoPushManager", "开始注册 ---- OPPO push");
        contextRef = new WeakReference<>(context);
        com.heytap.msp.push.HeytapPushManager.init(context.getApplicationContext(), true);
        registered = true;
        // registered was just set, so this reduces to isSupportPush; unsupported devices return
        // before registration and before any observer is added.
        if (!isPushAvailable(context)) {
            return;
        }
        com.heytap.msp.push.HeytapPushManager.register(context.getApplicationContext(), K_ID, K_KEY, new OppoRegisterCallback());
        // Other context types get no lifecycle callbacks, so resumePush and observer removal never
        // run for them.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public void unregister(Context context) {
        if (!isPushAvailable(context)) {
            return;
        }
        com.heytap.msp.push.HeytapPushManager.unRegister();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleDestroy() {
        // If the referenced context has been collected, get returns null, the instanceof check
        // fails, and nothing is removed.
        Context context = contextRef.get();
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onLifecycleResume() {
        com.heytap.msp.push.HeytapPushManager.resumePush();
    }

    /**
     * Only onRegister acts on its result; all other callbacks ignore theirs.
     */
    private static class OppoRegisterCallback implements com.heytap.msp.push.callback.ICallBackResultService {

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onUnRegister(int i) {

        }

        @Override
        public void onGetNotificationStatus(int i, int value) {

        }

        @Override
        public void onGetPushStatus(int i, int value) {

        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onRegister(int code, String resgisterID) {
            LogUtils.error("OppoPushManager", "responseCode = " + code + " / resgisterID = " + resgisterID);
            // Code 0 is success, so only then is the register ID stored as the push token.
            if (code == 0) {
                PushUtil.updatePushToken(resgisterID);
            }
        }
    }

}
