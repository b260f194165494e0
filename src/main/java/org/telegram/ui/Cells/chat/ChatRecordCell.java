/*
 * Chat bubble for a bundle of forwarded chat history. bindData deserializes the ChatRecord and
 * builds a preview line for each brief message. It derives a title from the distinct sender names,
 * or a group title. When a local data-file path resolves, it downloads the record's data file and
 * stores success or failure on the message. A content click opens the record detail screen with
 * the whole message and its dialog id.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.account.MessageStore;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;

public class ChatRecordCell extends BaseChatCell {

    private TextView titleText;
    private TextView descText;
    private ImageView stateIcon;

    /**
     * Replaced on every bind. The download callbacks compare it with the record they captured to
     * tell whether the cell still shows that record.
     */
    private SGMediaObject.ChatRecord chatRecord;
    /**
     * Distinct sender nicknames in first-seen order, cleared at the start of each bind; only the
     * first two are used in the title.
     */
    private List<String> senderNames = new ArrayList<>(2);

    public ChatRecordCell(Context context, boolean isChat) {
        super(context,isChat);
    }

    @Override
    public void onContentClick(Context activity, int index, LMessage message) {
        super.onContentClick(activity, index, message);
        // The detail screen receives the full message under "extra" and the dialog id under
        // "dialogId".
        Intent intent = new PackageIntent(".dao.dialogs.view.ChatRecordDetailActivity");
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("extra", message);
        activity.startActivity(intent);
    }

    @Override
    public boolean populateMenu(Context activity, int index, LMessage message, MessageMenuBuilder builder) {
        // Reply and forward need a non-burn message with sendState or receiveState 1. Recall needs
        // an outgoing sent message. Delete is always added.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addReply();
            builder.addForward();
        }

        if (message.isOut && message.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }

        builder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_chat_chatrecord, null);
        titleText = (TextView) v.findViewById(R.id.tv_chatrecord_title);
        descText = (TextView) v.findViewById(R.id.tv_chatrecord_desc);
        stateIcon = (ImageView) v.findViewById(R.id.img_msg_state);
        return v;
    }

    @Override
    public void bindData(int index, final LMessage message) {
        chatRecord = (SGMediaObject.ChatRecord) SGMediaStore.Instance()
                .SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        if (chatRecord == null) {
            return;
        }

        // Dialog ids above 10000000000 always get the group title, whatever the senders are.
        boolean isMultipleChat = message.dialogId > 10000000000L;
        senderNames.clear();
        StringBuilder desc = new StringBuilder();
        if (chatRecord.msgList != null && chatRecord.msgList.size() > 0) {
            int size = chatRecord.msgList.size();
            // Each item becomes "nickname：content", joined by newlines. For senders Ann then Bob
            // the preview reads "Ann：hi" on the first line and "Bob：" plus Bob's content on the
            // second.
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    desc.append("\n");
                }

                SGMediaObject.BriefChatMsgItem briefChatMsgItem = chatRecord.msgList.get(i);

                desc.append(briefChatMsgItem.senderNickname);
                desc.append("：");
                // A non-zero mediaConstructor shows the media-type label from MessageUtils instead
                // of the message text.
                if (briefChatMsgItem.mediaConstructor != 0) {
                    desc.append(MessageUtils.getMediaTypeText(MessageUtils.toDisplayType(briefChatMsgItem.mediaConstructor), briefChatMsgItem.mediaConstructor, ""));
                } else {
                    desc.append(briefChatMsgItem.msgPostContent);
                }

                // Keeps the list distinct. Senders Ann, Bob, Ann yield [Ann, Bob], which selects
                // the two-name private title.
                if (!senderNames.contains(briefChatMsgItem.senderNickname)) {
                    senderNames.add(briefChatMsgItem.senderNickname);
                }
            }
        }

        // When the dialog is not a group and msgList is null or empty, none of these branches runs
        // and chatTitle keeps its deserialized value.
        if (isMultipleChat) {
            chatRecord.chatTitle = LocaleManager.getString2(R.string.someone_chatrecord_group_tip);
        } else if (senderNames.size() == 1) {
            chatRecord.chatTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip1),
                    senderNames.get(0));
        } else if (senderNames.size() >= 2) {
            chatRecord.chatTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip2),
                    senderNames.get(0), senderNames.get(1));
        }

        titleText.setText(chatRecord.chatTitle);
        descText.setText(desc.toString());

        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);

        //背景替换
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }

        String dataFilePath = MediaFileManager.getInstance().getFilePath(message.dialogId, 12, chatRecord.msgDataFileKey);
        if (!FileUtils.isEmpty(dataFilePath)) {
            // Captured so a callback that finishes after the cell is rebound to another message
            // can detect it.
            final SGMediaObject.ChatRecord boundRecord = chatRecord;
            AliyunManager.getInstance().downloadToFile(chatRecord.msgDataFileKey,
                    (byte) 2, dataFilePath, new AliyunManager.DownloadCallback() {

                        @Override
                        public void onComplete() {
                            message.receiveState = 1;
                            message.sendState = 1;
                            // The visible state changes only if the cell still shows the same
                            // record. The message object and MessageStore are updated either way.
                            if (chatRecord == boundRecord) {
                                setMessageState(1);
                            }
                            MessageStore.getInstance().updateFileState(message.localId, 1);
                        }

                        @Override
                        public void onError(Throwable error) {
                            message.receiveState = 2;
                            message.sendState = 2;
                            if (chatRecord == boundRecord) {
                                setMessageState(2);
                            }
                            MessageStore.getInstance().updateFileState(message.localId, 2);


                        }
                    });
        }
    }
}
