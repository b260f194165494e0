package org.sydetix.foundation.cryptography;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. Key and IV are 16-character strings used as their ASCII bytes (socket,
 * HTTP and message content); text comes out as Base64. The two-argument forms take a key of any
 * length and derive key and IV from its lower-case SHA-256 hex, characters 0-16 and 48-64. Failures
 * give null.
 */
public class AesUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] data, String key, String iv) {
        return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /**
     * Empty or null text gives "".
     */
    public static String encrypt(String text, String key, String iv) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] result = encrypt(text.getBytes(StandardCharsets.UTF_8), key, iv);
        return result == null ? null : Base64Util.encode(result);
    }

    public static String encrypt(String text, String key) {
        String hex = CryptUtils.sha256(key);
        return encrypt(text, hex.substring(0, 16), hex.substring(48));
    }

    public static String decrypt(String text, String key) {
        try {
            String hex = CryptUtils.sha256(key);
            byte[] result = decrypt(Base64Util.decode(text), hex.substring(0, 16), hex.substring(48));
            return result == null ? null : new String(result, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] crypt(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
