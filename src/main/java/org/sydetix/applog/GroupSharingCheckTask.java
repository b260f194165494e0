package org.sydetix.applog;

import java.util.List;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.LogUtils;

public class GroupSharingCheckTask implements Runnable {
    final static String TAG = GroupSharingCheckTask.class.getSimpleName();

    @Override
    public void run() {
        // Nothing is checked while no user is logged in.
        if (!CurrentUserManager.isLoggedIn()) {
            return;
        }
        List<LDialog> dialogList = MessageStore.getInstance().getOutstandingSharingGroupDialogs();
        // Logs each dialog and submits one offset task, tagged with this class name, for each
        // dialog whose sharing-group request is still outstanding (a non-zero getting offset).
        for (LDialog dialog : dialogList) {
            LogUtils.error("CheckGroupSharingMsgRunnable: " + dialog.dialogTitle + " " + dialog.dialogId +
                    " Exception offset: " + dialog.getGettingGroupMsgSeqOffset());
            if (dialog.getGettingGroupMsgSeqOffset() <= 0) {
                continue;
            }
            MessageTaskManager.getInstance().submitOffsetTask(dialog.dialogId, dialog.getGettingGroupMsgSeqOffset(), TAG);
        }
    }
}
