/*
 * Retrofit converter factory that encrypts requests like the other factories here, but whose
 * responses keep a plain JSON envelope with only the data field encrypted. It asks Gson for a
 * TypeAdapter of each call's declared return type, so the decrypted payload is parsed into that
 * full generic type rather than a fixed bean. The AES key and IV, random per factory, are shared
 * by the request and response converters.
 */
package org.sydetix.foundation.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.sydetix.foundation.cryptography.RandomStrings;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class TypedEncryptConverterFactory extends Converter.Factory {
    private Gson gson;
    private String aesKey = RandomStrings.randomString(16);
    private String aesIv = RandomStrings.randomString(16);
    private String cmdId;

    public static TypedEncryptConverterFactory createDefault() {
        return create(new Gson(), String.valueOf(0));
    }

    public static TypedEncryptConverterFactory create(Gson gson, String cmdId) {
        return new TypedEncryptConverterFactory(gson, cmdId);
    }

    private TypedEncryptConverterFactory(Gson gson, String cmdId) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }

        this.gson = gson;
        this.cmdId = cmdId;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RsaRequestBodyConverter<>(aesKey, aesIv, cmdId);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Built from the full declared Type, so type arguments such as BaseBean<GatewayBean> reach
        // Gson and shape the parsing.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new TypedResponseConverter<>(adapter, aesKey, aesIv);
    }
}
