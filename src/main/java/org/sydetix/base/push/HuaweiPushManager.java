/*
 * Obtains a push token from Huawei Mobile Services and hands any non-empty token to
 * PushUtil.updatePushToken. The lookup runs as a task posted to EventDispatcher, not on the
 * caller's thread. isHuawei decides from the device brand whether this path applies.
 */
package org.sydetix.base.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.EventDispatcher;
import org.sydetix.foundation.event.LogUtils;

public class HuaweiPushManager {
    private static final String TAG = "a";
    private static HuaweiPushManager instance;

    /**
     * Lazily creates the single instance on first call; the constructor is private.
     */
    public static HuaweiPushManager getInstance() {
        if (instance == null) {
            synchronized (HuaweiPushManager.class) {
                if (instance == null) {
                    instance = new HuaweiPushManager();
                }
            }
        }
        return instance;
    }

    private HuaweiPushManager() {
    }

    /**
     * Compares the lowercased brand, so "HONOR" or "Huawei" both give true.
     */
    public static boolean isHuawei() {
        String brand = DensityUtil.getBrand().toLowerCase();
        return brand.equals("huawei") || brand.equals("honor");
    }

    public void fetchToken(final Context context) {
        // HmsInstanceId.getToken is a blocking call, so the work is posted to EventDispatcher
        // rather than run inline.
        EventDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The app id comes from the AGConnect configuration under the key "client/app_id".
                String appId = com.huawei.agconnect.config.AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                String token;
                try {
                    token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    LogUtils.error(TAG, "token = " + token);
                    if (!TextUtils.isEmpty(token)) {
                        PushUtil.updatePushToken(token);
                    }

                } catch (ApiException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
