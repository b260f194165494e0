/*
 * Renders a reply bubble whose quoted message is a link and whose own text is linkified.
 * createView inflates the layout and keeps its views. bindData then fills the author from
 * DialogCenter, decodes the quoted media as an SGMediaObject.Link for the quoted line, and passes
 * msgPostContent through LinkUtils.linkifyText. As a BaseSpanCell, it hands linkContentView to its
 * base through getSpanClickView. populateMenu builds the long-press menu from the
 * burn-after-reading flag, the direction and the state values.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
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
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

/**
 * 回复消息气泡
 *
 */
public class ReplyLinkCell extends BaseSpanCell {
    private View referenceLayout;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView linkContentView;
    private ImageView stateIcon;

    public ReplyLinkCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage msg, MessageMenuBuilder builder) {
        // Reply, forward and collection appear only for a message that is not burn-after-reading
        // and has sendState or receiveState equal to 1.
        if (!msg.burnAfterReadingFlag && (msg.sendState == 1 || msg.receiveState == 1)) {
            builder.addReply();
            builder.addForward();
            builder.addCollection(null);
        }
        // Copy depends only on the burn-after-reading flag, not on the state values.
        if (!msg.burnAfterReadingFlag)
            builder.addCopy();
        // Recall requires an outgoing message with sendState 1, and the placeholder entry follows
        // it only when canForward() returns true.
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
        // Every item is added before show(), and the method always returns true.
        builder.show();
        return true;
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_link, null);

        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);

        authorView = view.findViewById(R.id.tv_chat_reply_link_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_link_reply_content);

        linkContentView = view.findViewById(R.id.tv_chat_reply_link_content);

        stateIcon = view.findViewById(R.id.img_msg_state);
        return view;
    }


    @Override
    public void bindData(int position, LMessage msg) {
        // msg.referenceMsg must be non-null. Its srcUin and the dialog id pick the quoted author's
        // display name.
        authorView.setText(DialogCenter.getInstance().getDisplayName(msg.dialogId, msg.referenceMsg.srcUin));
        SGMediaStore store = SGMediaStore.Instance();
        ReferenceDialogMessage reference = msg.referenceMsg;
        // The cast expects the quoted media to decode as SGMediaObject.Link, and another decoded
        // type throws ClassCastException.
        SGMediaObject.Link mediaObject = (SGMediaObject.Link) store.SGdeserialize(reference.mediaConstructor, reference.mediaAttribute, false);
        // On a null decode, replyContentView is not written, so it keeps the text from the
        // previous bind.
        if (mediaObject != null) {
            // The title is preferred, and the content is used only when the title is null or
            // empty. For example, title "" with content "abc" shows "abc", while title "News"
            // shows "News".
            String replayContent = TextUtils.isEmpty(mediaObject.title) ? mediaObject.content : mediaObject.title;
            replyContentView.setText(replayContent);
        }

        // The burn-after-reading flag is passed to linkifyText together with the reply text.
        linkContentView.setText(LinkUtils.linkifyText(getContext(), msg.msgPostContent, msg.burnAfterReadingFlag));
        MessageStatusIcons.setDialogStatusIcon(msg, stateIcon);

        // The direction selects both the link color of the reply text and the background of the
        // quoted block.
        if (msg.isOut) {
            linkContentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            linkContentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        ChatViewUtils.setDirectionalTextColor(msg.isOut, linkContentView);
    }

    @Override
    protected TextView getSpanClickView() {
        // The base class receives the linkified reply text view from here.
        return linkContentView;
    }
}
