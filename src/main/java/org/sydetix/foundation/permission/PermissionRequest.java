/*
 * Wraps a PermissionX builder. showRationale installs a dialog shown when a reason must be
 * explained, and start runs the request and forwards the result to a PermissionCallback. Call
 * showRationale before start so the dialog is in place.
 */
package org.sydetix.foundation.permission;

import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.List;

public class PermissionRequest {
    private PermissionBuilder request;

    public PermissionRequest(PermissionBuilder request) {
        this.request = request;
    }

    public PermissionRequest showRationale(final String message, final String positiveText) {
        this.request.onExplainRequestReason(new ExplainReasonCallback() {
            @Override
            public void onExplainReason(ExplainScope scope, List<String> list) {
                try {
                    // Any error while showing the dialog is printed and swallowed.
                    scope.showRequestReasonDialog(list, message, positiveText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this;
    }

    public void start(final PermissionCallback callback) {
        this.request.request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onResult(allGranted, grantedList, deniedList);
                }
            }
        });
    }
}
