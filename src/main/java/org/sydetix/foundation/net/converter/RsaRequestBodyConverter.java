/*
 * Retrofit request converter that builds a form body in a hybrid scheme. The value's toString() is
 * AES-encrypted with the factory's key and IV, and that key and IV are in turn RSA-encrypted with
 * one public key picked from a built-in list by the current time. The form also carries the chosen
 * key's index, a command id, a fixed OS code and a fixed protocol version next to the ciphertext.
 * The key and IV sent here are the same ones the paired response converters use to decrypt
 * replies.
 */
package org.sydetix.foundation.net.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.RsaUtils;
import org.sydetix.foundation.event.FileUtils;

import retrofit2.Converter;

public class RsaRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private String aesKey;
    private String aesIv;
    private String cmdId;

    RsaRequestBodyConverter(String aesKey, String aesIv, String cmdId) {
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.cmdId = cmdId;
    }

    /**
     * Base64-encoded public keys; the kIndex sent with each request is a position in this list, so
     * reordering it changes which key an index names. If the system property sydetix.standin is
     * set, the list is replaced by the "rsa" string array read as JSON from the file at that path.
     */
    private final List<String> publicKeys = new ArrayList<String>() {{
        add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiygv/Frh77ebPxaZkYGjVSZDGJjg7/UaAd/" +
                "5VHol/2P+EfXqTZQNaSG//Yj3cDYfz07ZllFq3ShmGYQWOJtdFvc27TKdNsyb+FKnCkBqtiWyxus0d2lp74Hv" +
                "TkOfzdgwhqQ+142hskh5agB6MP0n4o2ryj25rEKUTdBAidS7w7IoVqUQGeWjpaJeUuHPPhRcAI/V+Ao0pYGyS" +
                "eqNgTStfZ/Zw0nmFWobfFheUCQ7OvN9MyocAN1IcnqDS+X8TqjSG/xTp+Zl+6zPzpT/M67zvxCaKGYOTlm7A5R" +
                "qji4Tgf/EOLRvIuJcoB3JiHfFhItHSupXsMBz3NtnegPkSvNdGQIDAQAB");
        add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxytwZ7rW5xFg0JEcnRG7oxCqZHTiH3Ys/L3aXKAWjf" +
                "wmQ58lUVCsHiSW17GL0Dk7l6tuXEQDaQ89hukUzIgzs26XUuigSL0vNJdehoXZVHxU27k/UwX+KYeNhs/Gqt1qj" +
                "M5QozIhxxQFVNbWSP+4pRx1kgzFs9QqRM9wOYU10z6VBOtCkcldzv9srjl2Ra+UtzJ6ByKsJRpYMb/ySH/q15qc5" +
                "sbUI9ysFQ6jvZ2kZQK1207V9JAL6pqks7LES6/a3QDe+oXsjyZJJb9yYv1ulaC8ookthUwzFGg7h4ujLNfBhpM9" +
                "3FFXL/nNwIimLTMtwI7wvIb3k7so7LASEEjLswIDAQAB");
        add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiatMn25GMfa06sdLW3vQNLnPo9EeUbX" +
                "sqXpSBFxHk6OB3tQ3i69hnTszqmmuTXAwt1H04wAmV41UKJ5pZ7ETK50K6ZkIWEPsTN3fUvDceYJP4Hah" +
                "ZFL7pieqeb804oovFvvVbvFB2gxX207JAwItVjOjM37PpT0J/j8MEep3lDLuu2/p6XMe2gPYvN98YhX6" +
                "WXhNJsMXumDlttvhAQctwayyPnvigRb2TOpIRE/E+kKjA+AsKkjkk0t6nFowNXeluUV7ukRymAeEid45k" +
                "5h0IoSH8712zbpP96vNd0mbFRscnFwDLn2lNuHSJwynVebUqarJskkUM3UGEsknCM8xBwIDAQAB");
        add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnIX1yfQeVVDIafCHVUcOwBDIVFTsLu/PhQ/gSlg" +
                "pvi2ra8PgW3+KpQQGrhC2kyo91vvSfXW9ogOGAIN70PzRWgovEN982W/IN7GRgaVxgAlq2+cI5cbAUzt3LhPRJE" +
                "tEsFsF1M9v8h3Aep2ya+iIT9Esfbwxm5bFbSAzcfoALm1iONxglX6hiXcMa/+Z3Er4doxcGZDXvI3yrqUO//0Ot1p" +
                "LVQ/rRsdOqU3IPuPRR/mCsc2kMvwRU8BtS5oTtn+mJLYkm8Vh/x6CGe/fJxUmNhbM+JUw11iFFdEyvvw2Gt60UBMd" +
                "W7XnFIRA2p4uEnmjW8Zfh7nBesifroj0wn9lLwIDAQAB");
        add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwScK2Y6m4bTxPMTCdrFnk3pzsOKUcZZW2M7WOQxnQKS3gn9H1lh" +
                "K4L2o8wk9GPEu3UMcSKeb6otJayKHSOw3JPP2AiKw7oeS0GES8Z1/6NhtYF3xBHO6dGMS04Ex8bay6CU9wofdNEQgG8sMktds" +
                "wbwD/kpY/BttjWHWss30sRDJA/+1nqXvcl517Tqbbf7XFXub4cYqwcUavgNcRL+cF4PlXe2mAxAno/DA1QHYhqFLP76h//GPwCC" +
                "Zq3rcklEsL0/6fPq+384kW5JrE7CS14u/3Hq/jStFAmd8Qu//mDOECNmPfZCBJTHGEnQMp1aS3ESZKW5AEiuBvTcNpsUanwIDAQAB");
        if (System.getProperty("sydetix.standin") != null) {
            clear();
            addAll(JSON.parseObject(FileUtils.readFile(System.getProperty("sydetix.standin"))).getJSONArray("rsa").toJavaList(String.class));
        }
    }};

    @Override
    public RequestBody convert(T value) throws IOException {
        try {
            // Milliseconds modulo the list size spreads requests over the keys; with five keys, a
            // clock of 1007 ms gives 1007 % 5 = 2. An empty list makes the modulo throw
            // ArithmeticException, which the catch turns into an IOException, and the byte cast
            // keeps the index intact only while the list has at most 128 entries.
            byte keyIndex = (byte) (System.currentTimeMillis() % publicKeys.size());
            // "key|iv" 用选中的RSA公钥加密后传给服务端
            String k_info = aesKey + "|" + aesIv;
            PublicKey publicKey = RsaUtils.parsePublicKey(publicKeys.get(keyIndex));
            // RSA output is binary, so it is Base64-encoded to fit in a form field.
            k_info = Base64Util.encode(RsaUtils.encrypt(k_info.getBytes("utf-8"), publicKey));

            // The plaintext is value.toString(), so a String body is encrypted as it stands, while
            // any other object is sent as whatever its toString() returns.
            String contentStr = Base64Util.encode(AesUtil.encrypt(value.toString().getBytes("utf-8"), aesKey, aesIv));
            FormBody.Builder builder = new FormBody.Builder();
            // The index goes out as decimal text, such as "2", so the receiver can pick the
            // matching key.
            builder.add("kIndex", String.valueOf(keyIndex));
            builder.add("kInfo", k_info);
            builder.add("cmdId", cmdId);
            builder.add("osCode", "1");
            builder.add("request", contentStr);
            builder.add("protocolVersion", String.valueOf(66));
            return builder.build();
        } catch (Exception e) {
            // Every failure, from key parsing to encryption, reaches Retrofit as an IOException,
            // so it surfaces through the call's error path.
            throw new IOException(e);
        }
    }
}
