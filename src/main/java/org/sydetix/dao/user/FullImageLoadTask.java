package org.sydetix.dao.user;

import e.b.a.b;
import e.b.a.i_2;

import org.sydetix.foundation.image.listener.ImageLoadListener;

class FullImageLoadTask implements Runnable {
    final AvatarDownloadListener listener;

    FullImageLoadTask(AvatarDownloadListener avatarDownloadListener) {
        this.listener = avatarDownloadListener;
    }

    @Override
    public void run() {
        // The download can finish after the viewer is closed, so nothing is loaded into a
        // finishing or destroyed activity.
        if (!this.listener.loader.activity.isFinishing() && !this.listener.loader.activity.isDestroyed()) {
            this.listener.loader.activity.progressBar.setVisibility(8);
            // Reads the file just written to imagePath, not the network.
            b<String> asString = i_2.w(this.listener.loader.activity).r(this.listener.loader.activity.imagePath).T();
            asString.Q(new ImageLoadListener(this.listener.loader.activity));
            asString.E();
            asString.D(e.b.a.p.i.b.NONE);
            asString.n(new ImageBitmapTarget(this));
        }
    }
}
