/*
 * Shows a text reply that quotes an image message. The quote area shows a decrypted preview of the
 * image, the original sender's name, and either the quoted caption or a localized "Photo" label;
 * the linkified reply text sits below it. setupReplyPhoto uses the thumbnail when there is one and
 * the original image otherwise. It builds a crypto image from the local media path and the
 * encryption key and hands it to ImageLoader2. populateMenu builds the long-press menu from the
 * burn-after-reading flag, the direction and the send or receive state.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.account.DialogCenter;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ReplyImageCell extends BaseSpanCell {
    private View referenceLayout;
    private ImageView photoView;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;
    private ImageView stateView;

    public ReplyImageCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    /**
     * Loads the quoted image into photoView; if the media does not deserialize, the view keeps its
     * previous image.
     */
    private void setupReplyPhoto(LMessage message) {
        SGMediaStore store = SGMediaStore.Instance();
        SGMediaObject.Image image = (SGMediaObject.Image) store.SGdeserialize(
          message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);

        if (image == null) {
            return;
        }

        String filePath;
        boolean hasThumb;
        int fileType;

        // file type 1 is the thumbnail, 0 the original image
        if (!TextUtils.isEmpty(image.thumbnailObjectKey)) {
            fileType = 1;
            // The local path depends on the dialog id, the file type and the object key.
            filePath = MediaFileManager.getInstance().getMediaPath(message.dialogId, fileType, image.thumbnailObjectKey);
            hasThumb = true;
        } else {
            fileType = 0;
            filePath = MediaFileManager.getInstance().getMediaPath(message.dialogId, fileType, image.originalObjectKey);
            hasThumb = false;
        }

        // Thumbnails are built with createFull, which also receives the thumbnail key; originals
        // get only the path and the encryption key.
        CryptoImage cryptoImage = hasThumb ? CryptoImageFactory.createFull(filePath, image.encryptKey, image.thumbnailObjectKey, false) :
                CryptoImageFactory.createWithKey(filePath, image.encryptKey);
        // The nophotos drawable is the placeholder while the image loads.
        ImageLoader2.getInstance().loadModuleSimple(photoView.getContext(), cryptoImage, photoView, R.drawable.nophotos);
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

        // Only outgoing messages with sendState 1 can be recalled. The placeholder further needs
        // canForward().
        if (message.isOut && message.sendState == 1) {
            messageMenuBuilder.addRecall();
            if (canForward())
                messageMenuBuilder.addPlaceholder();
        }

        // Delete is offered for every message.
        messageMenuBuilder.addDelete();
        
        if (!message.burnAfterReadingFlag && (message.sendState == 1 ||
                message.receiveState == 1)) {
            messageMenuBuilder.addMultiple();
        }
        // Items appear in the order they were added; returning true marks the long press as
        // handled.
        messageMenuBuilder.show();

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
        stateView = view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        setupReplyPhoto(message);
        // The author is the display name of the quoted message's sender within this dialog.
        authorView.setText(DialogCenter.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));
        String text = message.referenceMsg.msgPostContent;
        // A quoted image with no caption shows the localized Photo label instead of empty text.
        if (TextUtils.isEmpty(text)) {
            replyContentView.setText(LocaleManager.getLocalizedString("Photo", R.string.Photo));
        } else {
            replyContentView.setText(text);
        }
        // The reply text is linkified, with the burn-after-reading flag passed through.
        contentView.setText(LinkUtils.linkifyText(getContext(), message.msgPostContent, message.burnAfterReadingFlag));
        MessageStatusIcons.setDialogStatusIcon(message, stateView);
        // Link color and quote background follow the message direction.
        if (message.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        ChatViewUtils.setDirectionalTextColor(message.isOut, contentView);
    }

    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }
}
