/*
 * Captures a device and app snapshot when constructed. It records the app version from the package
 * manager, session and device ids from app preferences, build and OS fields, screen metrics, the
 * local IP, the current time and memory figures. fastjson serialises the public fields, which form
 * the header of stored records and are nested inside BaseCrashBean.
 */
package org.sydetix.dao.common.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import app.chat.display.AppPreferences;

import org.sydetix.foundation.network.NetworkUtil;

public class CrashInfoBean {

    public String appVersion;
    public int appVersionCode;
    public long sessionId;
    public long deviceId;
    public int androidSdk;
    public String phoneModel;
    public String phoneBrand;
    public String phoneManufacture;
    public String androidVersion;
    public float density;
    public int lcdWidthPixels;
    public int lcdHeightPixels;
    public String localIp;
    /**
     * Milliseconds since the epoch, taken when the object is built rather than read from the
     * exception.
     */
    public long crashTime;

    /**
     * The three memory fields are human-readable strings from Formatter.formatFileSize, such as
     * "1.50 GB", not raw byte counts; threshold is the level at which the system counts memory as
     * low.
     */
    public String availMem;
    public String totalMem;// 总内存
    public String threshold;

    public CrashInfoBean() {
    }

    private void getMemoryInfo(Context context) {
//        获得MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
//        获得系统可用内存，保存在MemoryInfo对象上
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        availMem = Formatter.formatFileSize(context, memoryInfo.availMem);// 将获取的内存大小规格化
        totalMem = Formatter.formatFileSize(context, memoryInfo.totalMem);// 总内存
        threshold = Formatter.formatFileSize(context, memoryInfo.threshold);
    }


    public CrashInfoBean(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // If the lookup throws NameNotFoundException, appVersion stays null and appVersionCode
            // stays 0, and the remaining fields are still filled in.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            appVersion = packInfo.versionName;
            appVersionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sessionId = AppPreferences.getSessionId();
        deviceId = AppPreferences.getDeviceId();
        androidSdk = Build.VERSION.SDK_INT;
        phoneModel = Build.MODEL;
        phoneBrand = Build.BRAND;
        phoneManufacture = Build.MANUFACTURER;
        androidVersion = Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        lcdWidthPixels = metrics.widthPixels;
        lcdHeightPixels = metrics.heightPixels;
        localIp = NetworkUtil.getLocalIp(context);
        crashTime = System.currentTimeMillis();
        getMemoryInfo(context);
    }

}
