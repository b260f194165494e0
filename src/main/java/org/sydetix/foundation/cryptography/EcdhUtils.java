/*
 * Handles elliptic-curve keys on the prime256v1 curve through the Spongy Castle provider, which is
 * registered under the name "SC" when the class loads. Key pairs come from generateKeyPair. Public
 * keys are passed around as raw point bytes (encodePublicKey/decodePublicKey) and private keys as
 * PKCS#8 bytes (encodePrivateKey/decodePrivateKey). deriveSharedSecret and verifySignature take
 * those byte forms and decode them. They catch every exception, log it, and return null or false
 * instead of throwing.
 */
package org.sydetix.foundation.cryptography;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;

public class EcdhUtils {
    public static String toHex(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        int c = 0;
        for (byte b : bytes) {
            // The mask after the shift undoes sign extension: byte 0xA5 is -91, -91 >> 4 is -6,
            // and -6 & 0xf is 10, so the pair written is "a5".
            buf[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            buf[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(buf);
    }

    static {
        // Runs during class initialization, before any static method here, so the "SC" lookups
        // below find the provider; adding a provider that is already installed has no effect.
        Security.addProvider(new BouncyCastleProvider());
    }

    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static boolean verifySignature(byte[] dataPub, byte[] content, byte[] sign) {
        // Stays false unless verify completes, so a wrong signature and a failure to decode the
        // key or the signature both come back as false.
        boolean isVerify = false;
        try {
            PublicKey publicKey = decodePublicKey(dataPub);
            Signature signature = Signature.getInstance("SHA1withECDSA");
            signature.initVerify(publicKey);
            signature.update(content);
            isVerify = signature.verify(sign);
        } catch (Exception e) {
            String error = LogUtils.error("ECDH_BC", "checkECDSA error，dataPub: " + Arrays.toString(dataPub) + " content: " + Arrays.toString(content) + " sign: " + Arrays.toString(sign), e);
            LogCache.getInstance().logWithTag("ECDH_BC", error);
        }
        return isVerify;
    }

    public static byte[] deriveSharedSecret(byte[] dataPrv, byte[] dataPub) {
        byte[] sharedSecret = null;
        try {

            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", "SC");
            keyAgreement.init(decodePrivateKey(dataPrv));
            // The private key must be PKCS#8 and the public key raw point bytes on the same curve;
            // lastPhase is true because only two parties take part.
            keyAgreement.doPhase(decodePublicKey(dataPub), true);
            sharedSecret = keyAgreement.generateSecret();
        } catch (Exception e) {
            // Only the private key's length is logged, never its bytes; callers must treat a null
            // result as failure.
            String error = LogUtils.error("ECDH_BC", "doECDH error. dataPrv length:" + (dataPrv == null ? 0 : dataPrv.length) + " dataPub: " + Arrays.toString(dataPub), e);
            LogCache.getInstance().logWithTag("ECDH_BC", error);
        }
        return sharedSecret;
    }

    public static KeyPair generateKeyPair() throws Exception {
        KeyPair keyPair;
        KeyPairGenerator keyPairGenerator;
        keyPairGenerator = KeyPairGenerator.getInstance("ECDH", "SC");
        // Must match the curve that decodePublicKey hard-codes, or public keys from these pairs
        // will not decode.
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("prime256v1");
        keyPairGenerator.initialize(ecSpec, new SecureRandom());
        keyPair = keyPairGenerator.generateKeyPair();
        return keyPair;
    }

    public static byte[] encodePrivateKey(PrivateKey privateKey) throws Exception {
        return privateKey.getEncoded();
    }

    public static byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
        // Uncompressed form: a 0x04 prefix, then the 32-byte X and 32-byte Y coordinates, 65 bytes
        // for this curve; the cast fails for keys that do not implement the Spongy Castle
        // interface.
        return ecPublicKey.getQ().getEncoded(false);
    }

    public static PrivateKey decodePrivateKey(byte[] dataPrv) throws Exception {
        PrivateKey privateKey;
        KeyFactory keyFactory = KeyFactory.getInstance("ECDH", "SC");
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(dataPrv);
        privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        return privateKey;
    }

    public static PublicKey decodePublicKey(byte[] dataPub) throws Exception {
        PublicKey publicKey;
        KeyFactory keyFactory = KeyFactory.getInstance("ECDH", "SC");
        ECParameterSpec params = ECNamedCurveTable.getParameterSpec("prime256v1");
        // The raw point carries no curve information, so it is rebuilt against the named curve's
        // parameters before the key factory wraps it.
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(params.getCurve().decodePoint(dataPub), params);
        publicKey = keyFactory.generatePublic(pubKeySpec);
        return publicKey;
    }
}
