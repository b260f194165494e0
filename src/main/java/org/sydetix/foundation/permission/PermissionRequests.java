/*
 * Static entry points that start a PermissionX request for the given permissions from a fragment
 * or an activity and wrap it in a PermissionRequest.
 */
package org.sydetix.foundation.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

public class PermissionRequests {
    public static PermissionRequest requestFromFragment(Fragment fragment, String... permissions) {
        return new PermissionRequest(PermissionX.init(fragment).permissions(permissions));
    }

    public static PermissionRequest requestFromActivity(FragmentActivity activity, String... permissions) {
        return new PermissionRequest(PermissionX.init(activity).permissions(permissions));
    }
}
