/*
 * Receives the result of the asynchronous original-avatar download that DelayedAvatarLoader
 * starts. On success it copies the object body into the file at the activity's imagePath, then
 * posts a FullImageLoadTask to decode that file. On failure it posts a CachedPathApplyTask, which
 * falls back to the small avatar URL. Each path reaches the activity only through the loader
 * field, and all view work is handed to MainThread.post as a Runnable.
 */
package org.sydetix.dao.user;

import app.chat.display.MainThread;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class AvatarDownloadListener implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    final DelayedAvatarLoader loader;

    AvatarDownloadListener(DelayedAvatarLoader delayedAvatarLoader) {
        this.loader = delayedAvatarLoader;
    }

    @Override
    public void onFailure(GetObjectRequest downloadRequest, ClientException errorInfo, ServiceException ossException) {
        MainThread.post(new CachedPathApplyTask(this));
    }

    @Override
    public void onSuccess(GetObjectRequest downloadRequest, GetObjectResult downloadCompleteEvent) {
        InputStream inputStream = downloadCompleteEvent.getObjectContent();
        byte[] buffer = new byte[2048];
        FileOutputStream outputStream = null;
        // Save the downloaded original avatar to its local path
        try {
            // imagePath was set in UserImageActivity.loadAvatar to the local path for the original
            // key, so the file lands where a later FileUtils.exists check looks for it.
            File file = new File(this.loader.activity.imagePath);
            outputStream = new FileOutputStream(file);
            // Copies the body in chunks of at most 2048 bytes until read returns -1 at end of
            // stream; for example, 5000 bytes may arrive as 2048, 2048, 904, then -1.
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A non-null stream means the file was created, so the partial file is deleted and
            // loadAvatar will not later find it and take it as a complete original.
            if (outputStream != null) {
                new File(this.loader.activity.imagePath).delete();
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posted whether or not the copy succeeded.
        MainThread.post(new FullImageLoadTask(this));
    }
}
