/*
 * Turns stored chat messages and dialogs into what the chat screens show: numeric display types,
 * list summaries, template text, bubble sizes for pictures, and intents for tapped links. Media
 * constructor numbers go through toDisplayType, which computeDisplayType and getDialogSummary
 * call; getDialogSummary then passes the type to getMediaTypeText for a bracketed label. The
 * picture size bounds are static values taken from the screen size when the class first loads, so
 * SGApplication.appContext must be set before any member is used. The other helpers handle send
 * timeouts on the main thread, read text files that may be encrypted, and load images into views.
 */
package app.chat.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.TemplateId;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class MessageUtils {
    /**
     * Log tag passed to LogUtils when session id encryption fails.
     */
    private static final String TAG = "b";

    /**
     * Mutable width/height pair in pixels, filled and returned by computeFittedSize.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * Fractions of the screen, read once at class load and then fixed for the process. For a
     * screen reported as 1080x1920: max width 216, max height 499, min width 151, min height 384.
     */
    private static final int SCREEN_MAX_WIDTH = (int) (DensityUtil.getScreenWidth(SGApplication.appContext) * 0.2);
    private static final int SCREEN_MAX_HEIGHT = (int) (DensityUtil.getScreenHeight(SGApplication.appContext) * 0.26);
    private static final int SCREEN_MIN_WIDTH = (int) (DensityUtil.getScreenWidth(SGApplication.appContext) * 0.14);
    private static final int SCREEN_MIN_HEIGHT = (int) (DensityUtil.getScreenHeight(SGApplication.appContext) * 0.2);

    /**
     * Landscape pictures use the screen bounds unchanged.
     */
    private static final int LANDSCAPE_MAX_WIDTH = SCREEN_MAX_WIDTH;
    private static final int LANDSCAPE_MAX_HEIGHT = SCREEN_MAX_HEIGHT;
    private static final int LANDSCAPE_MIN_WIDTH = SCREEN_MIN_WIDTH;
    private static final int LANDSCAPE_MIN_HEIGHT = SCREEN_MIN_HEIGHT;

    /**
     * Portrait bounds swap the landscape ones across axes. With the 1080x1920 example: max width
     * 499, max height 216, min width 384, min height 151, so the portrait max height is below the
     * portrait min width.
     */
    private static final int PORTRAIT_MAX_WIDTH = LANDSCAPE_MAX_HEIGHT;
    private static final int PORTRAIT_MAX_HEIGHT = LANDSCAPE_MAX_WIDTH;
    private static final int PORTRAIT_MIN_WIDTH = LANDSCAPE_MIN_HEIGHT;
    private static final int PORTRAIT_MIN_HEIGHT = LANDSCAPE_MIN_WIDTH;

    /**
     * Pattern.matches must match the whole string: a letter, then at least four letters, digits or
     * underscores, so at least five characters. "a1234" passes; "abcd" and "1abcd" fail.
     */
    public static boolean isValidIdentifier(String key) {
        String regex = "^[a-zA-Z][a-zA-Z0-9_]{4,}$";
        return Pattern.matches(regex, key);
    }

    /**
     * Deserialises from the message's media constructor and pre-content; computeDisplayType checks
     * the result for null.
     */
    public static XLNotificationObject deserializeNotification(LMessage lm) {
        return XLNotificationStore.Instance().SGdeserialize(lm.mediaConstructor, lm.msgPreContent);
    }

    /**
     * Returns only the largest whole unit, truncating the rest. 5,400,000 ms gives the hour text
     * with 1, not 1.5. 90,000 ms gives 1 minute.
     */
    public static String formatDuration(Context context, long milliseconds) {
        long hour = milliseconds / (3600 * 1000);
        if (hour > 0) {
            return context.getString(org.sydetix.lite.R.string.SelectHour, hour + "");
        }
        long minute = milliseconds / (60 * 1000);
        if (minute > 0) {
            return context.getString(org.sydetix.lite.R.string.SelectMinute, minute + "");
        }
        long second = milliseconds / 1000;
        if (second > 0) {
            return context.getString(org.sydetix.lite.R.string.SelectSecond, second + "");
        }
        // Only under one second from here: exactly 0 gives the burn-now text, while 1 to 999 ms or
        // a negative value gives the close text.
        if (milliseconds == 0) {
            return context.getString(R.string.BurnRightNow);
        }
        return context.getString(R.string.Close);
    }

    /**
     * The result always starts with "sid_". If AesUtil.encrypt throws, the plain uin is kept, so
     * 42 becomes "sid_42". The uin string is passed as both encrypt arguments.
     */
    public static String buildSessionId(long uin) {
        String uinStr = "sid_" + uin;
        try {
            uinStr = "sid_" + AesUtil.encrypt(String.valueOf(uin), String.valueOf(uin));
        } catch (Exception e) {
            LogUtils.errorWithTrace(TAG, "getEncryptUin error=", e);
        }
        return uinStr;
    }

    /**
     * "png" becomes ".png" and ".png" is returned as is. A null or empty key returns the first
     * default unprefixed, or the key itself when there are no defaults.
     */
    public static String prefixWithDot(String key, String... defaultValues) {
        if (TextUtils.isEmpty(key)) {
            if (defaultValues != null && defaultValues.length != 0)
                return defaultValues[0];
            else
                return key;
        } else if (key.startsWith(".")) {
            return key;
        }
        return "." + key;
    }

    public static CharSequence getDialogSummary(LDialog d) {
        // Burn-after-reading wins over any message content. The text is the localized label plus
        // the duration with no separator, and the duration is left out when the time is 0 or less.
        if (d.burnAfterReadingFlag) {
            String ba = "";
            if (d.burnAfterReadingTime > 0) {
                ba = MessageUtils.formatDuration(SGApplication.appContext, d.burnAfterReadingTime);
            }
            return "[" + LocaleManager.getLocalizedString("BurnAfterReading", R.string.BurnAfterReading) + ba + "]";
        }
        String summary = null;
        int displayType = MessageUtils.toDisplayType(d.topMessageMediaConstructor);
        // 10000 and 8888 are what toDisplayType returns for constructors held by the notification
        // store. A failed deserialisation gives an empty summary, not null.
        if (displayType == 10000 || displayType == 8888) {//消息通知
            String notificationText;
            String stringValue = d.topMessagePreContent;
            int value = d.topMessageMediaConstructor;
            XLNotificationObject notificationObject = XLNotificationStore.Instance().SGdeserialize(value, stringValue);
            if (notificationObject != null) {
                notificationText = notificationObject.getText();
            } else {
                notificationText = "";
            }
            summary = notificationText;
        } else {
            // Only private dialogs get the send-fail tip; a group dialog with this type falls
            // through and returns null.
            if (displayType == 10701) {
                if (!d.groupFlag) {
                    return LocaleManager.getLocalizedString("SendFailTipsPrivate", R.string.SendFailTipsPrivate);
                }
            } else if (displayType == 10801) {
                return String.format(LocaleManager.getLocalizedString("YouCanChatWithSomeoneTips", R.string.YouCanChatWithSomeoneTips), d.dialogTitle);
            } else {
                // Post-content text takes priority; the media label is used only when there is no
                // text and the media flag is set. Otherwise null is returned.
                if (!TextUtils.isEmpty(d.topMessagePostContent)) {
                    summary = d.topMessagePostContent;
                } else {
                    if (d.topMessageMediaFlag)
                        summary = getMediaTypeText(displayType, d.topMessageMediaConstructor, d.topMessagePreContent);
                }
            }
        }
        // May be null, as traced above; callers need to handle it.
        return summary;
    }

    /**
     * Types without a case, such as 100 or 10000, give "". Integer.MAX_VALUE gives the
     * unknown-type text without brackets, and 1000 and 1200 share the Link label.
     */
    public static String getMediaTypeText(int displayType, int mediaType, String content) {
        String msg = "";
        switch (displayType) {
            case 600:
                msg = "[" + LocaleManager.getLocalizedString("File", R.string.File) + "]";
                break;
            case 700:
                msg = "[" + LocaleManager.getLocalizedString("ContactCard", R.string.ContactCard) + "]";
                break;
            case 900:
                msg = "[" + LocaleManager.getLocalizedString("GroupInvitationTitle", R.string.GroupInvitationTitle) + "]";
                break;
            case 1200:
                msg = "[" + LocaleManager.getLocalizedString("Link", R.string.Link) + "]";
                break;
            case 200:
                // Display type 200 covers Image, GifImage and ShareImage, so only the raw
                // constructor tells a GIF apart.
                if (mediaType == SGMediaObject.GifImage.constructor) {
                    msg = "[" + LocaleManager.getLocalizedString("GifImage", R.string.GifImage) + "]";
                } else {
                    msg = "[" + LocaleManager.getLocalizedString("Photo", R.string.Photo) + "]";
                }
                break;
            case 400:
                msg = "[" + LocaleManager.getLocalizedString("Video", R.string.Video) + "]";
                break;
            case 300:
                msg = "[" + LocaleManager.getLocalizedString("Audio", R.string.Audio) + "]";
                break;
            case 1500:
                msg = "[" + LocaleManager.getLocalizedString("VoiceChat", R.string.VoiceChat) + "]";
                break;
            case 1600:
                msg = "[" + LocaleManager.getLocalizedString("VideoChat", R.string.VideoChat) + "]";
                break;
            case 500:
                msg = "[" + LocaleManager.getLocalizedString("Location", R.string.Location) + "]";
                break;
            case 1300:
                msg = "[" + LocaleManager.getLocalizedString("GameInvitation", R.string.AppInvitation) + "]";
                break;
            case 1000:
                msg = "[" + LocaleManager.getLocalizedString("Link", R.string.Link) + "]";
                break;
            case 1950:
                msg = "[" + LocaleManager.getString2(org.sydetix.lite.R.string.chat_record) + "]";
                break;
            case 206:
                msg = "[" + LocaleManager.getLocalizedString("GifImage", R.string.GifImage) + "]";
                break;
            case 12200:
                msg = "[商品]";
                break;
            case Integer.MAX_VALUE:
                msg = LocaleManager.getLocalizedString("UnknownTypeMsg", R.string.UnknownTypeMsg);
                break;
            case 13000:
                msg = "[" + LocaleManager.getLocalizedString("Transfer", R.string.Transfer) + "]";
                break;
            case 13001:
                msg = "[" + LocaleManager.getLocalizedString("RedEnvelope", R.string.RedEnvelope) + "]";
                break;
        }
        return msg;
    }

    // 将媒体构造号映射为消息显示类型，无法识别时返回 Integer.MAX_VALUE
    public static int toDisplayType(int mediaConstructor) {
        // Order matters. 0 maps to 100 before any constructor is compared, and store membership is
        // tested before SGStoreGoods, Transfer and RedPacket. A constructor the store holds
        // therefore gets 8888 or 10000 even if it equals one of those three.
        int type;
        if (mediaConstructor == 0)
            return 100;
        else if (mediaConstructor == SGMediaObject.ShareText.constructor)
            return 103;
        else if (mediaConstructor == SGMediaObject.Image.constructor
                || mediaConstructor == SGMediaObject.GifImage.constructor
                || mediaConstructor == SGMediaObject.ShareImage.constructor)
            return 200;
        else if (mediaConstructor == SGMediaObject.Location.constructor)
            type = 500;
        else if (mediaConstructor == SGMediaObject.Video.constructor)
            type = 400;
        else if (mediaConstructor == SGMediaObject.Audio.constructor)
            type = 300;
        else if (mediaConstructor == SGMediaObject.Contact.constructor)
            type = 700;
        else if (mediaConstructor == SGMediaObject.Link.constructor)
            type = 1000;
        else if (mediaConstructor == SGMediaObject.GroupInvitation.constructor)
            type = 900;
        else if (mediaConstructor == SGMediaObject.VoiceChat.constructor)
            type = 1500;
        else if (mediaConstructor == SGMediaObject.VideoChat.constructor)
            type = 1600;
        else if (mediaConstructor == SGMediaObject.ShareLink.constructor)
            type = 1200;
        else if (mediaConstructor == SGMediaObject.File.constructor)
            return 600;
        else if (mediaConstructor == SGMediaObject.AppInvitation.constructor)
            type = 1300;
        else if (mediaConstructor == SGMediaObject.ChatRecord.constructor) {
            type = 1950;
        } else if (mediaConstructor == SGMediaObject.ThirdImg.constructor)
            return 206;
        else if (mediaConstructor == SGLocalRPC.NewFriendTips.constructor)
            type = 10801;
        else if (mediaConstructor == SGLocalRPC.UnreadMsgNotification.constructor)
            return 11000;
        else if (mediaConstructor == SGLocalRPC.EncryptNotification.constructor) {
            type = 10901;
        } else if (mediaConstructor == SGLocalRPC.SendFailTipsNotification.constructor) {
            type = 10701;
        } else if (XLNotificationStore.Instance().contain(mediaConstructor)) {
            if (XLNotificationStore.Instance().isWalletNotifation(mediaConstructor)) {
                return 8888;
            }
            return 10000;
        }else if (mediaConstructor == SGMediaObject.SGStoreGoods.constructor) {
            type = 12200;
        }else if (mediaConstructor == SGMediaObject.Transfer.constructor) {
            type = 13000;
        }else if (mediaConstructor == SGMediaObject.RedPacket.constructor) {
            type = 13001;
        } else {
            type = Integer.MAX_VALUE;
        }
        return type;
    }

    /**
     * Sender category 1 uses the constructor mapping, with 10000 replaced by the notification's
     * own display type. Other categories use the constructor for media messages, and otherwise a
     * base type from the referenced message plus an offset from msgCategory.
     */
    public static int computeDisplayType(LMessage lm) {
        int type = lm.senderCategory;
        int displayType = Integer.MAX_VALUE;

        if (type == 1) {
            displayType = MessageUtils.toDisplayType(lm.mediaConstructor);
            if (displayType == 10000) {
                // The deserialised notification is cached on lm.mediaObject so it does not need
                // parsing again. A null result returns Integer.MAX_VALUE.
                XLNotificationObject notification = MessageUtils.deserializeNotification(lm);
                if (notification == null)
                    return Integer.MAX_VALUE;
                displayType = notification.getDisplayType();
                lm.mediaObject = notification;
            }
        } else {
            // This return, the null-notification return and the unknown-base return all skip the
            // assignment to lm.displayType, so any earlier value stays on the message.
            if (lm.decryptFailFlag) {
                return Integer.MAX_VALUE;
            }
            if (lm.mediaFlag) {
                displayType = toDisplayType(lm.mediaConstructor);
            } else {
                ReferenceDialogMessage rf = lm.referenceMsg;
                // With no referenced message the base is 100, the same value toDisplayType gives
                // for constructor 0.
                int baseType = 100;
                if (rf != null) {
                    baseType = toDisplayType(rf.mediaConstructor);
                }
                // An unknown base is returned without an offset, so it stays Integer.MAX_VALUE.
                if (baseType == Integer.MAX_VALUE) {
                    return baseType;
                } else {
                    // 按消息类别在基础类型上加偏移
                    int offset = 0;
                    // msgCategory 1 adds 0, 3 adds 1, 2 adds 2, and any other value adds 0. A
                    // reference to an image (base 200) with category 3 gives 201; no reference
                    // with category 2 gives 102.
                    switch (lm.msgCategory) {
                        case 1:
                            offset = 0;
                            break;
                        case 3:
                            offset = 1;
                            break;
                        case 2:
                            offset = 2;
                            break;
                    }
                    displayType = baseType + offset;
                }
            }
        }
        // Caches the computed type on the message as well as returning it.
        lm.displayType = displayType;
        return displayType;
    }

    /**
     * Welcome, Instruction and CloseAudioCallMute templates are filled with null params, while the
     * other four template kinds pass their params. SystemTemplateTwo uses its content, plus "\n"
     * and its url when urlFlag is set. A null or other notification gives "", since instanceof is
     * false for null.
     */
    public static String getTemplateText(LMessage message) {
        String msgContent = "";
        String content = message.msgPreContent;
        int mediaConstructor = message.mediaConstructor;
        XLNotificationObject no = XLNotificationStore.Instance().SGdeserialize(mediaConstructor, content);
        if (no instanceof XLNotificationObject.WelcomeNotification) {
            msgContent = TemplateId.getTemplateMessage(((XLNotificationObject.WelcomeNotification) no).templateId, null);
        } else if (no instanceof XLNotificationObject.InstructionNotification) {
            msgContent = TemplateId.getTemplateMessage(((XLNotificationObject.InstructionNotification) no).templateId, null);
        } else if (no instanceof XLNotificationObject.AddFriendNotification) {
            // The concrete notification is held as the shared TemplateIdNotify type, and its
            // templateId and params are read from there.
            XLNotificationObject.TemplateIdNotify tidNoti = (XLNotificationObject.AddFriendNotification) no;
            msgContent = TemplateId.getTemplateMessage(tidNoti.templateId, tidNoti.params);
        } else if (no instanceof XLNotificationObject.CloseAudioCallMuteNotification) {
            msgContent = TemplateId.getTemplateMessage(((XLNotificationObject.CloseAudioCallMuteNotification) no).templateId, null);
        } else if (no instanceof XLNotificationObject.ThoseUserWithUnregisteredMobileNotification) {
            XLNotificationObject.TemplateIdNotify tidNoti = (XLNotificationObject.ThoseUserWithUnregisteredMobileNotification) no;
            msgContent = TemplateId.getTemplateMessage(tidNoti.templateId, tidNoti.params);
        } else if (no instanceof XLNotificationObject.ChangeDeviceLoginNotification) {
            XLNotificationObject.TemplateIdNotify tidNoti = (XLNotificationObject.ChangeDeviceLoginNotification) no;
            msgContent = TemplateId.getTemplateMessage(tidNoti.templateId, tidNoti.params);
        } else if (no instanceof XLNotificationObject.GroupFrozenNotification) {
            XLNotificationObject.TemplateIdNotify tidNoti = (XLNotificationObject.GroupFrozenNotification) no;
            msgContent = TemplateId.getTemplateMessage(tidNoti.templateId, tidNoti.params);
        } else if (no instanceof XLNotificationObject.SystemTemplateTwoNotification) {
            XLNotificationObject.SystemTemplateTwoNotification tidNoti = (XLNotificationObject.SystemTemplateTwoNotification) no;
            msgContent = tidNoti.content;
            if (tidNoti.urlFlag) {
                msgContent = msgContent + "\n" + tidNoti.url;
            }
        }

        return msgContent;
    }

    /**
     * Works in float, so zero sizes do not throw: 0/0 is NaN and casts to 0, x/0 is Infinity and
     * casts to Integer.MAX_VALUE. Square pictures take the portrait branch.
     */
    public static ImageSize computeFittedSize(float ww, float wh) {
        ImageSize imageSize = new ImageSize();
        // The first pass scales the width into range while keeping the ratio. The second pass
        // clamps the height and recomputes the width from the original ratio, capping it at one
        // end only.
        if (ww > wh) { //横屏
            if (ww > LANDSCAPE_MAX_WIDTH) {
                imageSize.width = LANDSCAPE_MAX_WIDTH;
                imageSize.height = (int) (LANDSCAPE_MAX_WIDTH * wh / ww);
            } else if (ww < LANDSCAPE_MIN_WIDTH) {
                imageSize.width = LANDSCAPE_MIN_WIDTH;
                imageSize.height = (int) (LANDSCAPE_MIN_WIDTH * wh / ww);
            } else {
                imageSize.width = (int) ww;
                imageSize.height = (int) wh;
            }

            // With the 1080x1920 bounds, 800x400 becomes 216x108 after the first pass. Here the
            // height rises to 384 and 800*384/400=768 is capped at 216, giving 216x384, so the
            // ratio is not kept.
            if (imageSize.height < LANDSCAPE_MIN_HEIGHT) {
                imageSize.height = LANDSCAPE_MIN_HEIGHT;
                int widthSize = (int) (ww * LANDSCAPE_MIN_HEIGHT / wh);
                if (widthSize > LANDSCAPE_MAX_WIDTH) {
                    imageSize.width = LANDSCAPE_MAX_WIDTH;
                } else {
                    imageSize.width = widthSize;
                }
            } else if (imageSize.height > LANDSCAPE_MAX_HEIGHT) {
                imageSize.height = LANDSCAPE_MAX_HEIGHT;
                int widthSize = (int) (ww * LANDSCAPE_MAX_HEIGHT / wh);
                if (widthSize < LANDSCAPE_MIN_WIDTH) {
                    imageSize.width = LANDSCAPE_MIN_WIDTH;
                } else {
                    imageSize.width = widthSize;
                }
            }
        } else {//竖屏或者正方形
            // With the 1080x1920 bounds, 300x600 first becomes 108x216. The width is then raised
            // to 384 and 600*384/300=768 is capped at 216, giving 384x216.
            if (wh > PORTRAIT_MAX_HEIGHT) {
                imageSize.height = PORTRAIT_MAX_HEIGHT;
                imageSize.width = (int) (PORTRAIT_MAX_HEIGHT * ww / wh);
            } else if (wh < PORTRAIT_MIN_HEIGHT) {
                imageSize.height = PORTRAIT_MIN_HEIGHT;
                imageSize.width = (int) (PORTRAIT_MIN_HEIGHT * ww / wh);
            } else {//高在最小高和最大高之间
                imageSize.width = (int) ww;
                imageSize.height = (int) wh;
            }

            if (imageSize.width < PORTRAIT_MIN_WIDTH) {
                imageSize.width = PORTRAIT_MIN_WIDTH;
                int heightSize = (int) (wh * PORTRAIT_MIN_WIDTH / ww);
                if (heightSize > PORTRAIT_MAX_HEIGHT) {
                    imageSize.height = PORTRAIT_MAX_HEIGHT;
                } else {
                    imageSize.height = heightSize;
                }
            } else if (imageSize.width > PORTRAIT_MAX_WIDTH) {
                imageSize.width = PORTRAIT_MAX_WIDTH;
                int heightSize = (int) (wh * PORTRAIT_MAX_WIDTH / ww);
                if (heightSize < PORTRAIT_MIN_HEIGHT) {
                    imageSize.height = PORTRAIT_MIN_HEIGHT;
                } else {
                    imageSize.height = heightSize;
                }
            }
        }
        return imageSize;
    }

    /**
     * Returns true for the send-timeout code even when no dialog is shown because the activity is
     * null or finishing; returns false for any other code.
     */
    public static boolean handleTimeoutError(Activity activity, int errorCode) {
        if (errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
            if (activity != null && !activity.isFinishing()) {
                // The dialog must be built on the main looper's thread, so calls from any other
                // thread post it through MainThread.
                if (Thread.currentThread() != SGApplication.mainHandler.getLooper().getThread()) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            showRequestTimeoutDialog(activity);
                        }
                    });
                } else {
                    showRequestTimeoutDialog(activity);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The activity must be a BaseActivity or the cast throws. The dialog has no title, and
     * confirming calls retryRequest on that same activity.
     */
    private static void showRequestTimeoutDialog(Activity activity) {
        ((BaseActivity) activity).showOkCancelDialog(null, LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout), LocaleManager.getLocalizedString("OK", R.string.OK), new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                ((BaseActivity) activity).retryRequest();
            }
        });
    }


    public static Intent buildOpenIntent(String url) throws Exception {

        Intent intent;
        // Network URLs, as URLUtil judges them, open in the in-app web view activity; anything
        // else becomes an ACTION_VIEW intent.
        if (isNetworkUrl(url)) {
            intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
            intent.putExtra("key.page", (byte) 3);
            intent.putExtra("showMenu", true);
            intent.putExtra("key.url", url);
        } else {
            // These schemes are URL-decoded as UTF-8 first, so percent-escapes are resolved before
            // parsing. A malformed escape makes URLDecoder throw out of this method.
            if (url.startsWith("sg://") || url.startsWith("sgs://") || url.startsWith("sgpage://")) {
                url = URLDecoder.decode(url, "utf-8");
            }
            if (url.startsWith("sg://") || url.startsWith("sgs://")) {
                url = url.replaceFirst("sg", "http");
            }
            Uri data = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, data);
            // NEW_TASK lets the intent be started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * The comparison is strict: 10,000,000,000 itself is not a channel id, and 10,000,000,001 is.
     */
    public static boolean isChannelId(long uin) {
        return uin > 10000000000L;
    }

    /**
     * Only these four values match; 4 does not.
     */
    public static boolean isSpecialUin(long uin) {
        return uin == 1 || uin == 2 || uin == 3 || uin == 5;
    }

    /**
     * With a null or empty key the file is read as plain text. Otherwise it is decrypted to
     * "<mediaPath>_temp", read from there, and the temp file is deleted afterwards.
     */
    public static String decryptAndRead(String mediaPath, String encryptKey) {
        String decryptContent;
        if (TextUtils.isEmpty(encryptKey)) {
            decryptContent = FileUtils.readText(mediaPath);
        } else {
            String decryptPath = mediaPath + "_temp";
            IsaacCipher.decrypt(encryptKey, new File(mediaPath), new File(decryptPath));
            decryptContent = FileUtils.readText(decryptPath);
            FileUtils.delete(decryptPath);
        }
        return decryptContent;
    }

    /**
     * When MediaFileManager reports the path exists, the resolved file path is loaded directly.
     * Otherwise a CryptoImageFactory module built from the resolved path and the raw mediaPath is
     * loaded. Both calls pass the same placeholder and a true flag.
     */
    public static void loadImageInto(ImageView iv, String mediaPath, int placeholder) {
        if (MediaFileManager.getInstance().exists(mediaPath)) {
            ImageLoader2.getInstance().loadUrlWithTransform(iv.getContext(), MediaFileManager.getInstance().getFilePath(mediaPath), iv, placeholder, true);
        } else {
            ImageLoader2.getInstance().loadModuleWithTransformFlag(iv.getContext(), CryptoImageFactory.createFull(MediaFileManager.getInstance().getFilePath(mediaPath), "", mediaPath, true), iv, placeholder, true);
        }
    }
}
