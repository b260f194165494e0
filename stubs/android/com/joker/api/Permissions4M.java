/*
 * Stand-in for Permissions4M's com.joker.api.Permissions4M (not served by a Maven registry):
 * asks Android for one permission on behalf of an activity or fragment.
 */
package com.joker.api;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class Permissions4M {

    public static void requestPermission(Object source, String permission, int requestCode) {
        String[] permissions = {permission};
        if (source instanceof Fragment) {
            ((Fragment) source).requestPermissions(permissions, requestCode);
        } else if (source instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) source, permissions, requestCode);
        }
    }
}
