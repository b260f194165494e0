/*
 * Glide target that puts the decoded original bitmap into the activity's PhotoView and sets
 * imageLoaded, reaching the activity through the task, listener and loader chain.
 */
package org.sydetix.dao.user;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ImageBitmapTarget extends SimpleTarget<Bitmap> {
    final FullImageLoadTask task;

    ImageBitmapTarget(FullImageLoadTask fullImageLoadTask) {
        task = fullImageLoadTask;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        task.listener.loader.activity.photoView.setImageBitmap(resource);
        task.listener.loader.activity.imageLoaded = true;
    }
}
