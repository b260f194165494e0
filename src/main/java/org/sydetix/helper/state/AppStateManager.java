package org.sydetix.helper.state;

import org.sydetix.foundation.event.LogUtils;

/**
 * Holds whether the logged-in app is in the foreground; the application reports each change.
 */
public class AppStateManager {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private volatile boolean foreground;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        foreground = true;
        LogUtils.info("AppStateManager", "foreground");
    }

    public void onBackground() {
        foreground = false;
        LogUtils.info("AppStateManager", "background");
    }
}
