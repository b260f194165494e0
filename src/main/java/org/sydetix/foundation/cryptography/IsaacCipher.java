package org.sydetix.foundation.cryptography;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Stream cipher for media files and stored texts: the data is XORed with the ISAAC keystream
 * seeded from the key, so encrypting and decrypting are the same operation. Stored texts are XORed
 * byte by byte with the key's first keystream byte and written as hex, so an encrypted word stands
 * inside the encrypted text and the message store's LIKE search finds it.
 */
public class IsaacCipher {
    private final int[] rsl = new int[256];
    private final int[] mem = new int[256];
    private int a, b, c, count;
    private int pos = 1024;

    private IsaacCipher(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < k.length && i < 1024; i++) {
            rsl[i >> 2] |= (k[i] & 0xff) << ((i & 3) << 3);
        }
        init();
    }

    private void init() {
        int[] x = new int[8];
        for (int i = 0; i < 8; i++) {
            x[i] = 0x9e3779b9;
        }
        for (int i = 0; i < 4; i++) {
            mix(x);
        }
        for (int pass = 0; pass < 2; pass++) {
            int[] src = pass == 0 ? rsl : mem;
            for (int i = 0; i < 256; i += 8) {
                for (int j = 0; j < 8; j++) {
                    x[j] += src[i + j];
                }
                mix(x);
                System.arraycopy(x, 0, mem, i, 8);
            }
        }
        generate();
    }

    private static void mix(int[] x) {
        x[0] ^= x[1] << 11; x[3] += x[0]; x[1] += x[2];
        x[1] ^= x[2] >>> 2; x[4] += x[1]; x[2] += x[3];
        x[2] ^= x[3] << 8; x[5] += x[2]; x[3] += x[4];
        x[3] ^= x[4] >>> 16; x[6] += x[3]; x[4] += x[5];
        x[4] ^= x[5] << 10; x[7] += x[4]; x[5] += x[6];
        x[5] ^= x[6] >>> 4; x[0] += x[5]; x[6] += x[7];
        x[6] ^= x[7] << 8; x[1] += x[6]; x[7] += x[0];
        x[7] ^= x[0] >>> 9; x[2] += x[7]; x[0] += x[1];
    }

    private void generate() {
        b += ++c;
        for (int i = 0; i < 256; i++) {
            int x = mem[i];
            switch (i & 3) {
                case 0: a ^= a << 13; break;
                case 1: a ^= a >>> 6; break;
                case 2: a ^= a << 2; break;
                default: a ^= a >>> 16; break;
            }
            a += mem[(i + 128) & 255];
            int y = mem[(x >>> 2) & 255] + a + b;
            mem[i] = y;
            b = mem[(y >>> 10) & 255] + x;
            rsl[i] = b;
        }
        pos = 0;
    }

    private int nextByte() {
        if (pos == 1024) {
            generate();
        }
        int word = rsl[pos >> 2];
        int shift = (pos & 3) << 3;
        pos++;
        return (word >>> shift) & 0xff;
    }

    private void apply(byte[] data, int off, int len) {
        for (int i = off; i < off + len; i++) {
            data[i] ^= (byte) nextByte();
        }
    }

    public static String encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        int k = new IsaacCipher(key).nextByte();
        StringBuilder sb = new StringBuilder();
        for (byte v : content.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", (v ^ k) & 0xff));
        }
        return sb.toString();
    }

    public static String decrypt(String content, String key) {
        if (content == null || content.length() % 2 != 0 || !content.matches("[0-9a-f]*")) {
            return content;
        }
        int k = new IsaacCipher(key).nextByte();
        byte[] data = new byte[content.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (Integer.parseInt(content.substring(2 * i, 2 * i + 2), 16) ^ k);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static boolean encrypt(String key, File src, File dest) {
        return transform(key, src, dest, null);
    }

    public static boolean decrypt(String key, File src, File dest) {
        return transform(key, src, dest, null);
    }

    /**
     * Encrypts src into dest and appends the salt bytes after the encrypted content.
     */
    public static boolean encryptAndAppendKey(String key, File src, File dest, byte[] salt) {
        return transform(key, src, dest, salt);
    }

    private static boolean transform(String key, File src, File dest, byte[] tail) {
        try (InputStream in = decryptingStream(key, new FileInputStream(src));
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            if (tail != null) {
                out.write(tail);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static InputStream decryptToInputStream(String key, File src) {
        try {
            return decryptingStream(key, new FileInputStream(src));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static InputStream decryptBytesToInputStream(String key, byte[] data) {
        byte[] copy = data.clone();
        decryptMessage(copy, key);
        return new ByteArrayInputStream(copy);
    }

    /**
     * Decrypts data in place.
     */
    public static void decryptMessage(byte[] data, String key) {
        new IsaacCipher(key).apply(data, 0, data.length);
    }

    private static InputStream decryptingStream(String key, InputStream in) {
        final IsaacCipher cipher = new IsaacCipher(key);
        return new FilterInputStream(in) {
            @Override
            public int read() throws IOException {
                int v = super.read();
                return v < 0 ? v : (v ^ cipher.nextByte()) & 0xff;
            }

            @Override
            public int read(byte[] buf, int off, int len) throws IOException {
                int n = super.read(buf, off, len);
                if (n > 0) {
                    cipher.apply(buf, off, n);
                }
                return n;
            }

            @Override
            public long skip(long n) throws IOException {
                byte[] buf = new byte[(int) Math.min(n, 8192)];
                int r = read(buf, 0, buf.length);
                return Math.max(r, 0);
            }
        };
    }

    public static class Companion {
        public static String generateKey() {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte v : bytes) {
                sb.append(String.format("%02x", v & 0xff));
            }
            return sb.toString();
        }
    }

    public static class KeyGenerator extends Companion {
    }
}
