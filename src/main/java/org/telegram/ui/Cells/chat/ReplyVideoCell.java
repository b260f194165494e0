/*
 * Shows a reply to a video message. An upper quoted block holds the video thumbnail, the quoted
 * sender's name and the quoted caption. Below it is the reply's own text, with links. bindData
 * reads message.referenceMsg in several places, so it needs a message that carries its reference.
 * Span clicks are routed through getSpanClickView, which hands contentView to BaseSpanCell. Link
 * colors and the quoted block's background switch with the message direction.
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
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ReplyVideoCell extends BaseSpanCell {
    /**
     * The container of the quoted block. Its background is swapped between the out and in reply
     * drawables in bindData.
     */
    private View referenceLayout;
    private ImageView photoView;
    private TextView authorView;
    private EmojiconTextView replyContentView, contentView;
    private ImageView stateIcon;

    public ReplyVideoCell(Context ctx, boolean drawNameLayout) {
        super(ctx, drawNameLayout);
    }

    /**
     * Needs a non-null referenceMsg. Media that does not deserialize shows the placeholder, and any
     * other media type makes the cast throw ClassCastException. The thumbnail path uses type 1
     * under this message's dialog and is decrypted with the video's encryptKey. nophotos is passed
     * as the placeholder.
     */
    private void setupReplyPhoto(LMessage message) {
        SGMediaObject.Video media = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (media == null) {
            photoView.setImageResource(R.drawable.nophotos);
            return;
        }
        CryptoImage cryptoImage = CryptoImageFactory.createFull(MediaFileManager.getInstance().getFilePath(message.dialogId, 1, media.thumbnailObjectKey), media.encryptKey, media.thumbnailObjectKey, false);
        ImageLoader2.getInstance().loadModuleSimple(photoView.getContext(), cryptoImage, photoView, R.drawable.nophotos);
    }


    @Override
    public boolean populateMenu(Context context, int index, LMessage message, MessageMenuBuilder builder) {
        // Reply, forward and collect are offered only when the message is not burn-after-reading
        // and has sendState or receiveState 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addReply();
            builder.addForward();
            builder.addCollection(null);
        }

        // Copy depends only on the burn flag, so a pending or failed message can still be copied.
        if (!message.burnAfterReadingFlag) {
            builder.addCopy();
        }

        // Recall is added only for outgoing sent messages. The extra placeholder item is added
        // only when canForward is true.
        if (message.isOut && message.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }
        // Delete is always present, even for burn-after-reading messages.
        builder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_video, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = (ImageView) view.findViewById(R.id.iv_chat_reply_video_photo);
        authorView = (TextView) view.findViewById(R.id.tv_chat_reply_video_reply_author);
        replyContentView = (EmojiconTextView) view.findViewById(R.id.tv_chat_reply_video_reply_content);
        contentView = (EmojiconTextView) view.findViewById(R.id.tv_chat_reply_video_content);
        stateIcon = (ImageView) view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The thumbnail is set up first. It, and the author and caption lines, all dereference
        // referenceMsg.
        setupReplyPhoto(message);
        // The quoted author's name is resolved from the referenced message's sender within this
        // dialog.
        authorView.setText(DialogCenter.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));
        String content = message.referenceMsg.msgPostContent;
        // TextUtils.isEmpty treats null and "" alike. A video quoted without a caption therefore
        // shows the localized "Video" label.
        if (TextUtils.isEmpty(content)) {
            replyContentView.setText(LocaleManager.getLocalizedString("Video", R.string.Video));
        } else {
            replyContentView.setText(content);
        }

        // The burn flag is passed to linkifyText, so link handling can differ for
        // burn-after-reading messages.
        contentView.setText(LinkUtils.linkifyText(getContext(), message.msgPostContent, message.burnAfterReadingFlag));
        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);

        // Both the link color and the quoted block's background follow the direction.
        // setDirectionalTextColor then sets the body text color the same way.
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
     * Tells BaseSpanCell which view's spans respond to taps. Here that is the reply text, not the
     * quoted caption.
     */
    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }
}
