/*
 * Holds, for the whole process, requests that arrive as ACTION_SEND intents: an auth request, a
 * pay request and an SDK share object, plus a URI and a timestamp used for expiry. Each handle
 * method stores its parsed result only when the action is ACTION_SEND and ShareIntentParser
 * recognizes that intent kind, and returns whether it did. Later code reads the pending request
 * through the has and get methods, and reset clears all four slots. The single instance comes from
 * a lazily initialized holder class.
 */
package org.sydetix.im.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.sydetix.dao.shareauth.share.AuthParams;
import org.sydetix.dao.shareauth.share.ShareBaseObj;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.im.sdk.pay.PayRequest;

public class ShareManager {

    private AuthParams shareInfo;

    private PayRequest payload;

    private Uri shareUri;

    /**
     * Epoch milliseconds set by markShareTime, where 0 means unmarked. clearShareInfo,
     * clearPayload and clearShareObj reset it to 0; clearUri leaves it alone.
     */
    private long lastShareTime;

    private ShareBaseObj shareObj;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void reset() {
        clearShareInfo();
        clearUri();
        clearShareObj();
        clearPayload();
    }

    public void clearShareInfo() {
        shareInfo = null;
        lastShareTime = 0L;
    }

    public void clearPayload() {
        payload = null;
        lastShareTime = 0L;
    }

    public void clearUri() {
        shareUri = null;
    }

    public void clearShareObj() {
        shareObj = null;
        lastShareTime = 0L;
    }

    /**
     * Returns the installed app's display label for the package, or an empty string when the
     * package manager cannot find it.
     */
    public String getAppLabel(Context context, String cPkg) {
        ApplicationInfo ainfo = null;
        try {
            ainfo = context.getPackageManager().getApplicationInfo(cPkg, PackageManager.GET_META_DATA);
            return (String) context.getPackageManager().getApplicationLabel(ainfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public AuthParams getShareInfo() {
        return shareInfo;
    }

    public PayRequest getPayload() {
        return payload;
    }

    public Uri getUri() {
        return shareUri;
    }

    public ShareBaseObj getShareObj() {
        return shareObj;
    }

    public boolean handleShareInfo(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) && ShareIntentParser.isAuthIntent(intent)) {
            shareInfo = ShareIntentParser.parseAuthRequest(intent);
            return true;
        }
        return false;
    }

    public boolean handleSharePayload(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) && ShareIntentParser.isPayIntent(intent)) {
            payload = ShareIntentParser.parsePayRequest(intent);
            return true;
        }
        return false;
    }

    public boolean handleSdkShare(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) && ShareIntentParser.isShareIntent(intent)) {
            shareObj = ShareIntentParser.parseShareRequest(ShareIntentParser.parseShareType(intent), intent);
            LogUtils.info("SDKManager", "handlerSDKShare mShareObj: " + (shareObj != null ? shareObj.toString() : "null"));
            return true;
        }
        return false;
    }

    public boolean hasShareInfo() {
        return shareInfo != null;
    }

    public boolean hasPayload() {
        return payload != null;
    }

    public boolean hasShareObj() {
        return shareObj != null;
    }

    public boolean hasUri() {
        return shareUri != null;
    }

    /**
     * True only after markShareTime and more than 60,000 ms later. If marked at T, a check at T +
     * 61,000 is expired and one at T + 59,000 is not. While the time is 0 it never expires.
     */
    public boolean isShareExpired() {
        return lastShareTime > 0 && (System.currentTimeMillis() - lastShareTime) > 60000;
    }

    public void markShareTime() {
        lastShareTime = System.currentTimeMillis();
    }

    public void setUri(Uri uri) {
        shareUri = uri;
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, so the instance is
     * built lazily and only once without explicit locking.
     */
    static class SingletonHolder {
        static final ShareManager INSTANCE = new ShareManager();
    }
}
