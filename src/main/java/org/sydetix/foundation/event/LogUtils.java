/*
 * Static logging facade that sends each message either to Logger or to android.util.Log. A call
 * does nothing unless init has set enabled or the SGLog tag is loggable at debug level. If a call
 * goes through, a tag accepted by isTagAllowed goes to Logger, and any other tag goes to Log only
 * when debugging is on. When no tag is given, formatMessage reads the caller's file, method and
 * line into shared static fields. That is why each such call formats and then reads callerFile
 * inside one block synchronized on the class.
 */
package org.sydetix.foundation.event;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogUtils {
    public static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sydetix/log";
    /**
     * Read once at class load from the system log level of the SGLog tag; enableDebug can later
     * force it on.
     */
    private static boolean debuggable = Log.isLoggable("SGLog", Log.DEBUG);
    private static String callerFile;//打印所在调用类文件名
    private static String callerMethod;//打印所在的方法
    private static int callerLine;//打印所在代码行
    /**
     * Set only by init. Logger output needs it, while Log output needs only debuggable.
     */
    private static boolean enabled;
    /**
     * Tags that Logger accepts; an empty list accepts every tag.
     */
    private static List<String> allowedTags = new ArrayList<>();

    public static synchronized String formatMessage(String msg) {
        captureCaller(new Throwable().getStackTrace());
        String ret = callerMethod + "(" + callerFile + ":" + callerLine + ") --> " + msg;
        // warn when called on the main thread without an explicit tag
        if (Thread.currentThread().getId() == 1) {
            Log.e("ERROR", "主线程中调用logUtils, 请设置TAG, " + callerMethod + "(" + callerFile + ":" + callerLine + ")");
        }
        return ret;
    }

    /**
     * The tag is the caller's source file name. Returns "" when logging is off, otherwise the
     * formatted text. Logger receives the raw message and Log.d the formatted one.
     */
    public static String debug(String sb) {
        if (!isLoggingEnabled()) {
            return "";
        }

        String formatted;
        final String tag;
        synchronized (LogUtils.class) {
            formatted = formatMessage(sb);
            tag = callerFile;
        }
        if (isTagAllowed(tag)) {
            Logger.debug(tag, sb);
        } else if (isDebugEnabled()) {
            Log.d(tag, formatted);
        }

        return formatted;
    }

    /**
     * With a non-null tag nothing is formatted and sb is returned unchanged. With null, the tag
     * becomes the caller's file name and the formatted text is returned. sb is also returned when
     * logging is off.
     */
    public static String debug(String tag, String sb) {
        if (!isLoggingEnabled()) {
            return sb;
        }

        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(sb);
                tag = callerFile;
            }
        }
        if (isTagAllowed(tag)) {
            Logger.debug(tag, sb);
        } else if (isDebugEnabled()) {
            final String finalStr = formatted == null ? sb : formatted;
            Log.d(tag, finalStr);
        }
        return formatted == null ? sb : formatted;
    }

    private static boolean isDebugEnabled() {
        return debuggable;
    }

    private static boolean isLoggingEnabled() {
        return enabled || debuggable;
    }

    /**
     * Example: after init with "net&ui", tag "net" goes to Logger, while "db" goes to Log only if
     * debuggable and is otherwise dropped. Before init this is false for every tag.
     */
    private static boolean isTagAllowed(String tag) {
        return enabled && (allowedTags == null || allowedTags.size() == 0 || allowedTags.contains(tag));
    }

    public static void enableDebug() {
        debuggable = true;
    }

    /**
     * Logger.debugWithError adds the throwable's message and stack trace, while Log.d receives the
     * throwable itself.
     */
    public static void debug(String tag, String sb, Throwable t) {
        if (!isLoggingEnabled()) {
            return;
        }

        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(sb);
                tag = callerFile;
            }
        }
        if (isTagAllowed(tag)) {
            Logger.debugWithError(tag, sb, t);
        } else if (isDebugEnabled()) {
            final String finalStr = formatted == null ? sb : formatted;
            Log.d(tag, finalStr, t);
        }
    }

    /**
     * Unlike debug, both Logger and Log receive the formatted text.
     */
    public static String error(String sb) {
        if (!isLoggingEnabled()) {
            return "";
        }

        String formatted;
        final String tag;
        synchronized (LogUtils.class) {
            formatted = formatMessage(sb);
            tag = callerFile;
        }
        if (isTagAllowed(tag)) {
            Logger.error(tag, formatted);
        } else if (isDebugEnabled()) {
            Log.e(tag, formatted);
        }
        return formatted;
    }


    public static String error(String tag, String sb) {
        if (!isLoggingEnabled()) {
            return sb;
        }

        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(sb);
                tag = callerFile;
            }
        }
        if (isTagAllowed(tag)) {
            Logger.error(tag, formatted == null ? sb : formatted);
        } else if (isDebugEnabled()) {
            final String finalStr = formatted == null ? sb : formatted;
            Log.e(tag, finalStr);
        }
        return formatted == null ? sb : formatted;
    }

    /**
     * The stack trace is appended before the enabled check, so it is in the returned text even
     * when nothing is logged.
     */
    public static String errorWithTrace(String tag, String msg, Throwable throwable) {
        msg = msg + "\n" + Log.getStackTraceString(throwable);
        if (!isLoggingEnabled()) {
            return msg;
        }

        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(msg);
                tag = callerFile;
            }
        }
        if (isTagAllowed(tag)) {
            final String finalStr = formatted == null ? msg : formatted;
            Logger.error(tag, finalStr);
        } else if (isDebugEnabled()) {
            final String finalStr = formatted == null ? msg : formatted;
            Log.e(tag, finalStr);
        }
        return formatted == null ? msg : formatted;
    }

    /**
     * Never formats, so a null tag is passed through unchanged.
     */
    public static String errorWithTrace(String tag, Throwable throwable) {
        String msg = Log.getStackTraceString(throwable);
        if (!isLoggingEnabled()) {
            return msg;
        }

        if (isTagAllowed(tag)) {
            Logger.error(tag, msg);
        } else if (isDebugEnabled()) {
            Log.e(tag, msg);
        }
        return msg;
    }

    /**
     * Bypasses the tag filter and the debuggable fallback: whenever logging is on, the formatted
     * text goes to Logger.
     */
    public static String errorToLogger(String sb) {
        if (!isLoggingEnabled()) {
            return "";
        }

        String formatted;
        final String tag;
        synchronized (LogUtils.class) {
            formatted = formatMessage(sb);
            tag = callerFile;
        }
        Logger.error(tag, formatted);
        return formatted;

    }

    public static String errorToLogger(String tag, String sb) {
        if (!isLoggingEnabled()) {
            return sb;
        }

        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(sb);
                tag = callerFile;
            }
        }
        Logger.error(tag, formatted == null ? sb : formatted);

        return formatted == null ? sb : formatted;
    }

    /**
     * Has no enabled check, so it writes to Logger even before init.
     */
    public static String error(String tag, String sb, Throwable t) {
        sb = sb + "\n" + Log.getStackTraceString(t);
        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(sb);
                tag = callerFile;
            }
        }
        Logger.error(tag, formatted == null ? sb : formatted);
        return formatted == null ? sb : formatted;
    }

    // index 2 is the code that called the public logging method
    private static void captureCaller(StackTraceElement[] stackTrace) {
        callerFile = stackTrace[2].getFileName();
        callerMethod = stackTrace[2].getMethodName();
        callerLine = stackTrace[2].getLineNumber();
    }

    public static String info(String tag, String msg) {
        if (!isLoggingEnabled()) {
            return msg;
        }

        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(msg);
                tag = callerFile;
            }
        }
        if (isTagAllowed(tag)) {
            Logger.info(tag, msg);
        } else if (isDebugEnabled()) {
            final String finalStr = formatted == null ? msg : formatted;
            Log.i(tag, finalStr);
        }

        return formatted == null ? msg : formatted;
    }

    public static void info(String sb) {
        if (!isLoggingEnabled()) {
            return;
        }

        String formatted;
        final String tag;
        synchronized (LogUtils.class) {
            formatted = formatMessage(sb);
            tag = callerFile;
        }
        if (isTagAllowed(tag)) {
            Logger.info(tag, sb);
        } else if (isDebugEnabled()) {
            Log.i(tag, formatted);
        }
    }

    /**
     * Writes the raw message to Logger with no enabled check; the formatted text is only returned.
     */
    public static String infoToLogger(String tag, String sb) {
        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(sb);
                tag = callerFile;
            }
        }
        Logger.info(tag, sb);

        return formatted == null ? sb : formatted;
    }

    /**
     * Each call appends its tags, so a second call keeps the earlier ones and can add duplicates.
     * An empty or null string leaves the list empty, which lets every tag through. Logger.init has
     * an empty body, so setting enabled is the effect that matters.
     */
    public static void init(Context context, String allowedTags) {
        enabled = true;
        Logger.init(context);

        if (!TextUtils.isEmpty(allowedTags)) {
            // Example: "a&b" gives the tags a and b, while "a&&b" also adds an empty tag between
            // them.
            String[] tags = allowedTags.split("&");
            LogUtils.allowedTags.addAll(Arrays.asList(tags));
        }
    }

    /**
     * Logger gets the raw message; Log.w gets the formatted one when the tag was null.
     */
    public static String warn(String tag, String msg) {
        if (!isLoggingEnabled()) {
            return msg;
        }

        String formatted = null;
        if (tag == null) {
            synchronized (LogUtils.class) {
                formatted = formatMessage(msg);
                tag = callerFile;
            }
        }
        if (isTagAllowed(tag)) {
            Logger.warn(tag, msg);
        } else if (isDebugEnabled()) {
            final String finalStr = formatted == null ? msg : formatted;
            Log.w(tag, finalStr);
        }

        return formatted == null ? msg : formatted;
    }

    /**
     * The tag is used as given, even when null, and both outputs receive the stack trace text.
     */
    public static void warn(String tag, Throwable t) {
        if (!isLoggingEnabled()) {
            return;
        }

        if (isTagAllowed(tag)) {
            Logger.warn(tag, Log.getStackTraceString(t));
        } else if (isDebugEnabled()) {
            Log.w(tag, Log.getStackTraceString(t));
        }
    }

}
