/*
 * Glide model loader that turns each CryptoImage request into a new CryptoImageFetcher; it is
 * registered through its nested factory.
 */
package org.sydetix.foundation.image.module;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class CryptoImageLoader implements ModelLoader<CryptoImage, InputStream> {

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(CryptoImage model, int width, int height) {
        return new CryptoImageFetcher(model);
    }

    /**
     * Returns a new CryptoImageLoader each time build is called; the loader holds no state.
     */
    public static class LoaderFactory implements ModelLoaderFactory<CryptoImage, InputStream> {
        @Override
        public ModelLoader<CryptoImage, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new CryptoImageLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
