/*
 * Converts between second strings and milliseconds with BigDecimal, so decimal seconds convert
 * exactly.
 */
package org.sydetix.helper;

import android.text.TextUtils;

import java.math.BigDecimal;

public class TimeUtils {
    public static long parseSecondsToMillis(String seconds) {
        if (TextUtils.isEmpty(seconds)) return 0;
        // E.g. "1.5" gives 1500; longValue drops any fraction, so "0.0015" gives 1, and a
        // non-numeric string throws NumberFormatException.
        BigDecimal secondDecimal = new BigDecimal(seconds);
        BigDecimal millisDecimal = secondDecimal.multiply(new BigDecimal(1000));
        return millisDecimal.longValue();
    }

    public static String formatMillisToSeconds(long millis) {
        // Truncates to two decimals: 1234 ms gives 1.23, 999 ms gives 0.99.
        BigDecimal secondDecimal = new BigDecimal(millis).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_DOWN);
        return secondDecimal.toEngineeringString();
    }
}
