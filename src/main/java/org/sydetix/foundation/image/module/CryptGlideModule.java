package org.sydetix.foundation.image.module;

import android.content.Context;

import e.b.a.i_2;
import e.b.a.j_2;
import e.b.a.t.j.l_2;

import java.io.InputStream;

import org.sydetix.foundation.R;

public class CryptGlideModule implements e.b.a.r.a {

    @Override
    public void a(Context context, j_2 builder) {
        l_2.f(R.id.glide_tag_id);
    }


    @Override
    public void b(Context context, i_2 registry) {
        //完成扩展
        registry.s(CryptoImage.class, InputStream.class, new CryptoImageLoader.LoaderFactory());
    }
}
