package org.sydetix.foundation.event;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Device, app, screen and text helpers shared across the app.
 */
public class DensityUtil {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static String deviceId;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Widest a chat bubble may be: the screen less the avatar columns on both sides.
     */
    public static int getMaxCellWidth(Context context) {
        return getScreenWidth(context) - dp2px(context, 120);
    }

    /**
     * True when called again within 500 ms of the last accepted click.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A per-install id: ANDROID_ID, or a random id kept in preferences when there is none.
     */
    public static synchronized String getImei(Context context) {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() == 0) {
                id = SharedPrefs.getString(context, "device.uuid", "");
                if (id.length() == 0) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    SharedPrefs.putString(context, "device.uuid", id);
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    public static String getUniqueDeviceNo(Context context) {
        return getImei(context);
    }

    public static String getUniqueDeviceIdentifier(Context context) {
        return getImei(context);
    }

    public static String getDeviceCode(Context context) {
        return getImei(context);
    }

    /**
     * 1 is the Android platform.
     */
    public static int getAppPlatform(Context context) {
        return 1;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getClientName(Context context) {
        return context.getPackageName() + "/" + getVersionName(context);
    }

    public static String getDeviceInfo(Context context) {
        return "Android/" + Build.VERSION.RELEASE + " Model/" + Build.MODEL + " Brand/" + Build.BRAND;
    }

    public static String getUserAgentPrefix(Context context) {
        return getClientName(context) + " ";
    }

    public static String getUserAgentSuffix(Context context) {
        return getDeviceInfo(context);
    }

    public static String getDebugInfo() {
        return "thread " + Thread.currentThread().getName() + " at " + currentTime();
    }

    /**
     * The class, method and line of whoever called the method that calls this.
     */
    public static String getCallerInfo() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "";
        }
        StackTraceElement e = trace[2];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }

    public static String currentTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Percentage done, e.g. "42%"; "0%" while the total is unknown.
     */
    public static String formatProgress(long current, long total) {
        if (total <= 0) {
            return "0%";
        }
        return (int) (current * 100 / total) + "%";
    }

    public static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(daemon);
                return t;
            }
        };
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True while a phone call is off the hook, as VoiceCallService checks it. The audio mode is
     * not asked: the app's own ringtone and voice playback set it too.
     */
    public static boolean isInCall(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public static boolean isPhoneCallActive(Context context) {
        return isInCall(context);
    }

    /**
     * True while one of the app's processes is in the foreground.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.processName.equals(context.getPackageName())
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * A system notification is shown only while the app is not in the foreground.
     */
    public static boolean shouldShowNotification(Context context) {
        return !isAppRunning(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalledBy(Context context, String packageName, String installer) {
        try {
            return installer.equals(context.getPackageManager().getInstallerPackageName(packageName));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the app's page in the given store app; false when that store is missing.
     */
    public static boolean openMarket(Context context, String packageName, String marketPackage) {
        if (!isPackageInstalled(context, marketPackage)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's own settings page, where auto start and battery limits are reached.
     */
    public static Intent getAutoStartSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /**
     * Before Android 10 there is no public call for this, and the default cursor stays.
     */
    public static void setCursorDrawable(EditText editText, int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(drawableRes);
        }
    }

    /**
     * Copies the file into the shared pictures collection so the gallery lists it.
     */
    public static void insertToGallery(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (mimeType != null) {
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        }
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void scanFileToGallery(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyGallery(Context context, String path) {
        scanFile(context, path);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * A web address, with or without scheme, e.g. "example.com/a".
     */
    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isWebUrl(String text) {
        return isUrl(text);
    }

    public static boolean isDomain(String text) {
        return isUrl(text);
    }

    /**
     * A complete http(s) link that a web view opens as is.
     */
    public static boolean isDirectLink(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.trim().toLowerCase(Locale.ROOT);
        return (lower.startsWith("http://") || lower.startsWith("https://")) && isUrl(text);
    }

    public static boolean isHtmlPage(String text) {
        return isDirectLink(text);
    }

    public static boolean isPlainText(String text) {
        return isDirectLink(text);
    }

    /**
     * Adds "http://" to a schemeless address; null for an empty one.
     */
    public static String getFullUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        return url.regionMatches(true, 0, "http", 0, 4) ? url : "http://" + url;
    }
}
