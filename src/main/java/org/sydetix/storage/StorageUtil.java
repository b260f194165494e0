package org.sydetix.storage;

import android.content.Context;

import org.sydetix.helper.StartupConfig;

/**
 * Starts the storage sub-module: the storage configs cached by earlier sessions are applied, so media
 * can be read before the server sends fresh ones.
 */
public class StorageUtil {

    public static void init(Context context) {
        StartupConfig.restoreOssConfigs();
    }
}
