/*
 * Renders a reply bubble whose quoted message is a photo. createView inflates the layout and
 * caches its child views, and bindData fills them from an LMessage and its referenceMsg. The
 * quoted thumbnail is decoded from the reference's media fields and loaded by URL, while the
 * author name, quoted text and reply text come from DialogCenter and the message fields.
 * populateMenu builds the long-press menu from the burn-after-reading flag, the direction and the
 * send or receive state. createView must run before bindData, because bindData writes into the
 * views that createView stores.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.chat.display.LocaleManager;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.account.DialogCenter;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ReplyImageCell2 extends BaseChatCell {
    private View referenceLayout;
    private ImageView photoView;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;
    private ImageView stateIcon;

    public ReplyImageCell2(@NonNull Context context, boolean isChat) {
        super(context, isChat);
    }

    private void setupReplyPhoto(LMessage msg) {
        SGMediaStore store = SGMediaStore.Instance();
        ReferenceDialogMessage reference = msg.referenceMsg;
        // The cast expects the quoted media to decode as SGMediaObject.ThirdImg, and any other
        // decoded type throws ClassCastException. A null referenceMsg fails one line earlier, when
        // its fields are read.
        SGMediaObject.ThirdImg mediaObject = (SGMediaObject.ThirdImg) store.SGdeserialize(reference.mediaConstructor, reference.mediaAttribute, false);
        // When decoding yields null, no image request is made and photoView keeps whatever
        // drawable it already holds.
        if (mediaObject == null) {
            return;
        }

        // The photo is loaded from the decoded object's fixedUrl, with nophotos passed to the
        // loader as the fallback resource.
        ImageLoader2.getInstance().loadUrlPlain(getContext(), mediaObject.fixedUrl, photoView, R.drawable.nophotos);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage msg, MessageMenuBuilder builder) {
        // Reply, forward and collection are offered only for a message that is not
        // burn-after-reading and has sendState or receiveState equal to 1. For example, an
        // incoming normal message with receiveState 1 gets them, and one with receiveState 0 does
        // not.
        if (!msg.burnAfterReadingFlag && (msg.sendState == 1 || msg.receiveState == 1)) {
            builder.addReply();
            builder.addForward();
            builder.addCollection(null);
        }
        if (!msg.burnAfterReadingFlag)
            builder.addCopy();
        // Recall is offered only for outgoing messages with sendState 1, and the placeholder entry
        // follows it only when canForward() is true. Delete is added in every case.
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
        // show() is called after every add call, so the menu opens with its complete item list,
        // and the method always reports the event as handled.
        builder.show();
        return true;
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_image, null);

        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = view.findViewById(R.id.iv_chat_reply_image_photo);

        authorView = view.findViewById(R.id.tv_chat_reply_image_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_image_reply_content);

        contentView = view.findViewById(R.id.tv_chat_reply_image_content);

        stateIcon = view.findViewById(R.id.img_msg_state);
        return view;
    }


    @Override
    public void bindData(int position, LMessage msg) {
        setupReplyPhoto(msg);
        // msg.referenceMsg must be non-null here. Its srcUin and the dialog id together select the
        // name shown for the quoted author.
        authorView.setText(DialogCenter.getInstance().getDisplayName(msg.dialogId, msg.referenceMsg.srcUin));
        String replyContent = msg.referenceMsg.msgPostContent;
        // An empty or null quoted text is replaced by the localized "Photo" label.
        if (TextUtils.isEmpty(replyContent)) {
            replyContentView.setText(LocaleManager.getLocalizedString("Photo", R.string.Photo));
        } else {
            replyContentView.setText(replyContent);
        }
        String content = msg.msgPostContent;
        contentView.setText(content);
        MessageStatusIcons.setDialogStatusIcon(msg, stateIcon);

        // Outgoing and incoming messages differ in the link color of the reply text and in the
        // background drawable of the quoted block.
        if (msg.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        // This runs after the content text is set and after the link color is chosen.
        ChatViewUtils.setDirectionalTextColor(msg.isOut, contentView);
    }
}
