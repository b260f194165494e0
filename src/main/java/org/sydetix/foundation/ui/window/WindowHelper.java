/*
 * Reports whether an activity's window currently has the translucent status bar flag or the
 * translucent navigation bar flag set.
 */
package org.sydetix.foundation.ui.window;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class WindowHelper{ 

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isTranslucentStatus(Activity activity) {
        // Below KitKat this returns false without reading the window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the status check, no API level guard is applied here: the result is only the masked
     * flag bit.
     */
    public static boolean isTranslucentNavigation(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

}
