/*
 * Sends a ShareContent to WeChat through the Open SDK off the main thread. share queues a
 * ShareTask on a lazily created, shared cached thread pool; the task builds a web page or image
 * message, sends it with scene 0, then optionally finishes the activity. compressBitmap turns
 * bitmaps into small JPEG thumbnail bytes for both message kinds, and buildTransaction stamps each
 * request with a type prefix and the current time. Exceptions while sending are caught and
 * printed, so callers see no failure.
 */
package org.sydetix.dao.shareauth.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;

public class WeChatShare {
    /**
     * Volatile so the double-checked creation in getExecutor publishes a fully built pool to other
     * threads.
     */
    private static volatile ExecutorService executor;

    public static void share(Activity activity, ShareContent content, boolean finishActivity) {
        getExecutor().execute(new ShareTask(activity, content, finishActivity));
    }

    private static class ShareTask implements Runnable {
        private Activity activity;
        private ShareContent content;
        private boolean finishActivity;

        public ShareTask(Activity activity, ShareContent content, boolean finishActivity) {
            this.activity = activity;
            this.content = content;
            this.finishActivity = finishActivity;
        }

        @Override
        public void run() {
            sendToWeChat(activity, content, 0);
            // Runs after the send attempt whether it succeeded or threw, since sendToWeChat
            // catches every exception.
            if (finishActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Halves width and height together until width is at most 500, e.g. 1200x800 becomes 600x400
     * then 300x200. The first quality-100 encoding is of the unscaled bitmap, so if it is already
     * under 32 KB the loop below never runs and those full-size bytes are returned.
     */
    private static byte[] compressBitmap(Bitmap bitmap, boolean needRecycled) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

        int options = 100;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        while (width > 500) {
            width /= 2;
            height /= 2;
        }

        // Only the local reference moves to the scaled copy, so with needRecycled the copy is
        // recycled and the caller's original is left alone.
        if (width < bitmap.getWidth() || height < bitmap.getHeight()) {
            Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap = result;
        }


        // Re-encodes at quality 100, 95, 90 and so on until the output is below 32768 bytes or
        // quality 0 has been tried.
        while (output.toByteArray().length / 1024 >= 32 && options >= 0) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 5;
        }
        byte result[] = output.toByteArray();


        if (needRecycled) {
            bitmap.recycle();
        }


        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends the current milliseconds to the type, e.g. "img" at 12345 gives "img12345"; a null
     * type yields the digits alone.
     */
    private static String buildTransaction(final String type) {

        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();


    }

    private static ExecutorService getExecutor() {
        // The first check skips the lock once the pool exists; the second, inside the lock, stops
        // two racing threads from each creating one.
        if (executor == null) {
            synchronized (WeChatShare.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }

        return executor;
    }

    private static void sendToWeChat(Activity context, ShareContent shareContent, int friendsFlag) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            // LINK always sends a web page; any other type does too when there is neither an image
            // path nor a bitmap, so PHOTO with only a URL still goes this way.
            if ((TextUtils.isEmpty(shareContent.getImagePath())
                    && shareContent.getBitmap() == null) || shareContent.getShareMode() == ShareContent.ShareContentType.LINK) {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareContent.getWebUrl();
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = shareContent.getTitle();
                msg.description = shareContent.getDescription();

                // A recycled cached thumbnail is refetched without the cache because compressing a
                // recycled bitmap throws; a blank URL or failed fetch falls back to ic_share_logo.
                if (!TextUtils.isEmpty(shareContent.getThumbPath())) {
                    ImageLoader2 imageLoader = ImageLoader2.getInstance();
                    Bitmap thumb = imageLoader.fetchBitmap(context, shareContent.getThumbPath());
                    if (thumb != null) {
                        if (thumb.isRecycled()) {
                            thumb = imageLoader.fetchBitmapNoCache(context, shareContent.getThumbPath());
                        }
                        msg.thumbData = compressBitmap(thumb, true);
                    } else {
                        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo));
                    }
                } else {
                    msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo));
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = friendsFlag;
                api.sendReq(req);
            } else {
                boolean selectBitmap = (shareContent.getBitmap() != null);
                Bitmap imageBitmap = selectBitmap ? shareContent.getBitmap() : BitmapFactory.decodeFile(shareContent.getImagePath());
                WXMediaMessage mediaMessage = new WXMediaMessage();
                WXImageObject imageObject = new WXImageObject(imageBitmap);
                mediaMessage.mediaObject = imageObject;

                mediaMessage.title = shareContent.getTitle();
                // A fixed 170x280 copy regardless of the source's aspect ratio; it is under 500
                // wide, so compressBitmap recycles exactly this copy.
                Bitmap bmp = Bitmap.createScaledBitmap(imageBitmap, 170, 280, true);
                mediaMessage.thumbData = compressBitmap(bmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = mediaMessage;
                req.scene = friendsFlag;
                api.sendReq(req);
                // A caller-supplied bitmap with isCanShare false is kept; otherwise the full
                // image, supplied or decoded, is recycled after sendReq.
                if (selectBitmap && !shareContent.isCanShare()) {
                    return;
                }
                if (imageBitmap != null && !imageBitmap.isRecycled()) {
                    imageBitmap.recycle();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
