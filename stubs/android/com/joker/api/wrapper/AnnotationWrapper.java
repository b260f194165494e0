/*
 * Stand-in for Permissions4M's com.joker.api.wrapper.AnnotationWrapper (not served by a Maven
 * registry): the proxy interface that its generated *$$PermissionsProxy classes implement.
 */
package com.joker.api.wrapper;

import android.content.Intent;

public class AnnotationWrapper {

    public interface PermissionsProxy<T> {
        void startSyncRequestPermissionsMethod(T source);

        boolean customRationale(T source, int requestCode);

        void denied(T source, int requestCode);

        void granted(T source, int requestCode);

        void rationale(T source, int requestCode);

        void intent(T source, int requestCode, Intent intent);
    }
}
