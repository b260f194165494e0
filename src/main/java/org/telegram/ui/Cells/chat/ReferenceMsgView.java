/*
 * Displays a compact preview of a message being quoted: a sender name, a text or caption line,
 * optional thumbnail and type icons, and a close button that notifies a listener. bindMessage
 * first resets the view through hideTime, then picks one branch from the display type returned by
 * MessageUtils.computeDisplayType. Each branch deserializes the message's media where it needs to.
 * Types 101 and 201 read from the message's referenceMsg instead of the message itself. Types with
 * no matching branch show only the sender name.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.ui.Components.LayoutParamsFactory;
import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;

public class ReferenceMsgView extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;
    private EmojiconTextView contentView;
    private ImageView contentIconView;
    private ImageView closeView;

    /**
     * The last message passed to bindMessage, and the value getMessage returns; null until the
     * first bind.
     */
    private LMessage message;
    private OnCloseListener onCloseListener;

    /**
     * Holds distinct sender nicknames for the chat record branch only, and is cleared each time
     * that branch runs.
     */
    private List<String> senderNames = new ArrayList<>(2);

    public ReferenceMsgView(Context context) {
        super(context);

        // Inflated with no parent, so the root's layout attributes are dropped and addView below
        // supplies the frame parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_reference_msg, null);
        iconView = view.findViewById(R.id.iv_cell_reference_msg_icon);
        titleView = view.findViewById(R.id.tv_cell_reference_msg_title);
        contentView = view.findViewById(R.id.tv_cell_reference_msg_content);
        contentIconView = view.findViewById(R.id.iv_cell_reference_msg_content_icon);
        closeView = view.findViewById(R.id.iv_cell_reference_msg_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is registered, a tap on the close icon does nothing.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });

        addView(view, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Hides both icons and clears the text, so the branches below start from an empty preview and
     * show only what they set.
     */
    private void hideTime() {
        iconView.setVisibility(GONE);
        contentIconView.setVisibility(GONE);
        contentView.setText("");
    }

    /**
     * Makes the thumbnail slot visible and loads the image at path through ImageLoader2 with the
     * given key, using the nophotos drawable as fallback.
     */
    private void loadIcon(String path, String key) {
        iconView.setVisibility(VISIBLE);
        CryptoImage cryptoImage = CryptoImageFactory.createWithKey(path, key);
        ImageLoader2.getInstance().loadModuleSimple(iconView.getContext(), cryptoImage, iconView, R.drawable.nophotos);
    }

    public void bindMessage(LMessage message, boolean isOut) {
        this.message = message;

        // Must run before any branch so a newly bound message never shows icons or text left from
        // the previous one.
        hideTime();

        String name = DialogCenter.getInstance().getDisplayName(message.dialogId, message.srcUin);
        titleView.setText(name);

        int type = MessageUtils.computeDisplayType(message);
        if (type == 100) {
            contentView.setText(message.msgPostContent);
        } else if (type == 102 || type == 101 || type == 202 || type == 302
                || type == 702 || type == 1002 || type == 602
                || type == 402 || type == 1952
                || type == 502) {
            // Type 101 shows the quoted message's text; every other type in this group shows the
            // message's own text.
            String text = type == 101 ? message.referenceMsg.msgPostContent : message.msgPostContent;
            contentView.setText(text);
        } else if (type == 200 || type == 201) {
            contentIconView.setImageResource(R.drawable.icon_chat_reply_photo);
            contentIconView.setVisibility(VISIBLE);

            SGMediaObject.Image media;
            // Type 200 reads image metadata from the message and type 201 from its quoted message;
            // both need a non-null Image.
            if (type == 200) {
                media = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            } else {
                media = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
            }

            // When there is no thumbnail key, the original key is used with 0 as getMediaPath's
            // second argument; otherwise the thumbnail key is used with 1.
            String path = TextUtils.isEmpty(media.thumbnailObjectKey) ? MediaFileManager.getInstance().getMediaPath(message.dialogId, 0, media.originalObjectKey) : MediaFileManager.getInstance().getMediaPath(message.dialogId, 1, media.thumbnailObjectKey);
            loadIcon(path, media.encryptKey);
            contentView.setText(LocaleManager.getLocalizedString("Photo", R.string.Photo));
        } else if (type == 206) {
            contentIconView.setImageResource(R.drawable.icon_chat_reply_photo);
            contentIconView.setVisibility(VISIBLE);
            iconView.setVisibility(VISIBLE);

            SGMediaObject.ThirdImg media = (SGMediaObject.ThirdImg) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            // This image is loaded from a URL rather than a keyed local path, with the reply photo
            // icon as placeholder.
            ImageLoader2.getInstance().loadUrlPlain(getContext(), media.fixedUrl, iconView, R.drawable.icon_chat_reply_photo);
            contentView.setText(LocaleManager.getLocalizedString("Photo", R.string.Photo));
        } else if (type == 300) {
            contentIconView.setImageResource(R.drawable.icon_chat_reply_audio);
            contentIconView.setVisibility(VISIBLE);

            SGMediaObject.Audio media = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            // This is a plain 1000 ms comparison, so 999 shows 1", and 2500 shows 2" after integer
            // division.
            if (media.length < 1000) {//1秒以内的语音，按1秒计时
                contentView.setText("1\"");
            } else {
                contentView.setText(String.valueOf(media.length / 1000L) + "\"");
            }

        } else if (type == 600) {
            // Files show an icon chosen from the extension in the large slot and hide the small
            // one.
            contentIconView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);

            SGMediaObject.File file = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            int res = ChatViewUtils.getFileIconRes(file.extension);
            iconView.setImageResource(res);

            contentView.setText(file.title);
        } else if (type == 400) {
            contentIconView.setImageResource(R.drawable.icon_chat_reply_video);
            contentIconView.setVisibility(VISIBLE);

            SGMediaObject.Video media = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            // Video and location previews always use the thumbnail key with 1 as getMediaPath's
            // second argument.
            String path = MediaFileManager.getInstance().getMediaPath(message.dialogId, 1, media.thumbnailObjectKey);
            loadIcon(path, media.encryptKey);
            contentView.setText(LocaleManager.getLocalizedString("Video", R.string.Video));
        } else if (type == 500) {
            contentIconView.setImageResource(R.drawable.icon_chat_reply_location);
            contentIconView.setVisibility(VISIBLE);

            SGMediaObject.Location media = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            String path = MediaFileManager.getInstance().getMediaPath(message.dialogId, 1, media.thumbnailObjectKey);

            loadIcon(path, media.encryptKey);
            contentView.setText(LocaleManager.getLocalizedString("Location", R.string.Location));
        } else if (type == 700) {
            SGMediaObject.Contact media = (SGMediaObject.Contact) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            // Genders 0 and 1 share the boy icon, and 2 uses the girl icon.
            switch (media.gender) {
                case 0:
                case 1:
                    contentIconView.setImageResource(R.drawable.icon_contact_boy);
                    break;
                case 2:
                    contentIconView.setImageResource(R.drawable.icon_contact_girl);
                    break;
            }
            contentIconView.setVisibility(VISIBLE);

            contentView.setText(media.nickname);
        } else if (type == 1000) {
            contentIconView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);

            SGMediaObject.Link link = (SGMediaObject.Link) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            iconView.setImageResource(R.drawable.icon_chat_link);
            // Falls back to the link's content when it has no title.
            String title = TextUtils.isEmpty(link.title) ? link.content : link.title;
            contentView.setText(title);
        } else if (type == 1950) {
            contentIconView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);

            SGMediaObject.ChatRecord record = (SGMediaObject.ChatRecord) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            iconView.setImageResource(R.drawable.icon_chatrecord);
            // Starts from the deserialized title so it is kept when nothing below replaces it;
            // unlike the reply cell, the record itself is not modified.
            String collTitle = record.chatTitle;
            senderNames.clear();

            // Dialog ids above 10000000000 are treated as groups and get the fixed group tip.
            boolean isGroup = message.dialogId > 10000000000L;
            if (isGroup) {
                collTitle = LocaleManager.getString2(R.string.someone_chatrecord_group_tip);
            } else {
                if (record.msgList != null && record.msgList.size() > 0) {
                    int count = record.msgList.size();
                    SGMediaObject.BriefChatMsgItem item;
                    // Nicknames are kept in first-seen order without duplicates, so senders A, A,
                    // B give the two-name tip with A and B, and senders A, A give the one-name
                    // tip.
                    for (int i = 0; i < count; i++) {
                        item = record.msgList.get(i);
                        if (!senderNames.contains(item.senderNickname)) {
                            senderNames.add(item.senderNickname);
                        }
                    }
                }
                if (senderNames.size() == 1) {
                    collTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip1), senderNames.get(0));
                } else if (senderNames.size() >= 2) {
                    collTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip2), senderNames.get(0), senderNames.get(1));
                }
            }
            contentView.setText(collTitle);
        }
    }

    public LMessage getMessage() {
        return message;
    }

    // 监听==========================================================================================
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Replaces any earlier listener; passing null turns the close callback off.
     */
    public void setOnCallback(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
