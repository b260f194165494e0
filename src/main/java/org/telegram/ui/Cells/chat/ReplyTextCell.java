/*
 * Renders a reply bubble in which both the quoted message and the reply are plain text. createView
 * inflates the layout and caches its views, and bindData fills the author name from DialogCenter,
 * the quoted text as is, and the reply text through LinkUtils.linkifyText. The direction picks the
 * link color, the author color and the quoted block's background. populateMenu builds the
 * long-press menu, and getSpanClickView exposes the reply text view to the BaseSpanCell base.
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

public class ReplyTextCell extends BaseSpanCell {
    private View referenceLayout;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;
    private ImageView stateIcon;

    public ReplyTextCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage msg, MessageMenuBuilder builder) {
        // Reply, forward and collection are offered only for a message that is not
        // burn-after-reading and has sendState or receiveState equal to 1.
        if (!msg.burnAfterReadingFlag && (msg.sendState == 1 || msg.receiveState == 1)) {
            builder.addReply();
            builder.addForward();
            builder.addCollection(null);
        }
        if (!msg.burnAfterReadingFlag)
            builder.addCopy();
        // Recall is limited to outgoing messages with sendState 1, and the placeholder entry is
        // added after it only when canForward() returns true.
        if (msg.isOut && msg.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }
        builder.addDelete();
        if (!msg.burnAfterReadingFlag && (msg.sendState == 1 || msg.receiveState == 1)) {
            builder.addMultiple();
        }
        // show() runs after every item is added, and the method always returns true.
        builder.show();
        return true;
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_text, null);

        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);

        authorView = view.findViewById(R.id.tv_chat_reply_text_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_text_reply_content);

        contentView = view.findViewById(R.id.tv_chat_reply_text_content);

        stateIcon = view.findViewById(R.id.img_msg_state);
        return view;
    }


    @Override
    public void bindData(int position, LMessage msg) {
        // The link color is set from the direction before the text is bound.
        if (msg.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
        }

        // msg.referenceMsg must be non-null. Its srcUin and the dialog id choose the quoted
        // author's name.
        authorView.setText(DialogCenter.getInstance().getDisplayName(msg.dialogId, msg.referenceMsg.srcUin));
        String replyContent = msg.referenceMsg.msgPostContent;
        // No fallback label is used here, so an empty quoted text leaves the quoted line blank.
        replyContentView.setText(replyContent);
        // Only the reply text is linkified, and the burn-after-reading flag is passed along.
        contentView.setText(LinkUtils.linkifyText(getContext(), msg.msgPostContent, msg.burnAfterReadingFlag));
        MessageStatusIcons.setDialogStatusIcon(msg, stateIcon);

        // Among the reply cells shown, only this one also colors the author name by direction, as
        // well as the link color and background.
        if (msg.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            authorView.setTextColor(getResources().getColor(R.color.reply_forward_title_textcolor));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            authorView.setTextColor(getResources().getColor(R.color.theme_color));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        // The direction-based text color is applied after the reply text is set.
        ChatViewUtils.setDirectionalTextColor(msg.isOut, contentView);
    }

    @Override
    protected TextView getSpanClickView() {
        // The base class gets the linkified reply text view from this method.
        return contentView;
    }
}
