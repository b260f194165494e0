package org.sydetix.foundation.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.b;

public class PermissionRequests {
    /**
     * Both helpers wrap the permissionx request for the given permissions in a PermissionRequest.
     */
    public static PermissionRequest requestFromFragment(Fragment fragment, String... permissions) {
        return new PermissionRequest(b.a(fragment).b(permissions));
    }

    public static PermissionRequest requestFromActivity(FragmentActivity activity, String... permissions) {
        return new PermissionRequest(b.b(activity).b(permissions));
    }
}
