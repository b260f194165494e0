/*
 * Derives database file names and passwords from a version value, and encrypts strings with
 * IsaacCipher under a Base64 form of a key.
 */
package org.sydetix.foundation.database;

import android.text.TextUtils;
import android.util.Base64;

import org.sydetix.foundation.cryptography.IsaacCipher;

public class DatabaseNames {

    public static String getDbFileName(long version) {
        // 0 gives "default.db"; any other value becomes the Base64 of its decimal text, so 42
        // becomes "NDI=.db", and below "wc_NDI=.db" with password "NDI=".
        return version == 0?"default.db":Base64.encodeToString(String.valueOf(version).getBytes(), Base64.NO_WRAP) + ".db";
    }

    public static String getDbPassword(long version) {
        String pass = String.valueOf(version);
        pass = version == 0 ? "default" : pass;
        return Base64.encodeToString(pass.getBytes(), Base64.NO_WRAP);
    }

    public static String getWcDbFileName(long version) {
        return version == 0?"wc_default.db":"wc_" + Base64.encodeToString(String.valueOf(version).getBytes(), Base64.NO_WRAP) + ".db";

    }




    public static String encrypt(String content, String key) {
        // A null or empty key returns the content unchanged, in both directions.
        return TextUtils.isEmpty(key) ? content : IsaacCipher.encrypt(content, Base64.encodeToString(key.getBytes(), Base64.NO_WRAP));
    }

    public static String decrypt(String content, String key) {
        return TextUtils.isEmpty(key) ? content: IsaacCipher.decrypt(content, Base64.encodeToString(key.getBytes(), Base64.NO_WRAP));
    }
}
