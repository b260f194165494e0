/*
 * Encrypts bytes with an RSA public key under PKCS#1 v1.5 padding, and parses such keys from
 * Base64-encoded X.509 form. parsePublicKey throws with a short message, while encrypt logs any
 * failure and returns null.
 */
package org.sydetix.foundation.cryptography;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;

public class RsaUtils {

    private static String ALGORITHM = "RSA";
    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static byte[] encrypt(byte[] data, PublicKey publicKey) {
        byte[] result;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Handles a single block only: PKCS#1 padding caps the data at the key size in bytes
            // minus 11, which is 245 bytes for a 2048-bit key, and longer input throws and yields
            // null.
            result = cipher.doFinal(data);
        } catch (Exception e) {
            String error = LogUtils.error("RSAUtils", "加密失败，PublicKey: " + publicKey + " data length: " + (data == null ? 0 : data.length), e);
            LogCache.getInstance().logWithTag("RSAUtils", error);
            return null;
        }
        return result;
    }

    public static PublicKey parsePublicKey(String publicKeyString) throws Exception {
        try {
            byte[] publicKeyBytes = Base64Util.decode(publicKeyString);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            return ((RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }
}
