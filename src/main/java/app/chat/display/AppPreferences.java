/*
 * Reads and writes a few values in the private SharedPreferences file "Params", using the
 * application context held by SGApplication. String values are Base64-encoded on write and decoded
 * as UTF-8 text on read. The key-and-IV model is first turned into JSON with fastjson and then
 * encoded the same way. Each getter opens the preferences afresh, so the next read sees a setter's
 * value. Every setter uses commit(), which finishes the disk write before returning. When a key is
 * absent, the getters return an empty string, null or 0, depending on the getter.
 */
package app.chat.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.event.LogUtils;
import org.telegram.sgnet.SGRpcStructure;

public class AppPreferences {
    private static final String TAG = "e";
    private static final String PREFERENCE_NAME = "Params";

    private static final String AESKEYANDIV = "xfxgxhxixjx";
    private static final String SECURE_VALUE = "xkxlxmxnxox";
    private static final String CHECK_SUM = "xpxqxrxsxtx";
    private static final String PHONE_FORMAT= "user.phone_format";
    private static final String DEVICEID = "deviceId";
    private static final String SECURE_TEXT= "xuxvxwxxxyx";
    private static final String SESSIONID = "sessionId";

    /**
     * Decodes the stored Base64 text and parses the JSON into an AesKeyAndIV. It returns null when
     * the entry is absent or empty, so callers must check for null before using the result.
     */
    public static SGRpcStructure.AesKeyAndIV getAesKeyAndIV() {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        String value = sp.getString(AESKEYANDIV, "");
        if (!TextUtils.isEmpty(value)) {
            value = new String(Base64Util.decode(value), StandardCharsets.UTF_8);
        }
        SGRpcStructure.AesKeyAndIV model = TextUtils.isEmpty(value) ? null :
                JSON.parseObject(value, SGRpcStructure.AesKeyAndIV.class);
        return model;
    }

    /**
     * Returns the decoded text, or an empty string when nothing is stored. An empty stored value
     * is returned as is, without decoding.
     */
    public static String getSecureValue() {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        String value = sp.getString(SECURE_VALUE, "");
        if (!TextUtils.isEmpty(value)) {
            value = new String(Base64Util.decode(value), StandardCharsets.UTF_8);
        }
        return value;
    }

    public static String getCheckSum() {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        String value=sp.getString(CHECK_SUM, "");
        if (!TextUtils.isEmpty(value)) {
            value= new String(Base64Util.decode(value), StandardCharsets.UTF_8);
        }
        return value;
    }

    /**
     * This entry is stored without Base64 and returned unchanged. When it is absent, the result is
     * null rather than an empty string.
     */
    public static String getPhoneFormat() {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(PHONE_FORMAT, null);
    }

    /**
     * A result of 0 means no id has been stored yet.
     */
    public static long getDeviceId() {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        LogUtils.debug(TAG, "getDeviceId=" + sp.getLong(DEVICEID, 0));
        return sp.getLong(DEVICEID, 0);
    }

    public static String getSecureText() {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        String v =sp.getString(SECURE_TEXT, "");
        if (!TextUtils.isEmpty(v)) {
            v= new String(Base64Util.decode(v), StandardCharsets.UTF_8);
        }
        return v;
    }

    public static long getSessionId() {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        LogUtils.debug(TAG, "getSessionId=" + sp.getLong(SESSIONID, 0));
        return sp.getLong(SESSIONID, 0);
    }

    /**
     * Inverse of getAesKeyAndIV: JSON first, then Base64. Both steps must stay in this order for
     * the getter to parse the value back.
     */
    public static void saveAesKeyAndIV(SGRpcStructure.AesKeyAndIV model) {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        String value = JSON.toJSONString(model);
        sp.edit().putString(AESKEYANDIV, Base64Util.encode(value)).commit();
    }

    /**
     * A null argument is replaced by an empty string before encoding, so the encoder is always
     * given a String.
     */
    public static void setSecureValue(String newValue) {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        if (newValue == null) {
            newValue = "";
        }
        sp.edit().putString(SECURE_VALUE, Base64Util.encode(newValue)).commit();
    }

    public static void setCheckSum(String checkSum) {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        if(checkSum == null) {
            checkSum = "";
        }
        sp.edit().putString(CHECK_SUM,Base64Util.encode(checkSum)).commit();
    }

    /**
     * Writes first and logs under two tags afterwards; setSessionId logs first. Either way, the
     * value is readable once the method returns.
     */
    public static void setDeviceId(long deviceId) {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putLong(DEVICEID, deviceId).commit();
        LogUtils.debug(TAG, "setDeviceId=" + deviceId);
        LogUtils.debug("Netio", "[PreferenceUtil] setDeviceId=" + deviceId);
    }

    public static void setSessionId(long SessionId) {
        SharedPreferences sp = SGApplication.appContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        LogUtils.debug(TAG, "setSessionId=" + SessionId);
        LogUtils.debug("Netio", "[PreferenceUtil] setSessionId=" + SessionId);
        sp.edit().putLong(SESSIONID, SessionId).commit();
    }
}
