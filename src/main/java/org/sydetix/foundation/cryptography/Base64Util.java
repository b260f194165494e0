package org.sydetix.foundation.cryptography;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Standard Base64 with padding and without line breaks; decoding skips line breaks.
 */
public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
