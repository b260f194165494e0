/*
 * Renders a chat bubble that replies to a forwarded chat record: a fixed record icon, the quoted
 * sender's name, a one-line title for the record, and the reply's own linkified text. bindData
 * deserializes the quoted message's media as a ChatRecord and rewrites its chatTitle. Group
 * dialogs get a fixed tip, and private dialogs get a tip naming up to two distinct senders. The
 * senderNames field is shared across binds and cleared each time, and createView must run first
 * because bindData uses the views it finds.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.account.DialogCenter;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import app.chat.display.LocaleManager;

public class ChatReplyFileCell extends BaseChatCell {
    private View referenceView;
    private ImageView photoView;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;
    private ImageView stateView;

    /**
     * Holds the distinct sender nicknames in first-seen order; the capacity of 2 matches the most
     * names the title ever uses.
     */
    private List<String> senderNames = new ArrayList<>(2);

    public ChatReplyFileCell(Context context, boolean isSameUser) {
        super(context, isSameUser);
    }

    @Override
    public boolean populateMenu(Context ctx, int position, LMessage message, MessageMenuBuilder menu) {
        // Reply and forward need a non-burn message with sendState or receiveState equal to 1;
        // unlike the audio reply cell, this cell adds no collection entry.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menu.addReply();
            menu.addForward();
        }

        if (!message.burnAfterReadingFlag) {
            menu.addCopy();
        }
        // Recall is offered only for outgoing messages with sendState 1, and the placeholder only
        // when canForward() also holds. Delete below is unconditional, so show always has at least
        // one entry.
        if (message.isOut && message.sendState == 1) {
            menu.addRecall();
            if (canForward()) {
                menu.addPlaceholder();
            }
        }
        menu.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menu.addMultiple();
        }
        menu.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_file, null);

        referenceView = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = view.findViewById(R.id.iv_chat_reply_file_photo);
        authorView = view.findViewById(R.id.tv_chat_reply_file_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_file_reply_content);
        contentView = view.findViewById(R.id.tv_chat_reply_file_content);

        // The icon does not vary per message, so it is set once here instead of in bindData.
        photoView.setImageResource(R.drawable.icon_chatrecord);
        // LinkTouchHandler receives touches on the reply text so its link spans can react to taps.
        contentView.setOnTouchListener(new LinkTouchHandler());

        stateView = view.findViewById(R.id.img_msg_state);

        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        SGMediaObject.ChatRecord record = (SGMediaObject.ChatRecord) SGMediaStore.Instance().SGdeserialize(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (record != null) {
            senderNames.clear();
            // Dialog ids above 10000000000 are treated as groups, which skip the sender scan
            // entirely.
            boolean isGroup = message.dialogId > 10000000000L;
            if (isGroup) {
                record.chatTitle = LocaleManager.getString2(R.string.someone_chatrecord_group_tip);
            } else {
                if (record.msgList != null && record.msgList.size() > 0) {
                    int count = record.msgList.size();
                    SGMediaObject.BriefChatMsgItem item;
                    // The contains check drops duplicates, so senders A, B, A, C give [A, B, C],
                    // and the title below uses A and B.
                    for (int i = 0; i < count; i++) {
                        item = record.msgList.get(i);
                        if (!senderNames.contains(item.senderNickname)) {
                            senderNames.add(item.senderNickname);
                        }
                    }
                }
                // If no nicknames were collected, neither branch runs and the chatTitle
                // deserialized from the record is shown unchanged.
                if (senderNames.size() == 1) {
                    record.chatTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip1), senderNames.get(0));
                } else if (senderNames.size() >= 2) {
                    record.chatTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip2), senderNames.get(0), senderNames.get(1));
                }
            }
            replyContentView.setText(record.chatTitle);
        }

        String name = DialogCenter.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin);
        authorView.setText(name);

        contentView.setText(message.msgPostContent);
        if (message.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceView.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceView.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }

        // This linkified text, built with the burn flag, is what the view finally shows.
        contentView.setText(LinkUtils.linkifyText(getContext(), message.msgPostContent, message.burnAfterReadingFlag));

        // The status icon is taken from the message in both directions.
        MessageStatusIcons.setDialogStatusIcon(message, stateView);
        ChatViewUtils.setDirectionalTextColor(message.isOut, contentView);
    }
}
