/*
 * Runs an upgrade callback when the installed version code is above the stored one, then stores
 * the current code so the callback does not repeat.
 */
package org.sydetix.foundation.event;

import android.content.Context;

/**
 * 本地缓存一个key，value为数字并初始化为1，跟系统版本号比较，如果系统
 * 版本号大，则执行回调方法，否则不进回调，这样就可以实现只有在升级时才进行回调。
 */

public class VersionUpgradeHelper {

    public static void checkVersion(Context context, UpgradeListener listener) {
        // A missing key reads as 1. On a first install with version code 3 the callback runs, but
        // with code 1 it does not.
        int originVersion = SharedPrefs.getInt(context, "version_code", 1);
        int nowVersion = DensityUtil.getVersionCode(context);
        if (originVersion < nowVersion) {// 当前版本号大于原版本号，便意味着升级了
            if (listener != null) {// 如果有回调，则回调一下
                try {
                    // Listener exceptions are caught, so the new version is still saved and the
                    // callback will not run again for it.
                    listener.onUpgrade();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 然后更新原版本号
            SharedPrefs.putInt(context, "version_code", nowVersion);
        }
    }

    public interface UpgradeListener {
        void onUpgrade();
    }
}
