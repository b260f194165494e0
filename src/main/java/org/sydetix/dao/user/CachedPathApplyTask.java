/*
 * Failure path on the UI side: points the activity's imagePath at the small avatar URL, marks the
 * image as loaded and hides the progress bar.
 */
package org.sydetix.dao.user;

import android.view.View;

class CachedPathApplyTask implements Runnable {
    final AvatarDownloadListener listener;

    CachedPathApplyTask(AvatarDownloadListener avatarDownloadListener) {
        listener = avatarDownloadListener;
    }

    @Override
    public void run() {
        listener.loader.activity.imagePath = listener.loader.smallAvatarUrl;
        listener.loader.activity.imageLoaded = true;
        listener.loader.activity.progressBar.setVisibility(View.GONE);
    }
}
