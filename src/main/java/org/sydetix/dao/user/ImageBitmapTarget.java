package org.sydetix.dao.user;

import android.graphics.Bitmap;

import e.b.a.t.i.c_2;
import e.b.a.t.j.h_2;

class ImageBitmapTarget extends h_2<Bitmap> {
    final FullImageLoadTask task;

    ImageBitmapTarget(FullImageLoadTask fullImageLoadTask) {
        task = fullImageLoadTask;
    }

    /**
     * Replaces the small avatar with the decoded original and marks the image as loaded.
     */
    @Override
    public void b(Bitmap resource, c_2<? super Bitmap> transition) {
        task.listener.loader.activity.photoView.setImageBitmap(resource);
        task.listener.loader.activity.imageLoaded = true;
    }
}
