/*
 * Renders a reply bubble whose quoted message is a location, with a thumbnail, author, quoted line
 * and linkified reply text. createView inflates the layout and caches its views, and bindData
 * fills them. setupReplyPhoto decodes the quoted media as SGMediaObject.Location, resolves a local
 * thumbnail path, and loads it as a CryptoImage with the media's encryptKey. populateMenu builds
 * the long-press menu from the burn-after-reading flag, the direction and the state values.
 * getSpanClickView hands contentView to the BaseSpanCell base.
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
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import app.chat.display.LocaleManager;
import org.sydetix.helper.MessageStatusIcons;
import app.chat.display.MediaFileManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ReplyLocationCell extends BaseSpanCell {
    private View referenceLayout;
    private ImageView photoView;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;
    private ImageView stateIcon;

    public ReplyLocationCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    /**
     * Loads the quoted location's thumbnail. When the quoted media does not decode, the placeholder
     * is shown instead.
     */
    private void setupReplyPhoto(LMessage msg) {
        // The cast expects the quoted media to decode as SGMediaObject.Location, and another
        // decoded type throws ClassCastException. A null referenceMsg fails on the line before the
        // cast.
        SGMediaStore store = SGMediaStore.Instance();
        ReferenceDialogMessage reference = msg.referenceMsg;
        SGMediaObject.Location mediaObject = (SGMediaObject.Location) store.SGdeserialize(reference.mediaConstructor, reference.mediaAttribute, false);
        if (mediaObject == null) {
            // The placeholder is set directly here, so a rebind with undecodable media replaces
            // any image left from an earlier bind.
            photoView.setImageResource(R.drawable.nophotos);
            return;
        }

        // The local thumbnail path is resolved from the dialog id and the media's
        // thumbnailObjectKey.
        String localPath = MediaFileManager.getInstance().getThumbnailPath(msg.dialogId, 1, mediaObject.thumbnailObjectKey);
        // The CryptoImage pairs that local path with the media's encryptKey and
        // thumbnailObjectKey. The loader then shows it in photoView, with nophotos as the
        // fallback.
        CryptoImage image = CryptoImageFactory.createFull(localPath, mediaObject.encryptKey, mediaObject.thumbnailObjectKey, false);
        ImageLoader2.getInstance().loadModuleSimple(photoView.getContext(), image, photoView, R.drawable.nophotos);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage msg, MessageMenuBuilder builder) {
        // Unlike the photo, link and text reply cells, this menu has no collection entry. Reply
        // and forward still require a message that is not burn-after-reading with sendState or
        // receiveState equal to 1.
        if (!msg.burnAfterReadingFlag && (msg.sendState == 1 || msg.receiveState == 1)) {
            builder.addReply();
            builder.addForward();
        }
        if (!msg.burnAfterReadingFlag)
            builder.addCopy();
        // Recall appears only for outgoing messages with sendState 1, and the placeholder entry
        // appears only when canForward() is also true.
        if (msg.isOut && msg.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }
        // Delete is added in every case, and multi-select follows the same condition as reply and
        // forward.
        builder.addDelete();
        if (!msg.burnAfterReadingFlag && (msg.sendState == 1 || msg.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_location, null);

        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = view.findViewById(R.id.iv_chat_reply_location_photo);

        authorView = view.findViewById(R.id.tv_chat_reply_location_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_location_reply_content);

        contentView = view.findViewById(R.id.tv_chat_reply_location_content);

        stateIcon = view.findViewById(R.id.img_msg_state);
        return view;
    }


    @Override
    public void bindData(int position, LMessage msg) {
        // The link color is chosen from the direction before any text is bound.
        if (msg.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
        }
        // The thumbnail is loaded before the author and text fields are filled.
        setupReplyPhoto(msg);
        authorView.setText(DialogCenter.getInstance().getDisplayName(msg.dialogId, msg.referenceMsg.srcUin));
        String replyContent = msg.referenceMsg.msgPostContent;
        // An empty or null quoted text falls back to the localized "Location" label.
        if (TextUtils.isEmpty(replyContent)) {
            replyContentView.setText(LocaleManager.getLocalizedString("Location", R.string.Location));
        } else {
            replyContentView.setText(replyContent);
        }
        // The reply text is linkified, with the burn-after-reading flag passed through.
        contentView.setText(LinkUtils.linkifyText(getContext(), msg.msgPostContent, msg.burnAfterReadingFlag));
        MessageStatusIcons.setDialogStatusIcon(msg, stateIcon);

        // The direction also picks the quoted block's background drawable.
        if (msg.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        // The direction-based text color is applied after the text is set.
        ChatViewUtils.setDirectionalTextColor(msg.isOut, contentView);
    }

    @Override
    protected TextView getSpanClickView() {
        // The linkified reply text view is the one returned to the base class.
        return contentView;
    }
}
