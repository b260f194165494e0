/*
 * Lazily created singleton that reads the distribution channel from the manifest meta-data key
 * packageChannel, caches it, and compares it against three fixed channel names.
 */
package org.sydetix.helper;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.sydetix.base.core.SGApplication;

/**
 * 渠道管理
 */

public class ChannelManager {

    private static ChannelManager instance = null;
    private String channel;

    private ChannelManager() {
    }

    /**
     * Checks once without locking and again inside the class lock, so only callers racing on first
     * use synchronize.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        // Only a null or empty cached value triggers a lookup, so a missing meta-data entry is
        // looked up again on every call.
        if (TextUtils.isEmpty(channel)) {
            try {
                Application application = SGApplication.getInstance();
                ApplicationInfo appInfo = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                channel = (String) appInfo.metaData.get("packageChannel");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    public boolean isAliChannel() {
        // Each channel check goes through getChannel, so the first one may trigger the manifest
        // read; TextUtils.equals returns false when the channel is null.
        return TextUtils.equals("ali", getChannel());
    }

    public boolean isGooglePlayChannel() {
        return TextUtils.equals("googlePlay", getChannel());
    }

    public boolean isXiaomiChannel() {
        return TextUtils.equals("xiaomi", getChannel());
    }
}
