/*
 * Full-screen viewer for a user avatar. It picks an image source from two intent extras: the small
 * avatar URL alone, a cached local copy of the original, or the small URL shown at once while the
 * original is fetched after a short delay. Download state lives in package-private fields that
 * DelayedAvatarLoader and its follow-up tasks write back. Tapping the image closes the screen, and
 * onDestroy drops a pending loader and cancels an in-flight download.
 */
package org.sydetix.dao.user;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.chat.display.MediaFileManager;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.image.listener.ImageLoadListener;
import org.sydetix.lite.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class UserImageActivity extends BaseActivity {
    ProgressBar progressBar;
    PhotoView photoView;
    String imagePath;
    OSSAsyncTask downloadTask;
    boolean imageLoaded;
    Runnable avatarLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_image);
        setSwipeEnabled(false);
        photoView = findViewById(R.id.img_user_img);
        progressBar = findViewById(R.id.pb_user_img);
        // The views must be looked up first, because loadAvatar loads into photoView and may post
        // to it.
        loadAvatar();
        setupTapListener();
    }

    private void loadAvatar() {
        String originalAvatarKey = getIntent().getStringExtra("originalAvatarKey");
        String smallAvatarUrl = getIntent().getStringExtra("smallAvatarUrl");
        // The key "userRequest" or an empty key means there is no original to fetch. A null key
        // goes to the else branch and is passed to getLocalPath.
        if ("userRequest".equals(originalAvatarKey) || "".equals(originalAvatarKey)) {
            loadImageUrl(smallAvatarUrl);
        } else {
            // Setting imagePath here makes the downloader write to, and FullImageLoadTask read
            // from, this same local path.
            imagePath = MediaFileManager.getInstance().getLocalPath(originalAvatarKey);
            if (FileUtils.exists(imagePath)) {
                loadImageUrl(imagePath);
            } else {
                // Show the small avatar first, then fetch the original one
                loadImageUrl(smallAvatarUrl);
                avatarLoader = new DelayedAvatarLoader(this, originalAvatarKey, smallAvatarUrl);
                // The download starts 300 ms after the small avatar request. The runnable is kept
                // in avatarLoader so that onDestroy can remove it if it has not run yet.
                photoView.postDelayed(avatarLoader, 300);
            }
        }
    }

    private void setupTapListener() {
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ActivityCompat.finishAfterTransition(UserImageActivity.this);
            }
        });
    }

    private void loadImageUrl(String url) {
        DrawableRequestBuilder imageRequest = Glide.with(this).load(url);
        // The same listener type is attached for both remote URLs and local paths.
        imageRequest.listener(new ImageLoadListener(this));
        imageRequest.dontAnimate();
        imageRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
        imageRequest.into(photoView);
    }

    @Override
    protected void onDestroy() {
        // Removes a delayed loader that has not run yet, so it cannot start a download after the
        // activity is destroyed.
        photoView.removeCallbacks(avatarLoader);
        super.onDestroy();
        // downloadTask is set only once DelayedAvatarLoader has run. A download that is still in
        // progress is cancelled here.
        if (downloadTask != null && !downloadTask.isCanceled()) {
            downloadTask.cancel();
        }
    }
}
