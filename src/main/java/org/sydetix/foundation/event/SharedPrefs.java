/*
 * Static helpers that read and write single values in the app's private "share_data" preferences,
 * fetching the SharedPreferences object on every call. Every method catches any exception and
 * prints it. Getters then return the caller's default, and setters drop the write. Writes use
 * apply, which updates memory at once and saves to disk in the background, so a getter right after
 * a setter sees the new value.
 */
package org.sydetix.foundation.event;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    /**
     * A null context, or a key stored under another type, throws inside the try, so the default
     * comes back. For example, after putString(context, "k", "x"), getBoolean(context, "k", true)
     * returns true.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

            return sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void remove(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // apply reports no result, so callers cannot tell whether the removal reached disk.
            sp.edit().remove(key).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Putting a key that already holds another type replaces it, because the editor does not check
     * the stored type.
     */
    public static void putLong(Context context, String key, long value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putLong(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

            sp.edit().putBoolean(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(Context context, String key, String value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

            return sp.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void putInt(Context context, String key, int value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putInt(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
