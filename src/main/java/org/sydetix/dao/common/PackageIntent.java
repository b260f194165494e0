package org.sydetix.dao.common;

import android.content.Intent;
import android.text.TextUtils;

import org.sydetix.base.core.SGApplication;

public class PackageIntent extends Intent{

    private static String defaultPackage;

    public PackageIntent() {
        super();
    }

    public PackageIntent(String action) {
        super(action);
    }

    /**
     * Replaces the app prefix of an action with the channel, which is cached after the first
     * non-empty read. For "org.sydetix.OPEN", indexOf finds the dot at 10, so "org.sydetix" is
     * swapped. A leading "." gets the channel prepended. replace swaps every occurrence of the
     * prefix, not just the first.
     */
    private static String resolvePackage(String ref) {
        String retVal = ref;
        if (retVal.startsWith("org.sydetix") || retVal.startsWith("org.xianliao")  ) {
            if (TextUtils.isEmpty(defaultPackage)) {
                defaultPackage = SGApplication.getAppChannel();
            }
            int idx  =  retVal.indexOf(".",5);
            retVal = retVal.replace(retVal.substring(0,idx),defaultPackage);
        } else if (retVal.startsWith(".")) {
            if (TextUtils.isEmpty(defaultPackage)) {
                defaultPackage = SGApplication.getAppChannel();
            }
            retVal = defaultPackage+ref;
        }
        return retVal;
    }

    @Override
    public Intent setAction(String action) {
        return super.setAction(resolvePackage(action));
    }
}
