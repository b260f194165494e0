/*
 * Retrofit response converter that Base64-decodes the whole body, AES-decrypts it with the key and
 * IV that its factory also gave the request converter, and parses the UTF-8 result as an
 * EncryptResponseBean with Gson.
 */
package org.sydetix.foundation.net.converter;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;

import retrofit2.Converter;

public class EncryptResponseConverter<T> implements Converter<ResponseBody, T> {
    private Gson gson;
    private String aesKey;
    private String aesIv;

    EncryptResponseConverter(Gson gson, String aesKey, String aesIv) {
        this.gson = gson;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        EncryptResponseBean encryptResponseBean;
        byte[] contentBytes = AesUtil.decrypt(Base64Util.decode(value.string()), aesKey, aesIv);
        String content = new String(contentBytes, "utf-8");
        encryptResponseBean = gson.fromJson(content, EncryptResponseBean.class);
        // The object is always an EncryptResponseBean; the unchecked cast hands it back as
        // whatever T the call declared.
        return (T) encryptResponseBean;
    }
}
