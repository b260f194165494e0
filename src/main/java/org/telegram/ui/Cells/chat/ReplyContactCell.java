/*
 * Shows a text reply whose quoted message is a shared contact. The quote area shows the original
 * sender's name and the contact's nickname, avatar and gender icon, and the linkified reply text
 * sits below it. populateMenu builds the long-press menu from the burn-after-reading flag, the
 * direction and the send or receive state, then shows it. createView must run before bindData,
 * because bindData writes to the views that createView looks up.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.MessageUtils;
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

public class ReplyContactCell extends BaseSpanCell {
    private View referenceLayout;
    private ImageView photoView;
    private ImageView genderView;
    private TextView authorView;
    private TextView replyContentView;
    private EmojiconTextView contentView;
    private ImageView stateView;

    public ReplyContactCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    /**
     * Loads the contact's small avatar, with the default user icon as the placeholder.
     */
    private void setupReplyPhoto(String url) {
        MessageUtils.loadImageInto(photoView, url, R.drawable.default_user_icon);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder messageMenuBuilder) {
        // Reply, forward and collect are offered only when the message is not burn-after-reading and
        // sendState or receiveState is 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            messageMenuBuilder.addReply();
            messageMenuBuilder.addForward();
            messageMenuBuilder.addCollection(null);
        }

        // Copy depends only on the burn-after-reading flag, not on send or receive state.
        if (!message.burnAfterReadingFlag) {
            messageMenuBuilder.addCopy();
        }

        // Recall is only for outgoing messages with sendState 1. The placeholder additionally needs
        // canForward().
        if (message.isOut && message.sendState == 1) {
            messageMenuBuilder.addRecall();
            if (canForward())
                messageMenuBuilder.addPlaceholder();
        }

        // Delete is always offered, whatever the message state.
        messageMenuBuilder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            messageMenuBuilder.addMultiple();
        }
        // The menu is shown after all items are added, so items appear in the order they were
        // added; returning true marks the long press as handled.
        messageMenuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_contact, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = view.findViewById(R.id.iv_chat_reply_contact_photo);
        genderView = view.findViewById(R.id.iv_chat_reply_contact_gender);
        authorView = view.findViewById(R.id.tv_chat_reply_contact_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_contact_reply_content);
        contentView = view.findViewById(R.id.tv_chat_reply_contact_content);
        stateView = view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The author is the display name, within this dialog, of the user who sent the quoted
        // message.
        authorView.setText(DialogCenter.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));
        SGMediaStore store = SGMediaStore.Instance();
        // bindData requires the quoted message's media to deserialize to a contact, because the
        // result is cast to SGMediaObject.Contact.
        SGMediaObject.Contact contact = (SGMediaObject.Contact) store.SGdeserialize(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        // Gender 0 and 1 both show the boy icon and 2 shows the girl icon; any other value leaves
        // whatever icon the view already had.
        switch (contact.gender) {
            case 1:
            case 0:
                genderView.setImageResource(R.drawable.icon_contact_boy);
                break;
            case 2:
                genderView.setImageResource(R.drawable.icon_contact_girl);
                break;
            default:
                break;
        }
        replyContentView.setText(contact.nickname);
        setupReplyPhoto(contact.smallAvatarUrl);
        // The reply text is linkified, with the burn-after-reading flag passed through.
        contentView.setText(LinkUtils.linkifyText(getContext(), message.msgPostContent, message.burnAfterReadingFlag));
        MessageStatusIcons.setDialogStatusIcon(message, stateView);
        // Outgoing and incoming messages get different link colors and quote backgrounds.
        if (message.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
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
