/*
 * Retrofit response converter that treats the whole response body as Base64 text, AES-decrypts it
 * with the key and IV its factory also gave the request converter, and parses the UTF-8 plaintext
 * as a BaseBean with Gson.
 */
package org.sydetix.foundation.net.converter;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.net.http.bean.BaseBean;

import retrofit2.Converter;

public class BaseBeanConverter<T> implements Converter<ResponseBody, T> {
    private Gson gson;
    private String aesKey;
    private String aesIv;

    BaseBeanConverter(Gson gson, String aesKey, String aesIv) {
        this.gson = gson;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BaseBean baseBean;
        byte[] contentBytes = AesUtil.decrypt(Base64Util.decode(value.string()), aesKey, aesIv);
        String content = new String(contentBytes, "utf-8");
        baseBean = gson.fromJson(content, BaseBean.class);
        // Gson gets only the raw BaseBean class, so the type argument the call declares plays no
        // part in parsing; the unchecked cast then hands the BaseBean back as T.
        return (T) baseBean;
    }
}
