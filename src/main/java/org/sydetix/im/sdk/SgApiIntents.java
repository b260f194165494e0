/*
 * Builds the reply intents this app sends back to a third-party app after it asks for login,
 * payment or sharing. Each public method starts from a private base intent with the send action, a
 * new-task flag, a shared token extra and a command type that differs by kind of reply. It then
 * points the intent at the caller's entry activity through componentOf and adds a bundle whose
 * error code gives the outcome. The request objects come from ShareIntentParser. Share replies
 * first ask the package manager whether that activity exists, and fall back to the caller's launch
 * intent if it does not.
 */
package org.sydetix.im.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.shareauth.share.AuthParams;
import org.sydetix.dao.shareauth.share.ShareBaseObj;

public class SgApiIntents {

    // Entry activity that the calling app declares inside its own package.
    private static ComponentName componentOf(String baseName) {
        // The class name is the given name plus a fixed suffix, so com.example.game targets
        // com.example.game.sgapi.SGEntryActivity. The pay and share builders pass the request's
        // app id here, so for them the app id must also be the caller's package name.
        return new ComponentName(baseName, baseName + ".sgapi.SGEntryActivity");
    }


    /**
     * Cancelled-login reply with error code -2 and no token. It is addressed by the package name
     * that was read from the third_packageName extra.
     */
    public static Intent cancelAuthIntent(AuthParams request) {
        ComponentName component = componentOf(request.getPackageName());
        Intent i = newBaseIntent();
        i.setComponent(component);
        Bundle bundle = new Bundle();

        bundle.putInt("sgapi_baseresp_errcode", -2);
        i.putExtras(bundle);
        return i;
    }

    private static Intent newBaseIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The new-task flag lets the reply start the caller's activity in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sg_token_key", "org.sydetix_im_openapi.token");
        intent.putExtra("sgapi_command_type", 10002);
        return intent;
    }




    /**
     * An empty or null authCode is reported only as error -4. Otherwise the reply carries error 0,
     * the code as token, this device's locale, and the request's state and open id echoed back.
     */
    public static Intent authResponseIntent(AuthParams request, String authCode) {
        ComponentName component = componentOf(request.getPackageName());
        Intent i = newBaseIntent();
        i.setComponent(component);
        Bundle bundle = new Bundle();

        if (TextUtils.isEmpty(authCode)) {
            bundle.putInt("sgapi_baseresp_errcode", -4);
        } else {
            bundle.putString("sgapi_sendauth_resp_token", authCode);
            bundle.putInt("sgapi_baseresp_errcode", 0);
            // Language and country come from this device's default locale, for example en and US,
            // not from the caller.
            bundle.putString("sgapi_sendauth_resp_lang", Locale.getDefault().getLanguage());
            bundle.putString("sgapi_sendauth_resp_country", Locale.getDefault().getCountry());
            bundle.putString("sgapi_sendauth_resp_url", "");
            bundle.putString("sgapi_sendauth_resp_state", request.getState());
            bundle.putString("sgapi_baseresp_openid", request.getOpenId());
        }
        i.putExtras(bundle);
        return i;
    }


    /**
     * Same header as newBaseIntent except for the command type, which marks this as a pay reply.
     */
    private static Intent newPayBaseIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sg_token_key", "org.sydetix_im_openapi.token");
        intent.putExtra("sgapi_command_type", 10004);
        return intent;
    }


    /**
     * errCode is passed through unchanged. tradeNo is added only when non-empty. The request's
     * extraParam is always echoed, even when null.
     */
    public static Intent payResponseIntent(org.sydetix.im.sdk.pay.PayRequest request, int errCode, String tradeNo) {
        ComponentName component = componentOf(request.getAppId());
        Intent i = newPayBaseIntent();
        i.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putInt("sgapi_baseresp_errcode", errCode);
        if (!TextUtils.isEmpty(tradeNo)) {
            bundle.putString("pay_trade_no", tradeNo);
        }
        bundle.putString("pay_extra_param", request.extraParam);
        i.putExtras(bundle);
        return i;
    }

    /**
     * Share-cancel reply with error -2. resolveActivity checks whether the caller declares the
     * entry activity. If it does not, the result is the caller's plain launch intent with no error
     * code, and that is null when the app id names no launchable package.
     */
    public static Intent shareCancelIntent(ShareBaseObj request) {
        PackageManager packageManager = SGApplication.appContext.getPackageManager();
        ComponentName component = componentOf(request.getAppId());

        Intent intent = newShareBaseIntent(request);
        intent.setComponent(component);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            intent = packageManager.getLaunchIntentForPackage(request.getAppId());
        } else {
            Bundle bundle = new Bundle();

            bundle.putInt("sgapi_baseresp_errcode", -2);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * The transaction is echoed only when non-empty. It is written under a baseresp key, while the
     * parser read it from a basereq key.
     */
    private static Intent newShareBaseIntent(ShareBaseObj request) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sg_token_key", "org.sydetix_im_openapi.token");
        intent.putExtra("sgapi_command_type", 10001);
        if (!TextUtils.isEmpty(request.getTransaction())) {
            intent.putExtra("sgapi_baseresp_transaction", request.getTransaction());
        }
        return intent;
    }

    /**
     * Same steps as shareCancelIntent but reports error 0, with the same fallback to the launch
     * intent.
     */
    public static Intent shareSuccessIntent(ShareBaseObj request) {
        PackageManager packageManager = SGApplication.appContext.getPackageManager();
        ComponentName component = componentOf(request.getAppId());
        Intent intent = newShareBaseIntent(request);

        intent.setComponent(component);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            intent = packageManager.getLaunchIntentForPackage(request.getAppId());
        } else {
            Bundle bundle = new Bundle();

            bundle.putInt("sgapi_baseresp_errcode", 0);
            intent.putExtras(bundle);
        }
        return intent;
    }
}
