package org.sydetix.foundation.image.module;

import android.content.Context;

import e.b.a.p.j.l_2;
import e.b.a.p.j.m_2;

import java.io.InputStream;

public class CryptoImageLoader implements l_2<CryptoImage, InputStream> {

    /**
     * Width and height are ignored; every request gets a new fetcher for the model.
     */
    @Override
    public e.b.a.p.h.c_2<InputStream> a(CryptoImage model, int width, int height) {
        return new CryptoImageFetcher(model);
    }

    /**
     * Returns a new CryptoImageLoader each time b is called; the loader holds no state.
     */
    public static class LoaderFactory implements m_2<CryptoImage, InputStream> {
        @Override
        public l_2<CryptoImage, InputStream> b(Context context, e.b.a.p.j.c_2 multiFactory) {
            return new CryptoImageLoader();
        }

        @Override
        public void a() {

        }
    }
}
