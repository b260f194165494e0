/*
 * Reports the device's connection state and type, and keeps a stored country that decides whether
 * the app counts as running outside China. Network type comes from ConnectivityManager and, for
 * mobile data, TelephonyManager. mapNetworkType reduces it to wifi, none, unknown, 2G, 3G or 4G
 * codes, which getNetworkTypeName turns into labels. At most once every six hours, refreshLocation
 * asks a public IP geolocation service for the country and saves it through setPermanentPos, where
 * getPermanentPos and isOverseas read it. Values live in SharedPrefs under string keys.
 */
package org.sydetix.foundation.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONObject;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.http.RetrofitClient;

/**
 * 关于网络连接性检查
 */

public class NetworkUtil {

    // 匹配的网络子类型
    private static final int[] goodSubtypes = {
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
    };

    /**
     * Cached from the first non-null context and then reused for every later call, whatever
     * context is passed.
     */
    private static ConnectivityManager connectivityManager = null;

    public static void refreshLocation(Context context) {

        // Returns at once when offline, without touching the stored timestamp.
        if (!isNetworkAvailable(context)) {
            return;
        }
        // A missing timestamp reads as 0, so the first call always proceeds past the time check.
        final long lastCheckTime = SharedPrefs.getLong(context, "lastCheckIP", (long) 0);
        final long now = System.currentTimeMillis();
        //6小时内不刷新位置
        if (now - lastCheckTime < 6 * 60 * 60 * 1000) {
            return;
        }
        // The timestamp is saved before the request is sent, so a failed or unparsed request still
        // waits out the full 21,600,000 ms.
        SharedPrefs.putLong(context, "lastCheckIP", System.currentTimeMillis());

        Request.Builder builder = new Request.Builder();
        builder.url("http://ip-api.com/json/");
        Request request = builder.build();

        // The request runs asynchronously on the shared OkHttp client, so the callbacks run off
        // the calling thread and this method returns before any result.
        RetrofitClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful response only has its body closed; nothing is stored.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return;
                }
                try {
                    final String string = new String(response.body().bytes(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    // Only a present "country" field is saved; parse errors are printed and leave
                    // the stored value unchanged.
                    if (jsonObject.has("country")) {
                        String country = jsonObject.getString("country");
                        setPermanentPos(context, country);
                        LogUtils.error(" -----> 本地位置: " + country + " isOverseas: " + NetworkUtil.isOverseas(context));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the next attempt waits for the six-hour window.
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Returns null for a null context; otherwise the manager cached in connectivityManager.
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            LogUtils.error("NetworkUtil", "context is null!");
            return null;
        }

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityManager;
    }

    public static String getNetworkTypeName(Context context) {
        String networkTypeName;
        // getNetworkType returns values from mapNetworkType, which yields only the codes below;
        // default and 0 both give "UNKNOWN".
        switch (NetworkUtil.getNetworkType(context)) {

            // 无法判断的网络类型
            default:
            case 0:
                networkTypeName = "UNKNOWN";
                break;

            // 没有网络
            case -1:
                networkTypeName = "NO";
                break;

            // wifi
            case -101:
                networkTypeName = "WIFI";
                break;

            // 2G网络
            case 1:
                networkTypeName = "2G";
                break;

            // 3G网络
            case 2:
                networkTypeName = "3G";
                break;

            // 4G网络
            case 3:
                networkTypeName = "4G";
                break;
        }

        return networkTypeName;
    }

    /**
     * Both this and getLocalPos return "" when the key has no stored value.
     */
    public static String getLocalIp(Context context) {
        return SharedPrefs.getString(context, "localIP", "");
    }

    //获取本地永久保存的地址,判断是否是非中国地区
    public static String getPermanentPos(Context context) {
        // Holds the country name saved by refreshLocation, or "" until one is saved.
        return SharedPrefs.getString(context, "localPermanentPos", "");
    }

    public static String getLocalPos(Context context) {
        return SharedPrefs.getString(context, "localPos", "");
    }

    // 网络类型：-101 wifi，-1 无网络，0 未知，1 2G，2 3G，3 4G
    private static int getNetworkType(Context context) {
        // Stays 0 (unknown) for connection types other than wifi and mobile, and when an exception
        // is caught before a type is set.
        int networkType = 0;
        try {
            // Looks up the service directly rather than through the cached connectivityManager.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return networkType;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            boolean isNetAvailable = false;
            // Counts as connected only when the active network is both available and connected;
            // otherwise -1.
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                isNetAvailable = true;
            }
            if (!isNetAvailable) {
                networkType = -1;
                return networkType;
            }

            int type = netInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = -101;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The raw TelephonyManager code, e.g. 13 for LTE, is passed on and mapped to 3
                // below; a null TelephonyManager throws, which is caught and leaves 0.
                networkType = tm.getNetworkType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapNetworkType(networkType);
    }


    // 检查网络是否可接入
    public static boolean isNetworkAvailable(Context context) {

        // A null context or system service gives false after logging.
        ConnectivityManager connManager = getConnectivityManager(context);
        if (connManager == null) {
            LogUtils.error("NetworkUtil", "connManager is null!");
            return false;
        }

        try {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Only isConnected is checked here, whereas getNetworkType also requires
                // isAvailable.
                return networkInfo.isConnected();
            }
        } catch (Exception e) {
            LogUtils.error("NetworkUtil", e.toString());
        }


        return false;
    }

    // 检查当前网络子类型是否在匹配列表中
    public static boolean isHighSpeedNetwork(Context context) {
        ConnectivityManager connManager = getConnectivityManager(context);
        if (connManager == null) {
            Log.e("NetworkUtil", "connManager is null!");
            return false;
        }

        try {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int networkSubType = networkInfo.getSubtype();
                LogUtils.info("NetworkUtil", "subType:" + networkSubType + ": name:" + networkInfo.getSubtypeName());

                int mathcedTypeCount = 0;
                // The listed subtypes are CDMA, 1xRTT, EDGE and GPRS, the same codes
                // mapNetworkType groups as 2G; the loop stops at the first match, so the count is
                // 0 or 1.
                for (int goodSubtype : goodSubtypes) {
                    if (goodSubtype == networkSubType) {
                        ++mathcedTypeCount;
                        break;
                    }
                }

                if (mathcedTypeCount > 0) {
                    return true;
                }
            } else {
                LogUtils.error("NetworkUtil", "networkInfo is null!");
                return false;
            }
        } catch (Exception e) {
            LogUtils.error("NetworkUtil", e.toString());
            return false;
        }


        return false;
    }

