/*
 * Shows a text reply that quotes a file message. The quote area shows the file title, an icon
 * chosen by file extension and the original sender's name, and the linkified reply text sits below
 * it. populateMenu adds reply, forward, collect, copy, recall, delete and multi-select according
 * to the burn-after-reading flag, the direction and the send or receive state. bindData fills the
 * views that createView looks up.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ReplyFileCell extends BaseSpanCell {
    private View referenceLayout;
    private ImageView photoView;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;
    private ImageView stateView;

    public ReplyFileCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder messageMenuBuilder) {
        // Reply, forward and collect require a message that is not burn-after-reading and has
        // sendState or receiveState equal to 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            messageMenuBuilder.addReply();
            messageMenuBuilder.addForward();
            messageMenuBuilder.addCollection(null);
        }

        // Copy is blocked only by burn-after-reading.
        if (!message.burnAfterReadingFlag) {
            messageMenuBuilder.addCopy();
        }

        // Recall (and its placeholder when canForward() allows it) is only for outgoing messages with
        // sendState 1.
        if (message.isOut && message.sendState == 1) {
            messageMenuBuilder.addRecall();
            if (canForward())
                messageMenuBuilder.addPlaceholder();
        }

        // Delete is offered for every message.
        messageMenuBuilder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            messageMenuBuilder.addMultiple();
        }
        // Shows the menu once all items are added and returns true to mark the long press as
        // handled.
        messageMenuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_file, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = view.findViewById(R.id.iv_chat_reply_file_photo);
        authorView = view.findViewById(R.id.tv_chat_reply_file_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_file_reply_content);
        contentView = view.findViewById(R.id.tv_chat_reply_file_content);
        stateView = view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        SGMediaStore store = SGMediaStore.Instance();
        SGMediaObject.File file = (SGMediaObject.File) store.SGdeserialize(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        // If the quoted media does not deserialize, the title and icon keep their previous
        // contents.
        if (file != null) {
            replyContentView.setText(file.title);
            int iconId = ChatViewUtils.getFileIconRes(file.extension);
            photoView.setImageResource(iconId);
        }
        // The author is the display name of the quoted message's sender within this dialog.
        authorView.setText(DialogCenter.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));
        contentView.setText(LinkUtils.linkifyText(getContext(), message.msgPostContent, message.burnAfterReadingFlag));
        // Link color and quote background follow the message direction.
        if (message.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }

        // The status icon comes from the reply message itself, not from the quoted one.
        MessageStatusIcons.setDialogStatusIcon(message, stateView);

        ChatViewUtils.setDirectionalTextColor(message.isOut, contentView);
    }

    /**
     * Gives the base class the view that holds the linkified reply text.
     */
    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }
}
