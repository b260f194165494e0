package org.sydetix.foundation.startup;

import app.chat.display.MediaFileManager;

/**
 * Start-up work of the foundation module, run once from the application's onCreate.
 */
public class FoundationInit {

    /**
     * Creates the media folders under the app's files dir.
     */
    public static void init() {
        MediaFileManager.getInstance();
    }
}
