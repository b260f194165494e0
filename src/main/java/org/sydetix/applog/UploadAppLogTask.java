package org.sydetix.applog;

import org.sydetix.dao.common.CrashLogManager;
import org.telegram.xlnet.XLNotificationObject;

/**
 * Answers the server's request for app logs: uploads the pending log file of the requested type.
 */
public class UploadAppLogTask implements Runnable {
    private final XLNotificationObject.UploadAppLogNotification notification;

    public UploadAppLogTask(XLNotificationObject.UploadAppLogNotification notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        CrashLogManager.getInstance().checkPendingLogs(notification.getLogType());
    }
}
