/*
 * Handles message recall notices: the recalled local message is overwritten with the recall notice
 * itself. If that message was the dialog's top message, the dialog preview is rebuilt too.
 * Subclasses give the message id and the operator name shown in the localized tip. The notice is
 * not visible and uses display type 10001.
 */
package org.telegram.xlnet;

import android.text.TextUtils;

import app.chat.display.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.bean.DialogEvent;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;

public abstract class RecallMessageNotification extends XLNotificationObject implements XLNotificationObject.HandleNotify {

    @Override
    public boolean isVisibleNotify() {
        return false;
    }

    @Override
    public int getDisplayType() {
        return 10001;
    }

    @Override
    public String getText() {
        return String.format(LocaleManager.getLocalizedString("RecallMessageTips", R.string.RecallMessageTipsSharing), getOperatorName());
    }

    protected abstract long getMsgId();

    protected abstract String getOperatorName();

    @Override
    public void handleNotification(long dialogId) {
        // A message id of 0 counts as none. An id with no local message is also ignored, and
        // nothing is posted in either case.
        if (getMsgId() != 0) {
            LMessage localMessage = MessageStore.getInstance().getLocalMessage(getMsgId());

            if (localMessage != null) {
                // DialogEvent code 1 is posted with the message before its fields are overwritten
                // below.
                DialogEvent event = new DialogEvent(dialogId, 1,
                        localMessage);
                EventBus.getDefault().post(event);
                // Turns the stored row into the recall notice: the content becomes this
                // notification's JSON, post content and media attribute are emptied, and
                // displayType is set to -1.
                localMessage.senderCategory = 1;
                localMessage.mediaConstructor = getConstructor();
                localMessage.msgPreContent = toJSONString();
                localMessage.msgPostContent = "";
                localMessage.mediaAttribute = "";
                localMessage.displayType = -1;
                // The recalled message's files are deleted before the overwritten row is saved and
                // ChatEvent code 2 is posted.
                MessageStore.getInstance().deleteMessageFiles(localMessage.localId);
                // 覆盖原消息
                MessageStore.getInstance().updateMessage(localMessage);
                // 撤回的消息更新当前消息界面
                EventBus.getDefault().post(new ChatEvent(localMessage.dialogId, 2, localMessage));

                LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                // The preview is rebuilt only when the recalled message is the dialog's top
                // message. Because msgPreContent now holds the JSON, it is never empty, so the
                // preview takes it instead of mediaAttribute.
                if (dialog.topMsgLocalId == localMessage.localId) {
                    dialog.topMsgStatus = 1;
                    dialog.topMessageIsOut = localMessage.isOut;
                    dialog.topMessageSrcUin = localMessage.srcUin;
                    dialog.topMessageSendTime = localMessage.msgSendTime;
                    dialog.topMessageMediaFlag = localMessage.mediaFlag;
                    dialog.topMessageMediaConstructor = localMessage.mediaConstructor;
                    dialog.topMessagePreContent = TextUtils.isEmpty(localMessage.msgPreContent) ? localMessage.mediaAttribute : localMessage.msgPreContent;
                    dialog.topMessagePostContent = localMessage.msgPostContent;
                    dialog.referenceFlag = 0;

                    DialogCenter.getInstance().saveDialog(dialog);
                    EventBus.getDefault().post(new DialogChangeEvent(dialogId, 1, dialog));
                }
            }
        }
    }

}
