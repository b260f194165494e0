package org.sydetix.foundation.event;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    public static boolean hasContactsPermission(Context context) {
        return context != null
                && context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
