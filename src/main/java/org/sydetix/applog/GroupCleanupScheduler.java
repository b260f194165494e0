/*
 * Fetches groups that have a message lifetime and, when there are any, posts one
 * MessageCleanupTask over the whole list 10 seconds later, which then handles the groups one by
 * one.
 */
package org.sydetix.applog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.endpoint.NettyEndpoint;

import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.GroupInfo;

public class GroupCleanupScheduler implements Runnable {
    @Override
    public void run() {
        List<GroupInfo> infoList = MessageStore.getInstance().getGroupInfosWithMsgLifetime();
        if (infoList != null && infoList.size() > 0) {
            MessageCleanupTask task = new MessageCleanupTask(infoList);
            NettyEndpoint.getInstance().postDelayed(task, 10, TimeUnit.SECONDS);
        }
    }
}
