package org.sydetix.foundation.app;

import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.storage.StorageRouter;

/**
 * Entry to the foundation module's shared services.
 */
public class FoundationManager {

    public static StorageRouter getOssManager() {
        return AliyunManager.getInstance();
    }
}
