package org.sydetix.foundation.event;

import java.nio.charset.Charset;

/**
 * Turns names into sort text: each common Chinese character becomes the upper-case initial of
 * its pinyin, found from its GB2312 code (level-1 characters are ordered by pinyin there); all
 * other characters stay as they are.
 */
public class PinyinConverter {

    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final int[] BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    public static String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c < 0x80 ? c : initial(c));
        }
        return sb.toString();
    }

    public static String convert(String text) {
        return toPinyin(text);
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }

    private static char initial(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return c;
        }
        int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
