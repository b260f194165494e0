package org.sydetix.foundation.image.listener;

import android.app.Activity;
import android.widget.Toast;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.sydetix.lite.R;

/**
 * Glide request listener for full-screen image pages: a failed load is told to the user while the
 * page is still showing; success is left to the target.
 */
public class ImageLoadListener<T> implements RequestListener<String, T> {
    private final Activity activity;

    public ImageLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, String model, Target<T> target, boolean isFirstResource) {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, String model, Target<T> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
