/*
 * Retrofit response converter for bodies whose outer JSON is plain while their data field holds
 * Base64 AES ciphertext. It decrypts that field with the shared key and IV, puts the parsed array,
 * object or scalar back in its place, and hands the rebuilt JSON to the Gson TypeAdapter for the
 * declared type. Failures in either step are printed and never thrown to Retrofit.
 */
package org.sydetix.foundation.net.converter;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;

import retrofit2.Converter;

public class TypedResponseConverter<T> implements Converter<ResponseBody, T> {
    private TypeAdapter<T> typeAdapter;
    private String aesKey;
    private String aesIv;

    TypedResponseConverter(TypeAdapter<T> typeAdapter, String aesKey, String aesIv) {
        this.typeAdapter = typeAdapter;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JSONObject jsonObject = null;
        String json = value.string();
        try {
            jsonObject = new JSONObject(json);
            // 解密data字段并替换为明文JSON
            if (jsonObject.has("data")) {
                byte[] contentBytes = AesUtil.decrypt(Base64Util.decode(jsonObject.getString("data")), aesKey, aesIv);
                String content = new String(contentBytes, "utf-8");
                // JSONTokener.nextValue tells the kinds apart: text starting with [ becomes a
                // JSONArray, text starting with { a JSONObject, and anything else a string,
                // number, boolean or null. Storing the parsed value rather than the text lets the
                // adapter read data as a nested structure instead of a quoted string.
                Object typeObject = new JSONTokener(content).nextValue();
                if (typeObject instanceof JSONArray) {
                    JSONArray dataArray = new JSONArray(content);
                    jsonObject.put("data", dataArray);
                } else if (typeObject instanceof JSONObject) {
                    JSONObject dataObj = new JSONObject(content);
                    jsonObject.put("data", dataObj);
                } else {
                    jsonObject.put("data", typeObject);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught. If the outer parse failed, jsonObject stays null and
            // the raw body is used below; a failure after that point leaves data holding the
            // original ciphertext string.
            e.printStackTrace();
        }
        if (jsonObject != null) {
            json = jsonObject.toString();
        }
        // 解析失败时返回原始JSON字符串
        Object response = json;
        try {
            // For example, a body whose data decrypts to [1,2] reaches the adapter with data
            // holding the array [1,2] instead of the ciphertext; if the adapter throws, the JSON
            // string itself is returned, cast to T.
            response = typeAdapter.fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) response;
    }
}
