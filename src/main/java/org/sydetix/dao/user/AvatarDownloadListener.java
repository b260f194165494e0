package org.sydetix.dao.user;

import app.chat.display.MainThread;

import e.a.a.a.a.b;
import e.a.a.a.a.f_2;
import e.a.a.a.a.h.a;
import e.a.a.a.a.l.h_2;
import e.a.a.a.a.l.i_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class AvatarDownloadListener implements a<h_2, i_2> {
    final DelayedAvatarLoader loader;

    AvatarDownloadListener(DelayedAvatarLoader delayedAvatarLoader) {
        this.loader = delayedAvatarLoader;
    }

    @Override
    public void a(h_2 downloadRequest, b errorInfo, f_2 ossException) {
        MainThread.post(new CachedPathApplyTask(this));
    }

    @Override
    public void b(h_2 downloadRequest, i_2 downloadCompleteEvent) {
        InputStream inputStream = downloadCompleteEvent.k();
        // Copies in 2048-byte chunks; a final read of 500 bytes writes only those 500.
        byte[] buffer = new byte[2048];
        FileOutputStream outputStream = null;
        // Save the downloaded original avatar to its local path
        try {
            // Overwrites whatever is at imagePath, the local path chosen in
            // UserImageActivity.loadAvatar.
            File file = new File(this.loader.activity.imagePath);
            outputStream = new FileOutputStream(file);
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
