/*
 * UserImageActivity posts this Runnable with a delay to start fetching the original avatar by its
 * key. It shows the progress bar and stores the returned OSS task in the activity, so that
 * onDestroy can cancel it.
 */
package org.sydetix.dao.user;

import android.view.View;

import org.sydetix.foundation.oss.AliyunManager;

class DelayedAvatarLoader implements Runnable {
    final UserImageActivity activity;
    final String originalKey;
    final String smallAvatarUrl;

    DelayedAvatarLoader(UserImageActivity userImageActivity, String originalAvatarKey, String smallAvatarUrl) {
        activity = userImageActivity;
        originalKey = originalAvatarKey;
        this.smallAvatarUrl = smallAvatarUrl;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.downloadTask = AliyunManager.getInstance().asyncGetObject(originalKey, new AvatarDownloadListener(this));
    }
}
