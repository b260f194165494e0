/*
 * Receives the outcome of a permission request, with granted and denied lists.
 */
package org.sydetix.foundation.permission;

import java.util.List;

public interface PermissionCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
