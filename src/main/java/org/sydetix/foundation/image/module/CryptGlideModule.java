/*
 * Glide module that makes Glide keep its request on a view under a resource tag id, and lets
 * CryptoImage models load as input streams through CryptoImageLoader.
 */
package org.sydetix.foundation.image.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

import org.sydetix.foundation.R;

public class CryptGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // This leaves the view's ordinary tag free for app code.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }


    @Override
    public void registerComponents(Context context, Glide registry) {
        //完成扩展
        registry.register(CryptoImage.class, InputStream.class, new CryptoImageLoader.LoaderFactory());
    }
}
