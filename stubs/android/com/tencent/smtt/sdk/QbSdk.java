// Stand-in for the Tencent TBS X5 SDK (vendor-only, not on any public registry). There is no X5 core here;
// the reader stand-in renders documents itself, so initialisation reports a usable view at once.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }
}
