package org.sydetix.foundation.permission;

import com.permissionx.guolindev.c.c_2;
import com.permissionx.guolindev.c.d_2;
import com.permissionx.guolindev.f.o;
import com.permissionx.guolindev.f.q;

import java.util.List;

public class PermissionRequest {
    private q request;

    public PermissionRequest(q request) {
        this.request = request;
    }

    /**
     * Returns this so it can be chained before start. The same message and button text are used on
     * every rationale callback.
     */
    public PermissionRequest showRationale(final String message, final String positiveText) {
        this.request.k(new c_2() {
            @Override
            public void a(o scope, List<String> list) {
                try {
                    // Exceptions here are printed and not rethrown.
                    scope.a(list, message, positiveText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this;
    }

    public void start(final PermissionCallback callback) {
        this.request.m(new d_2() {
            @Override
            public void a(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onResult(allGranted, grantedList, deniedList);
                }
            }
        });
    }
}
