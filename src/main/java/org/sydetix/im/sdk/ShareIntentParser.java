/*
 * Turns incoming send intents from third-party apps into request objects for login, payment and
 * sharing. Each parse method first runs its is*Intent guard and returns null when the guard fails.
 * It then copies fixed extras into an AuthParams, a PayRequest or a ShareBaseObj subtype. For
 * sharing, parseShareType maps the share_type extra to a ShareType, which the caller passes to
 * parseShareRequest together with the intent. Exceptions while reading are caught and turned into
 * null, so callers of the parse methods must handle a null result.
 */
package org.sydetix.im.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.sydetix.dao.shareauth.ShareType;
import org.sydetix.dao.shareauth.share.AuthParams;
import org.sydetix.dao.shareauth.share.ShareBaseObj;
import org.sydetix.dao.shareauth.share.ShareGameObj;
import org.sydetix.dao.shareauth.share.ShareImageObj;
import org.sydetix.dao.shareauth.share.ShareInvitationObj;
import org.sydetix.dao.shareauth.share.ShareTextObj;
import org.sydetix.dao.shareauth.share.ShareVideoObj;
import org.sydetix.foundation.event.LogUtils;
import org.telegram.sgnet.SGMediaObject;

public class ShareIntentParser {

    /**
     * Missing extras just leave their fields null. A non-auth intent returns null, and so does a
     * null intent, because the guard then throws inside the try. third_packageName becomes the
     * package that SgApiIntents later targets.
     */
    public static AuthParams parseAuthRequest(Intent intent) {
        try {
            if (!isAuthIntent(intent)) {
                return null;
            }
            AuthParams request = new AuthParams();
            String appId = intent.getStringExtra("appId");
            request.setAppId(appId);
            request.setAppName(intent.getStringExtra("appName"));
            request.setPackageName(intent.getStringExtra("third_packageName"));
            request.setAppIconUrl(intent.getStringExtra("appIconUrl"));
            request.setScope(intent.getStringExtra("sgapi_sendauth_req_scope"));
            request.setState(intent.getStringExtra("sgapi_sendauth_req_state"));
            GameUtils.logD(appId);
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The amount stays a string exactly as sent, and a missing pay_timestamp reads as 0. Returns
     * null for a non-pay intent or on any exception.
     */
    public static org.sydetix.im.sdk.pay.PayRequest parsePayRequest(Intent intent) {
        try {
            if (!isPayIntent(intent)) {
                return null;
            }
            String appId = intent.getStringExtra("appId");
            String packageName = intent.getStringExtra("third_packageName");
            String transaction = intent.getStringExtra("sgapi_basereq_transaction");
            // The constructor takes package name, app id and transaction in that order, the same
            // order passed on to ShareBaseObj.
            org.sydetix.im.sdk.pay.PayRequest request = new org.sydetix.im.sdk.pay.PayRequest(packageName, appId, transaction);
            request.merchantId = intent.getStringExtra("pay_merchant_id");
            request.orderNo = intent.getStringExtra("pay_order_no");
            request.orderTitle = intent.getStringExtra("pay_order_title");
            request.amount = intent.getStringExtra("pay_amount");
            request.notifyUrl = intent.getStringExtra("pay_notify_url");
            request.extraParam = intent.getStringExtra("pay_extra_param");
            request.timestamp = intent.getLongExtra("pay_timestamp", 0L);
            request.sign = intent.getStringExtra("pay_sign");
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The text, video, invitation and link cases fall through to the common assignment after the
     * switch. The image case returns directly, and a type with no case returns null. A null type
     * makes the switch throw, which the catch logs, so the result is null.
     */
    public static ShareBaseObj parseShareRequest(ShareType type, Intent intent) {
        ShareBaseObj request;
        // Stays null unless a case completes, so any exception or unhandled type ends as null.
        ShareBaseObj sgShareBuilder = null;

        try {
            if (!isShareIntent(intent)) {
                return null;
            }

            String appId = intent.getStringExtra("appId");
            String packageName = intent.getStringExtra("third_packageName");
            String transaction = intent.getStringExtra("sgapi_basereq_transaction");

            switch (type) {
                case SHARE_TEXT:
                    SGMediaObject.ShareText shareText = new SGMediaObject.ShareText();
                    // For text shares the body comes from text_content, and title and text live in
                    // a media object held by the request.
                    shareText.text = intent.getStringExtra("text_content");
                    shareText.title = intent.getStringExtra("sg_object_title");
                    GameUtils.logG(appId);
                    request = new ShareTextObj(packageName, appId, transaction, shareText);
                    break;
                case SHARE_IMG:
                    SGMediaObject.ShareImage shareImage = new SGMediaObject.ShareImage();
                    shareImage.text = intent.getStringExtra("text_content");
                    shareImage.title = intent.getStringExtra("sg_object_title");
                    shareImage.imageUrl = intent.getStringExtra("image_image_path");
                    // The image bytes go to the constructor, while path, text and title ride on
                    // the separate media object set just after it.
                    byte[] imageData = intent.getByteArrayExtra("image_image_data");
                    ShareImageObj shareImgRequest = new ShareImageObj(packageName, appId, transaction, imageData);
                    shareImgRequest.image = shareImage;
                    GameUtils.logE(appId);
                    return shareImgRequest;

                case SHARE_VIDEO:
                    // A video share carries only its path and reads no title or text.
                    String videoUrl = intent.getStringExtra("video_video_path");
                    ShareVideoObj shareVideoRequest = new ShareVideoObj(
                            packageName, appId, transaction, videoUrl);
                    request = shareVideoRequest;
                    break;
                case SHARE_INVITATION:
                    ShareInvitationObj invitationRequest = new ShareInvitationObj(packageName, appId, transaction);
                    invitationRequest.roomId = intent.getStringExtra("invite_room_id");
                    invitationRequest.roomToken = intent.getStringExtra("invite_room_token");
                    invitationRequest.title = intent.getStringExtra("sg_object_title");
                    // The invitation description comes from sg_object_desc, unlike text shares,
                    // which read text_content.
                    invitationRequest.text = intent.getStringExtra("sg_object_desc");
                    invitationRequest.imgUrl = intent.getStringExtra("invite_image_path");
                    invitationRequest.imgData = intent.getByteArrayExtra("invite_image_data");
                    invitationRequest.iosDownloadUrl = intent.getStringExtra("invite_ios_download_url");
                    invitationRequest.androidDownloadUrl = intent.getStringExtra("invite_android_download_url");
                    GameUtils.logF(appId);
                    request = invitationRequest;
                    break;
                case SHARE_LINK:
                    ShareGameObj sgShareUrlRequest = new ShareGameObj(packageName, appId, transaction);
                    sgShareUrlRequest.shareUrl = intent.getStringExtra("link_url_path");
                    sgShareUrlRequest.title = intent.getStringExtra("sg_object_title");
                    sgShareUrlRequest.text = intent.getStringExtra("sg_object_desc");
                    // Link shares reuse the image path and data keys of image shares for their
                    // picture.
                    sgShareUrlRequest.imgUrl = intent.getStringExtra("image_image_path");
                    sgShareUrlRequest.imgData = intent.getByteArrayExtra("image_image_data");
                    request = sgShareUrlRequest;
                    break;
                default:
                    return sgShareBuilder;
            }
            sgShareBuilder = request;
        } catch (Exception e) {
            // Logs the message and the full stack trace under the SDKUtils tag, and the result
            // stays null.
            LogUtils.error("SDKUtils", e.getMessage() + " " + Log.getStackTraceString(e));
        }
        return sgShareBuilder;
    }


    /**
     * Maps share_type to a ShareType, for example t_image to SHARE_IMG. A missing or unrecognised
     * value gives null, and a null intent throws.
     */
    public static ShareType parseShareType(Intent intent) {
        if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_text")) {
            return ShareType.SHARE_TEXT;
        } else if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_image")) {
            return ShareType.SHARE_IMG;
        } else if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_video")) {
            return ShareType.SHARE_VIDEO;
        } else if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_invitation")) {
            return ShareType.SHARE_INVITATION;
        } else if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_link")) {
            return ShareType.SHARE_LINK;
        } else {
            return null;
        }
    }


    /**
     * True only for a send action whose action_auth_third extra is exactly third_login. A null
     * intent throws.
     */
    public static boolean isAuthIntent(Intent intent) {
        return Intent.ACTION_SEND.equals(intent.getAction())
                && intent.getStringExtra("action_auth_third") != null
                && intent.getStringExtra("action_auth_third").equals("third_login");
    }

    /**
     * True only for a send action whose action_pay_third extra is exactly third_pay.
     */
    public static boolean isPayIntent(Intent intent) {
        return Intent.ACTION_SEND.equals(intent.getAction())
                && intent.getStringExtra("action_pay_third") != null
                && intent.getStringExtra("action_pay_third").equals("third_pay");
    }

    public static boolean isShareIntent(Intent intent) {
        return Intent.ACTION_SEND.equals(intent.getAction())
                && hasShareType(intent);
    }

    /**
     * Accepts the same five values parseShareType maps, so when isShareIntent is true,
     * parseShareType is non-null.
     */
    private static boolean hasShareType(Intent intent) {
        String shareType = intent.getStringExtra("share_type");
        // TextUtils.isEmpty covers both a missing extra and an empty one.
        if (TextUtils.isEmpty(shareType)) {
            return false;
        } else {
            return shareType.equals("t_text")
                    || shareType.equals("t_image")
                    || shareType.equals("t_video")
                    || shareType.equals("t_invitation")
                    || shareType.equals("t_link");
        }
    }
}
