/*
 * Blank means null, whitespace only, or exactly the text undefined.
 */
package org.sydetix.util;

public class StringUtils {
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty() || value.equals("undefined");
    }
}
