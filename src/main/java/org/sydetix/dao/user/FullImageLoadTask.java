/*
 * Runs after a download attempt and decodes the file at the activity's imagePath with Glide as a
 * bitmap. It then hands the bitmap to an ImageBitmapTarget, which shows it in the PhotoView.
 */
package org.sydetix.dao.user;

import android.view.View;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import org.sydetix.foundation.image.listener.ImageLoadListener;

class FullImageLoadTask implements Runnable {
    final AvatarDownloadListener listener;

    FullImageLoadTask(AvatarDownloadListener avatarDownloadListener) {
        this.listener = avatarDownloadListener;
    }

    @Override
    public void run() {
        // Does nothing when the activity is finishing or destroyed, because Glide.with rejects a
        // destroyed activity and the views are no longer shown.
        if (!this.listener.loader.activity.isFinishing() && !this.listener.loader.activity.isDestroyed()) {
            this.listener.loader.activity.progressBar.setVisibility(View.GONE);
            BitmapTypeRequest<String> asString = Glide.with(this.listener.loader.activity).load(this.listener.loader.activity.imagePath).asBitmap();
            asString.listener(new ImageLoadListener(this.listener.loader.activity));
            asString.dontAnimate();
            // With disk caching off, each load decodes the local file again.
            asString.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            asString.into(new ImageBitmapTarget(this));
        }
    }
}
