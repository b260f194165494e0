/*
 * Byte helpers: a hex formatter and a big-endian packer.
 */
package org.sydetix.foundation.net.socket;

public class XLUtil {

    /**
     * 返回 0xXX 格式的字符串
     *
     * @return 0xXX 格式的字符串
     */
    public static String byteToHexStringWith0xPrefix(byte b) {
        return String.format("0x%02x", b);
    }

    private static int fromBytes(byte b1, byte b2, byte b3, byte b4) {
        // 0x12,0x34,0x56,0x78 gives 0x12345678; b1 needs no mask since shifting drops its sign
        // bits.
        return (b1 << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
    }

}
