/*
 * Turns shared content into SGMediaObject payloads: a file from a content Uri with name, size and
 * a new encryption key, an image path, or a link with an absolute URL. Each builder returns null
 * when it cannot resolve file info, a path or a URL.
 */
package org.sydetix.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileProviderUtil;
import org.sydetix.foundation.event.LogUtils;
import org.telegram.sgnet.SGMediaObject;

public class ShareMediaBuilder {

    public static SGMediaObject.File buildFileMedia(Uri shareUri, Context context, boolean needFullPath) {
        FileProviderUtil.FileInfo fileInfo = FileProviderUtil.getFileInfo(context, shareUri);
        if (fileInfo == null) {
            return null;
        }
        // If the full-path lookup throws, the path from getFileInfo is kept.
        if (needFullPath) {
            try {
                fileInfo.path = FileProviderUtil.getFullPath(context, shareUri, false);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("mainActivity", "获取地址失败");
            }
        }
        LogUtils.error("mainActivity", "fullPath = " + fileInfo.path);
        SGMediaObject.File fileMedia = new SGMediaObject.File();
        if (!TextUtils.isEmpty(fileInfo.name)) {
            // The extension keeps its dot: report.pdf gives .pdf, and a name with no dot gives an
            // empty extension.
            int index = fileInfo.name.lastIndexOf(".");
            if (index < 0) {
                index = fileInfo.name.length();
            }
            fileMedia.extension = fileInfo.name.substring(index);
        } else {
            fileMedia.extension =  "";
            fileMedia.title = "";
        }

        fileMedia.fileKey = fileInfo.path;
        // Any .apk in the name becomes .zip, e.g. app.apk is titled app.zip.
        fileMedia.title = TextUtils.isEmpty(fileInfo.name) ? fileInfo.name : fileInfo.name.replace(".apk", ".zip");
        fileMedia.size = fileInfo.size;
        // A new key is generated on every call, so each built file carries its own key.
        fileMedia.encryptKey = IsaacCipher.Companion.generateKey();
        fileMedia.fromOtherApp = true;
        return fileMedia;
    }

    public static SGMediaObject.ShareImage buildShareImage(Uri shareUri, Context context) {
        String imagePath = FileProviderUtil.getRealPath(context, shareUri);
        // Falls back to the Uri's raw path when no real path is found, and gives up only if that
        // is empty too.
        if (imagePath == null) {
            if (shareUri != null) {
                imagePath = shareUri.getPath();
            }
            if (TextUtils.isEmpty(imagePath)) {
                return null;
            }
        }
        SGMediaObject.ShareImage shareImage = new SGMediaObject.ShareImage();
        shareImage.imageUrl = imagePath;
        return shareImage;
    }

    public static SGMediaObject.Link buildLink(String url, String title){
        // Relative URLs are expanded; anything already starting with http, https included, is kept
        // as is.
        if (!url.startsWith("http")){
            url = DensityUtil.getFullUrl(url);
        }
        if (url == null) {
            return null;
        }
        SGMediaObject.Link linkMedia = new SGMediaObject.Link();
        linkMedia.title = title;
        linkMedia.content = title;
        linkMedia.url = url;
        return linkMedia;
    }
}
