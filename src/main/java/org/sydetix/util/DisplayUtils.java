/*
 * Display helper whose class loading reads screen density from application resources.
 */
package org.sydetix.util;

import org.sydetix.base.core.SGApplication;

public class DisplayUtils {

    static {
        float density = SGApplication.getInstance().getResources().getDisplayMetrics().density;
    }


    public static void setDensity(float value) {
    }


}
