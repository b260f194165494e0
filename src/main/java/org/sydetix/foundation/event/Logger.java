/*
 * Thin pass-through that hands a tag and message to the xlog Log method of the matching level.
 * LogUtils uses it when a tag passes its filter.
 */
package org.sydetix.foundation.event;

import android.content.Context;

import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Logger {
    public static void debug(String TAG, String sb) {
        Log.d(TAG, sb);
    }

    /**
     * A null throwable logs sb alone. Otherwise the throwable's message and stack trace follow sb
     * on new lines.
     */
    public static void debugWithError(String TAG, String sb, Throwable t) {
        if (t != null) {
            Log.d(TAG, sb + "\n" + "err: " + t.getMessage() + " \n" +
                    android.util.Log.getStackTraceString(t));
        } else {
            Log.d(TAG, sb);
        }
    }

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.US);

    public static void error(String TAG, String sb) {
        Log.e(TAG, sb);
    }

    public static void info(String TAG, String sb) {
        Log.i(TAG, sb);
    }

    public static void warn(String TAG, String sb) {
        Log.w(TAG, sb);
    }

    public static void init(Context context) {
    }
}
