/*
 * Deletes a group dialog's messages up to a cutoff of server time minus its message lifetime, in
 * batches, together with their media and files, then resets the dialog's last-message summary. A
 * task runs either for one dialog and lifetime, or over a list of groups taken from its head. Each
 * finished group is removed from that shared list, and a new task is posted for the rest. Further
 * batches and the next group are posted on the NettyEndpoint 5 seconds apart.
 */
package org.sydetix.applog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfo;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.LogUtils;

public class MessageCleanupTask implements Runnable {
    private long dialogId;
    private long lifetime;
    /**
     * This list is shared with the tasks this one posts, and finished groups are removed from it
     * in place, so the list passed in shrinks too.
     */
    private List<GroupInfo> pendingGroups;
    private GroupInfo currentGroup; // 待删除消息的对话

    public MessageCleanupTask(long dialogId, long lifetime) {
        this.dialogId = dialogId;
        this.lifetime = lifetime;
    }

    public MessageCleanupTask(List<GroupInfo> pendingGroups) {
        this.pendingGroups = pendingGroups;

        if (pendingGroups != null && pendingGroups.size() > 0) {
            currentGroup = pendingGroups.get(0);
        }
    }

    @Override
    public void run() {
        // List mode reads the dialog and lifetime from the head group on every run, so a re-posted
        // batch stays on the same group. An empty list leaves currentGroup null and the task stops
        // here.
        if (pendingGroups != null) {
            if (currentGroup == null) {
                return;
            }
            dialogId = currentGroup.groupId;
            lifetime = currentGroup.msgLifetime;
        }

        // The cutoff is recomputed on each run, e.g. a lifetime of 86,400,000 at server time
        // 1,000,000,000 gives 913,600,000.
        long deleteMsgSendTime = NettyEndpoint.getInstance().getServerTimeMillis() - lifetime;
        boolean isTimeMsgDelete = false;

        LMessage msg = ChatMessageHelper.getLastMessage(dialogId);
        if (msg != null) {
            LogUtils.info(" 该对话在前台 dialogId: " + dialogId + " 第一条消息MsgSendTime: " + msg.msgSendTime +
                    " deleteMsgSendTime: " + deleteMsgSendTime);
            // When the returned message was sent before the cutoff, the cutoff is pulled back to
            // its send time and a later cleanup is arranged, e.g. a cutoff of 900 with a message
            // at 800 becomes 800.
            if (deleteMsgSendTime > msg.msgSendTime) {
                deleteMsgSendTime = msg.msgSendTime;
                isTimeMsgDelete = true;
            }
        }

        if (isTimeMsgDelete) {
            LogUtils.info(" 有等待退出前台后再删除消息的对话 dialogId: " + dialogId);
            // The listener is keyed by the dialog id in both slots, and this check stops a second
            // one from being added while one is registered.
            if (!ChatMessageHelper.hasChatListener(dialogId, dialogId)) {
                ChatMessageHelper.addChatListener(dialogId, dialogId, new ChatMessageHelper.ChatListener() {
                    @Override
                    public void onChatOpened() {

                    }

                    @Override
                    public void onChatClosed() {
                        ChatMessageHelper.removeChatListener(dialogId, dialogId);

                        // After the chat closes, the listener removes itself and a single-dialog
                        // task with this dialog and lifetime runs 5 s later, which takes a fresh
                        // cutoff.
                        NettyEndpoint.getInstance().postDelayed(
                                new MessageCleanupTask(dialogId, lifetime),
                                5,
                                TimeUnit.SECONDS);
                    }
                });
            }
        }

        // Batch limit passed to each query below, so a larger backlog is worked off over several
        // runs.
        int deleteCount = 2000;
        ArrayList<Long> msgIdListByDialog = MessageStore.getInstance().getMessageIds(dialogId,
                deleteMsgSendTime, deleteCount);
        List<LMessage> msgList = MessageStore.getInstance().getMessagesBetween(dialogId, deleteMsgSendTime,
                deleteCount);
        // Media is removed message by message before the message rows are deleted further down.
        if (msgList != null && msgList.size() > 0) {
            for (LMessage message : msgList) {
                DialogCenter.getInstance().deleteMessageMedia(message);
            }
        }
        LogUtils.info(" 开始删除消息 dialogId: " + dialogId);
        // Counted before this batch is deleted. A positive result schedules another run of this
        // same task, and -1 skips the dialog summary update below.
        int moreCount = MessageStore.getInstance().countMessages(dialogId, deleteMsgSendTime, deleteCount);
        if (msgIdListByDialog != null && msgIdListByDialog.size() > 0) {
            // File records are looked up by the batch's message ids before those messages are
            // deleted, then each is removed by its category.
            List<LFile> lFileList = MessageStore.getInstance().getFilesByIds(msgIdListByDialog);
            // 批量删除消息
            MessageStore.getInstance().deleteGroupContacts(msgIdListByDialog);
            // 删除消息对应的文件
            for (LFile lFile : lFileList) {
                ChatMessageHelper.deleteFileByCategory(lFile);
            }
        }

        if (moreCount > 0) {
            LogUtils.info(" 还有更多待删除的消息 dialogId: " + dialogId);
            // 因为是分批删除的，所以等5s执行下一轮
            NettyEndpoint.getInstance().postDelayed(this, 5, TimeUnit.SECONDS);
        } else {
            if (currentGroup == null) {
                LogUtils.info(" 当前待删除消息的对话处理完了");
            } else {
                // Only list mode gets here. The finished group leaves the shared list, and the
                // newly posted task takes the next head in its constructor.
                pendingGroups.remove(currentGroup);
                currentGroup = null;
                if (pendingGroups.size() > 0) {
                    currentGroup = pendingGroups.get(0);
                    LogUtils.info(" 还有待删除的下一个对话消息 dialogId: " + currentGroup.groupId);
                    NettyEndpoint.getInstance().postDelayed(new MessageCleanupTask(pendingGroups), 5,
                            TimeUnit.SECONDS);
                } else {
                    LogUtils.info(" 所有待删除消息的对话都处理完了");
                }
            }

            if (moreCount != -1) {
                // 修改Dialog中的上条消息
                LDialog lDialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                // The summary is reset only when the top message's send time is before the cutoff,
                // e.g. top 700 with cutoff 800 is cleared and top 850 is kept.
                if (lDialog.topMessageSendTime < deleteMsgSendTime) {
                    lDialog.topMsgLocalId = 0L;
                    lDialog.topMsgStatus = 1;
                    lDialog.topMessageSrcUin = 0L;
                    lDialog.topMessageSrcName = "";
                    lDialog.topMessagePostContent = "[消息已定时清理]";
                    lDialog.topMessagePreContent = "";
                    lDialog.topMessageMediaFlag = false;
                    lDialog.topMessageMediaConstructor = 0;
                    lDialog.topMessageIsOut = false;

                    // Unread and reference state are cleared with the summary, so the unread
                    // notification below reflects the emptied dialog.
                    lDialog.unreadCount = 0;
                    lDialog.referenceFlag = 0;

                    DialogCenter.getInstance().updateDialog(lDialog);
                    // 通知未读数量的改变
                    DialogCenter.getInstance().notifyUnreadCount();
                    // 通知Dialog数据改变
                    EventBus.getDefault().post(new DialogChangeEvent(dialogId, 1, lDialog));
                }
            }
        }
    }
}
