// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server for tests and local runs: its own key pairs for the handshake (five RSA-2048 and
 * five P-256, kept in keys.json in the data folder) and the crypto of the socket protocol: RSA
 * PKCS#1, ECDH, SHA1withECDSA, SHA-256 hex and AES/CBC/PKCS5Padding with ASCII key and IV.
 */
public final class Keys {
    static final int COUNT = 5;
    static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final ECParameterSpec P256 = p256();

    /** Base64 of the X.509 RSA keys and of the 65-byte EC points, as the client lists them. */
    final String[] rsaPublic = new String[COUNT], ecPublic = new String[COUNT];
    private final PrivateKey[] rsaPrivate = new PrivateKey[COUNT], ecPrivate = new PrivateKey[COUNT];

    Keys(Path file) throws Exception {
        Gson gson = new Gson();
        if (!Files.exists(file)) {
            JsonObject json = new JsonObject();
            for (int i = 0; i < COUNT; i++) {
                KeyPair rsa = generate("RSA", null), ec = generate("EC", new ECGenParameterSpec("secp256r1"));
                json.addProperty("rsa" + i, b64(rsa.getPublic().getEncoded()));
                json.addProperty("rsaPrivate" + i, b64(rsa.getPrivate().getEncoded()));
                json.addProperty("ec" + i, b64(point((ECPublicKey) ec.getPublic())));
                json.addProperty("ecPrivate" + i, b64(ec.getPrivate().getEncoded()));
            }
            Files.writeString(file, gson.toJson(json));
        }
        JsonObject json = gson.fromJson(Files.readString(file), JsonObject.class);
        for (int i = 0; i < COUNT; i++) {
            rsaPublic[i] = json.get("rsa" + i).getAsString();
            ecPublic[i] = json.get("ec" + i).getAsString();
            rsaPrivate[i] = privateKey("RSA", json.get("rsaPrivate" + i).getAsString());
            ecPrivate[i] = privateKey("EC", json.get("ecPrivate" + i).getAsString());
        }
    }

    byte[] rsaDecrypt(int index, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivate[index]);
        return cipher.doFinal(data);
    }

    byte[] ecSign(int index, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withECDSA");
        signature.initSign(ecPrivate[index]);
        signature.update(data);
        return signature.sign();
    }

    static KeyPair generate(String algorithm, ECGenParameterSpec spec) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        if (spec != null) {
            generator.initialize(spec, RANDOM);
        } else {
            generator.initialize(2048, RANDOM);
        }
        return generator.generateKeyPair();
    }

    /** The ECDH X coordinate of our private key and the peer's uncompressed point. */
    static byte[] ecdh(PrivateKey own, byte[] peerPoint) throws Exception {
        int size = (peerPoint.length - 1) / 2;
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(peerPoint, 1, 1 + size)),
                new BigInteger(1, Arrays.copyOfRange(peerPoint, 1 + size, peerPoint.length)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own);
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, P256)), true);
        return agreement.generateSecret();
    }

    static byte[] point(ECPublicKey key) {
        byte[] out = new byte[65];
        out[0] = 4;
        put(key.getW().getAffineX(), out, 1);
        put(key.getW().getAffineY(), out, 33);
        return out;
    }

    static byte[] aes(int mode, byte[] data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
        return cipher.doFinal(data);
    }

    static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }

    static String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    static byte[] unb64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    private static void put(BigInteger value, byte[] out, int offset) {
        byte[] bytes = value.toByteArray();
        int n = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - n, out, offset + 32 - n, n);
    }

    private static PrivateKey privateKey(String algorithm, String b64) throws Exception {
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(unb64(b64)));
    }

    private static ECParameterSpec p256() {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec("secp256r1"));
            return parameters.getParameterSpec(ECParameterSpec.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
