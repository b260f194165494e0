package org.sydetix.foundation.cryptography;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;

public class CryptUtils {

    //小写16进制摘要
    public static String digest(String src, String type) {
        if (src == null) {
            return null;
        }

        String result = null;
        byte[] byteSource = src.getBytes();
        try {
            MessageDigest instance = MessageDigest.getInstance(type);
            instance.update(byteSource);
            byte[] md = instance.digest();//结果
            result = bytesToHex(md);
        } catch (NoSuchAlgorithmException e) {
            String logInfo = LogUtils.error("CryptUtils", "加密失败，type: " + type + " src: " + src, e);
            LogCache.getInstance().logWithTag("CryptUtils", logInfo);
        }
        return result;
    }

    //传入待加密字符串，MD5加密
    public static String md5(String src) {
        return digest(src, "MD5");
    }

    //传入待加密字符串，SHA256加密
    public static String sha256(String src) {
        return digest(src, "SHA-256");
    }
    /**
     * 辅助方法，字节数组转小写16进制字符
     */
    private static String toHexChars(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] chars = new char[bytes.length * 2];
        int index = 0;

        for (byte b : bytes) {
            int bi = (int) b;
            bi = bi >>> 4;
            bi = bi & 0xf;
            chars[index++] = hexDigits[bi];
            bi = (int) b;
            bi = bi & 0xf;
            chars[index++] = hexDigits[bi];
        }

        return new String(chars);
    }

    /**
     * 将byte[]转化为小写16进制序列 (如：{10,-14,123,67}"->"0af27b43")
     *
     * @param b byte[]
     * @return 16进制序列，b为null或空时返回null
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    //传入文件路径，MD5加密（大文件）
    public static String md5OfFile(String path)
            throws IOException {
        MessageDigest md5Digester = null;
        FileInputStream is = null;
        DigestInputStream dis = null;
        try {
            md5Digester = MessageDigest.getInstance("MD5");
            is = new FileInputStream(path);
            final int BUFF_SIZE = 256 * 1024; //256k buffer
            byte[] buff = new byte[BUFF_SIZE];
            dis = new DigestInputStream(is, md5Digester);
            while (dis.read(buff) > 0) {
                //do nothing,just read.
            }

            return toHexChars(dis.getMessageDigest().digest());
        } catch (NoSuchAlgorithmException e) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }

        }

        return null;
    }
}