    //是否是国外版
    public static boolean isOverseas(Context context) {
        String permamentPos = getPermanentPos(context);
        // Only a stored value equal to "china", ignoring case, counts as domestic, so "China"
        // gives false and an empty value before any lookup gives true.
        boolean isForeign = !"china".equalsIgnoreCase(permamentPos);
        return isForeign;
    }

    public static void setPermanentPos(Context context, String pos) {
        SharedPrefs.putString(context, "localPermanentPos", pos);
    }

    // 映射网络类型
    private static int mapNetworkType(int origType) {
        // Keeps -1 and -101 as they are and groups TelephonyManager codes into 1, 2 or 3; any code
        // not listed, including 0, becomes 0.
        int retType = 0;
        switch (origType) {

            // 无网络
            case -1:
                retType = -1;
                break;

            // wifi
            case -101:
                retType = -101;
                break;

            // 2g网络
            case TelephonyManager.NETWORK_TYPE_GPRS://1 NETWORK_TYPE_GPRS
            case TelephonyManager.NETWORK_TYPE_EDGE://2 NETWORK_TYPE_EDGE
            case TelephonyManager.NETWORK_TYPE_CDMA://4 NETWORK_TYPE_CDMA
            case TelephonyManager.NETWORK_TYPE_1xRTT://7 NETWORK_TYPE_1xRTT
            case TelephonyManager.NETWORK_TYPE_IDEN://11 NETWORK_TYPE_IDEN
                retType = 1;
                break;

            // 3g网络
            case TelephonyManager.NETWORK_TYPE_UMTS://3 NETWORK_TYPE_UMTS
            case TelephonyManager.NETWORK_TYPE_EVDO_0://5 NETWORK_TYPE_EVDO_0
            case TelephonyManager.NETWORK_TYPE_EVDO_A://6 NETWORK_TYPE_EVDO_A
            case TelephonyManager.NETWORK_TYPE_HSDPA://8 NETWORK_TYPE_HSDPA
            case TelephonyManager.NETWORK_TYPE_HSUPA://9 NETWORK_TYPE_HSUPA
            case TelephonyManager.NETWORK_TYPE_HSPA://10 NETWORK_TYPE_HSPA
            case TelephonyManager.NETWORK_TYPE_EHRPD://14 NETWORK_TYPE_EHRPD
            case TelephonyManager.NETWORK_TYPE_EVDO_B://12 NETWORK_TYPE_EVDO_B
            case TelephonyManager.NETWORK_TYPE_HSPAP://15 NETWORK_TYPE_HSPAP
                retType = 2;
                break;

            // 4g网络
            case TelephonyManager.NETWORK_TYPE_LTE://13 NETWORK_TYPE_LTE
                retType = 3;
                break;

        }

        return retType;
    }
}
