package org.sydetix.dao.user;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.chat.display.MediaFileManager;

import e.a.a.a.a.k.h_2;
import e.b.a.c_2;
import e.b.a.i_2;
import e.b.a.p.i.b;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.image.listener.ImageLoadListener;
import org.sydetix.lite.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.d_2;

/**
 * Full-screen avatar viewer: shows the small avatar at once and swaps in the original once it is
 * on local storage.
 */
public class UserImageActivity extends BaseActivity {
    ProgressBar progressBar;
    PhotoView photoView;
    String imagePath;
    h_2 downloadTask;
    boolean imageLoaded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_image);
        setSwipeEnabled(false);
        photoView = findViewById(R.id.img_user_img);
        progressBar = findViewById(R.id.pb_user_img);
        loadAvatar();
        setupTapListener();
    }

    private void loadAvatar() {
        String originalAvatarKey = getIntent().getStringExtra("originalAvatarKey");
        String smallAvatarUrl = getIntent().getStringExtra("smallAvatarUrl");
        // For "userRequest" or an empty key only the small avatar is shown; a null key matches
        // neither and goes on to the path lookup.
        if ("userRequest".equals(originalAvatarKey) || "".equals(originalAvatarKey)) {
            loadImageUrl(smallAvatarUrl);
        } else {
            // imagePath must be set before the delayed loader runs: the download writes the
            // original here and FullImageLoadTask reads it back.
            imagePath = MediaFileManager.getInstance().getLocalPath(originalAvatarKey);
            if (FileUtils.exists(imagePath)) {
                loadImageUrl(imagePath);
            } else {
                // Show the small avatar first, then fetch the original one
                loadImageUrl(smallAvatarUrl);
                // Posted on the view, so the fetch starts on the main thread 300 ms after the
                // small-avatar request.
                photoView.postDelayed(new DelayedAvatarLoader(this, originalAvatarKey, smallAvatarUrl), 300);
            }
        }
    }

    private void setupTapListener() {
        photoView.setOnViewTapListener(new d_2.i_2() {
            @Override
            public void a(View view, float x, float y) {
                // Any tap closes the viewer, playing the return transition if one is set.
                ActivityCompat.finishAfterTransition(UserImageActivity.this);
            }
        });
    }

    private void loadImageUrl(String url) {
        c_2 imageRequest = i_2.w(this).r(url);
        imageRequest.S(new ImageLoadListener(this));
        imageRequest.G();
        imageRequest.F(b.NONE);
        imageRequest.m(photoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadTask stays null unless the original had to be downloaded.
        if (downloadTask != null && !downloadTask.c()) {
            downloadTask.a();
        }
    }
}
