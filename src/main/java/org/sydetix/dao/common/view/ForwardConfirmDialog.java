/*
 * Shows a non-cancelable confirmation dialog before content is forwarded or shared to one chat. It
 * has a header with the target's avatar and name, plus the member count for groups, then a preview
 * of the content, an optional message field, and Cancel and Send buttons. Callers use showForward
 * or showForwardWithCallback, which store the send callback, fill the header through bindDialog
 * and then call showContent. showContent hides every preview view and clears the input before it
 * dispatches on the runtime type of the content, and each show method then turns on only the views
 * it fills. Message lists go through showMessages, which shows either a merged label, a one-by-one
 * count or a single-message preview decoded from the stored media. Send hands the trimmed input to
 * the callback, whose return value decides whether the dialog closes.
 */
package org.sydetix.dao.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.chat.display.MediaFileManager;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.account.DialogCenter;
import org.sydetix.mediacache.MediaFileUtils;
import org.sydetix.dao.shareauth.share.ShareGameObj;
import org.sydetix.dao.shareauth.share.ShareImageObj;
import org.sydetix.dao.shareauth.share.ShareInvitationObj;
import org.sydetix.dao.shareauth.share.ShareTextObj;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ForwardConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Return true to let the dialog dismiss after sending; false keeps it open with the typed text
     * still in place.
     */
    public interface OnSendListener {
        boolean onSend(String text);
    }

    private Context context;
    private ImageView avatarImage;
    private TextView targetNameText;
    private TextView groupCountText;
    private TextView contentText;
    private ImageView contentImage;
    private ImageView videoIcon;
    private EditText inputEdit;
    private TextView cancelText;
    private TextView sendText;
    /**
     * Replaced on each showForwardWithCallback call; when null, tapping Send does nothing and the
     * dialog stays open.
     */
    private OnSendListener sendCallback;

    public ForwardConfirmDialog(@NonNull Context context) {
        super(context, R.style.TransparentBGDialog);
        this.context = context;
        // With both flags off, neither the back key nor an outside tap closes the dialog, so only
        // Cancel or an accepted Send dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs in the constructor so every view field is assigned before any show method touches
        // it.
        initViews();
    }

    /**
     * Builds a fixed label from two localized strings, "[" + merge label + "]" + record label; the
     * list itself is never read, so any non-empty list gives the same text.
     */
    private void showMergeForward(ArrayList<LMessage> msgList) {
        contentText.setVisibility(View.VISIBLE);
        String merge = LocaleManager.getString(R.string.MergeForward);
        String record = LocaleManager.getString(R.string.chat_record);
        contentText.setText("[" + merge + "]" + record);
    }

    /**
     * A null or empty list shows nothing, which leaves every preview view hidden as showContent
     * left it.
     */
    private void showMessages(boolean merge, Object content) {
        ArrayList<LMessage> msgList = (ArrayList<LMessage>) content;
        if (msgList != null && !msgList.isEmpty()) {
            if (merge) {
                showMergeForward(msgList);
            } else {
                showMessageList(msgList);
            }
        }
    }

    private void showMessageList(ArrayList<LMessage> msgList) {
        if (msgList.size() == 1) {
            LMessage sms = msgList.get(0);
            // A plain message shows its post content as text and skips media decoding altogether.
            if (!sms.mediaFlag) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(sms.getMsgPostContent());
                return;
            }
            // Rebuilds the media object from its stored constructor and attribute data. Only the
            // first matching branch below runs, so their order decides the renderer for any object
            // that matches several checks. An unmatched or null result leaves the preview empty.
            SGMediaObject sgMediaObject = SGMediaStore.Instance().SGdeserialize(sms.mediaConstructor, sms.mediaAttribute, false);
            if (sgMediaObject instanceof SGMediaObject.GifImage) {
                showGifImage(sms, (SGMediaObject.GifImage) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.ShareImage) {
                showShareImageMessage(sms, (SGMediaObject.ShareImage) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.Image) {
                showImage(sms, (SGMediaObject.Image) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.Contact) {
                showContact((SGMediaObject.Contact) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.GroupInvitation) {
                showGroupInvitation((SGMediaObject.GroupInvitation) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.Link) {
                showLink((SGMediaObject.Link) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.Video) {
                showVideo(sms, (SGMediaObject.Video) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.AppInvitation) {
                showAppInvitation((SGMediaObject.AppInvitation) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.ShareLink) {
                showShareLink((SGMediaObject.ShareLink) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.File) {
                showFile((SGMediaObject.File) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.ChatRecord) {
                showChatRecord((SGMediaObject.ChatRecord) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.ShareText) {
                showText((SGMediaObject.ShareText) sgMediaObject);
            } else if (sgMediaObject instanceof SGMediaObject.ThirdImg) {
                showThirdImage((SGMediaObject.ThirdImg) sgMediaObject);
            }
        } else {
            contentText.setVisibility(View.VISIBLE);
            String oneByOne = LocaleManager.getString(R.string.OneByOneForward);
            String format = LocaleManager.getString(R.string.amount_msg_count);
            // The count is passed as a string, so for 3 messages the localized format is filled
            // with "3" and shown after the bracketed one-by-one label.
            String countStr = String.format(format, String.valueOf(msgList.size()));
            contentText.setText("[" + oneByOne + "]" + countStr);
        }
    }

    private void showChatRecord(SGMediaObject.ChatRecord object) {
        contentText.setVisibility(View.VISIBLE);
        String title = LocaleManager.getString(R.string.chat_record);
        String content = object.chatTitle;
        contentText.setText("[" + title + "]" + content);
    }

    private void showContact(SGMediaObject.Contact object) {
        contentText.setVisibility(View.VISIBLE);
        String contactTitle = LocaleManager.getString(R.string.ContactCard);
        String name = object.nickname;
        contentText.setText("[" + contactTitle + "]" + name);
    }

    private void showFile(SGMediaObject.File object) {
        contentText.setVisibility(View.VISIBLE);

        StringBuilder content = new StringBuilder();
        content.append("[");
        content.append(LocaleManager.getString(R.string.File));
        content.append("]");
        // An empty or null title leaves just the bracketed label, "[" + file label + "]".
        if (!TextUtils.isEmpty(object.title)) {
            content.append(object.title);
        }
        contentText.setText(content.toString());
    }

    private void showAppInvitation(SGMediaObject.AppInvitation invitation) {
        contentText.setVisibility(View.VISIBLE);
        StringBuilder content = new StringBuilder();
        content.append("[");
        content.append(LocaleManager.getString(R.string.AppInvitation));
        content.append("]");
        // The title wins over the description; when both are empty only the bracketed label
        // remains. The link, share-link and share-auth previews follow the same pattern.
        if (!TextUtils.isEmpty(invitation.inviteTitle)) {
            content.append(invitation.inviteTitle);
        } else if (!TextUtils.isEmpty(invitation.inviteDesc)) {
            content.append(invitation.inviteDesc);
        }
        contentText.setText(content.toString());
    }

    private void showGifImage(LMessage sms, SGMediaObject.GifImage gifMsgObj) {
        contentImage.setVisibility(View.VISIBLE);
        // Collection messages with sendState 0 are read from the collection file path; every other
        // message reads from the file path of its dialogId. The GIF uses its original object key,
        // while the still-image previews use thumbnail keys, and each key is paired with the
        // message's encrypt key.
        CryptoImage cryptoImage = CryptoImageFactory.createWithKey(sms.isFromCollection && sms.sendState == 0 ? MediaFileManager.getInstance().getCollectionFilePath(0, gifMsgObj.originalObjectKey) : MediaFileManager.getInstance().getDialogFilePath(sms.dialogId, 0, gifMsgObj.originalObjectKey), gifMsgObj.encryptKey);
        ImageLoader2.getInstance().loadModuleGifCallback(contentImage.getContext(), cryptoImage, contentImage, R.drawable.nophotos, null);
    }

    private void showGroupInvitation(SGMediaObject.GroupInvitation invitation) {
        contentText.setVisibility(View.VISIBLE);
        String title = LocaleManager.getString(R.string.GroupInvitationTitle);
        // The format is filled with the inviter's nickname first and the group title second; this
        // lookup passes a string key alongside the resource id.
        String format = LocaleManager.getString("GroupInvitationTips", R.string.GroupInvitationTips);
        String desc = String.format(format, invitation.inviteFromNickName, invitation.groupTitle);
        contentText.setText("[" + title + "]" + desc);
    }

    private void showImage(LMessage locMsg1, SGMediaObject.Image imgMsgObj) {
        contentImage.setVisibility(View.VISIBLE);
        // Makes the same collection-or-dialog path choice as showGifImage, but uses the thumbnail
        // key and a still-bitmap load.
        CryptoImage cryptoImage = CryptoImageFactory.createWithKey(locMsg1.isFromCollection && locMsg1.sendState == 0 ? MediaFileManager.getInstance().getCollectionFilePath(1, imgMsgObj.thumbnailObjectKey) : MediaFileManager.getInstance().getDialogFilePath(locMsg1.dialogId, 1, imgMsgObj.thumbnailObjectKey), imgMsgObj.encryptKey);
        ImageLoader2.getInstance().loadModuleBitmapCallback(contentImage.getContext(), cryptoImage, contentImage, R.drawable.nophotos, 3, null);
    }

    private void showLink(SGMediaObject.Link object) {
        contentText.setVisibility(View.VISIBLE);

        StringBuilder content = new StringBuilder();
        content.append("[");
        content.append(LocaleManager.getString(R.string.Link));
        content.append("]");
        if (!TextUtils.isEmpty(object.title)) {
            content.append(object.title);
        } else if (!TextUtils.isEmpty(object.content)) {
            content.append(object.content);
        }
        contentText.setText(content.toString());
    }

    /**
     * Used when a ShareImage arrives directly rather than inside a message; it loads only from
     * imageUrl, with no local encrypted-file branch.
     */
    private void showShareImage(SGMediaObject.ShareImage object) {
        contentImage.setVisibility(View.VISIBLE);
        ImageLoader2.getInstance().loadUrlPlain(context, object.imageUrl, contentImage,
                R.drawable.nophotos);
    }

    private void showThirdImage(SGMediaObject.ThirdImg object) {
        contentImage.setVisibility(View.VISIBLE);
        ImageLoader2.getInstance().loadUrlPlain(getContext(), object.url, contentImage,
                R.drawable.nophotos);
    }

    private void showVideo(LMessage locMsg1, SGMediaObject.Video videoMsgObj) {
        // The video icon is turned on together with the thumbnail so the preview reads as a video.
        videoIcon.setVisibility(View.VISIBLE);

        contentImage.setVisibility(View.VISIBLE);
        CryptoImage cryptoImage = CryptoImageFactory.createWithKey(locMsg1.isFromCollection && locMsg1.sendState == 0 ? MediaFileManager.getInstance().getCollectionFilePath(1, videoMsgObj.thumbnailObjectKey) : MediaFileManager.getInstance().getDialogFilePath(locMsg1.dialogId, 1, videoMsgObj.thumbnailObjectKey), videoMsgObj.encryptKey);
        ImageLoader2.getInstance().loadModuleSimple(contentImage.getContext(), cryptoImage, contentImage, R.drawable.nophotos);
    }

    private void showShareLink(SGMediaObject.ShareLink object) {
        contentText.setVisibility(View.VISIBLE);
        StringBuilder content = new StringBuilder();
        content.append("[");
        content.append(LocaleManager.getString(R.string.Link));
        content.append("]");
        if (!TextUtils.isEmpty(object.title)) {
            content.append(object.title);
        } else if (!TextUtils.isEmpty(object.linkDescription)) {
            content.append(object.linkDescription);
        }
        contentText.setText(content.toString());
    }

    private void showShareImageMessage(LMessage msg, SGMediaObject.ShareImage object) {
        contentImage.setVisibility(View.VISIBLE);
        // A remote URL takes priority. Without one, the thumbnail is read from local storage,
        // which needs the message for its dialog id and collection state, so a null message with
        // no URL leaves the image view shown with nothing loaded.
        if (!TextUtils.isEmpty(object.imageUrl)) {
            String imageUri = object.imageUrl;
            ImageLoader2.getInstance().loadUrlPlain(context, imageUri, contentImage,
                    R.drawable.nophotos);
        } else if (msg != null) {
            CryptoImage cryptoImage = CryptoImageFactory.createWithKey(msg.isFromCollection && msg.sendState == 0 ? MediaFileManager.getInstance().getCollectionFilePath(1, object.thumbnailObjectKey) : MediaFileManager.getInstance().getDialogFilePath(msg.dialogId, 1, object.thumbnailObjectKey), object.encryptKey);
            ImageLoader2.getInstance().loadModuleBitmapCallback(contentImage.getContext(), cryptoImage, contentImage, R.drawable.nophotos, 3, null);
        }
    }

    private void showShareAuthImage(ShareImageObj object) {
        contentImage.setVisibility(View.VISIBLE);
        // Embedded bytes take priority over a URL; when neither is present the image view is shown
        // with nothing loaded.
        if (object.imageData != null && object.imageData.length > 0) {
            // Raw image bytes are written to a cache file first, then loaded from that path
            String path = MediaFileManager.getInstance().getShareFilePath(true, "image" + System.currentTimeMillis());
            MediaFileUtils.saveBitmapAsJpeg(object.imageData, path, null);
            ImageLoader2.getInstance().loadUrlPlain(context, path, contentImage,
                    R.drawable.nophotos);
        } else if (!TextUtils.isEmpty(object.image.imageUrl)) {
            // Passing null works here because the non-empty URL check above sends
            // showShareImageMessage down its URL branch, which never reads the message.
            showShareImageMessage(null, object.image);
        }
    }

    private void showShareAuthLink(ShareGameObj object) {
        contentText.setVisibility(View.VISIBLE);
        StringBuilder content = new StringBuilder();
        content.append("[");
        content.append(LocaleManager.getString(R.string.Link));
        content.append("]");
        if (!TextUtils.isEmpty(object.title)) {
            content.append(object.title);
        } else if (!TextUtils.isEmpty(object.text)) {
            content.append(object.text);
        }
        contentText.setText(content.toString());
    }

    /**
     * Sets the text as is, without the bracketed label that the other text previews add.
     */
    private void showText(SGMediaObject.ShareText object) {
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(object.text);
    }

    private void showShareAuthInvitation(ShareInvitationObj object) {
        contentText.setVisibility(View.VISIBLE);
        StringBuilder content = new StringBuilder();
        content.append("[");
        content.append(LocaleManager.getString(R.string.AppInvitation));
        content.append("]");
        if (!TextUtils.isEmpty(object.title)) {
            content.append(object.title);
        } else if (!TextUtils.isEmpty(object.text)) {
            content.append(object.text);
        }
        contentText.setText(content.toString());
    }

    private void initViews() {
        setContentView(R.layout.dialog_forward_confirm);
        avatarImage = (ImageView) findViewById(R.id.iv_dialog_forward_confirm_avatar);
        targetNameText = (TextView) findViewById(R.id.tv_dialog_forward_confirm_targetname);
        groupCountText = (TextView) findViewById(R.id.tv_dialog_forward_confirm_groupcount);
        contentText = (TextView) findViewById(R.id.tv_dialog_forward_confirm_text);
        contentImage = (ImageView) findViewById(R.id.iv_dialog_forward_confirm_image);
        videoIcon = (ImageView) findViewById(R.id.iv_dialog_forward_confirm_video);
        inputEdit = (EditText) findViewById(R.id.et_dialog_forward_confirm_input);
        cancelText = (TextView) findViewById(R.id.tv_dialog_forward_confirm_cancel);
        sendText = (TextView) findViewById(R.id.tv_dialog_forward_confirm_send);

        // Only Send and Cancel get this listener, so the else branch in onClick is reached only by
        // Cancel.
        sendText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void bindDialog(long dialogId) {
        // Ids above this threshold belong to groups
        boolean isGroup = dialogId > 10000000000L;
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
        // Groups show their title and member count, while other ids show a display name and hide
        // the count view.
        if (isGroup) {
            MessageUtils.loadImageInto(avatarImage, dialog.smallAvatarUrl, R.drawable.default_group_icon);
            targetNameText.setText(dialog.dialogTitle);
            groupCountText.setVisibility(View.VISIBLE);
            // The member count is formatted into the localized string and then wrapped in
            // parentheses; a count of 12 gives "(" + the formatted text + ")".
            groupCountText.setText("(" + String.format(LocaleManager.getString(R.string.JoinGroupMemberCount), dialog.totalMemberNumber) + ")");
        } else {
            MessageUtils.loadImageInto(avatarImage, dialog.smallAvatarUrl, R.drawable.default_user_icon);
            targetNameText.setText(DialogCenter.getInstance().getDisplayName(dialogId, dialogId));
            groupCountText.setVisibility(View.GONE);
        }
    }

    private void showContent(boolean merge, Object content) {
        contentText.setVisibility(View.GONE);
        contentImage.setVisibility(View.GONE);
        videoIcon.setVisibility(View.GONE);
        inputEdit.setText("");

        // Dispatch is by runtime type. The merge flag matters only for an ArrayList, which is
        // treated as forwarded messages, and any unmatched type leaves the preview empty.
        if (content instanceof SGMediaObject.Link) {
            showLink((SGMediaObject.Link) content);
        } else if (content instanceof SGMediaObject.ShareImage) {
            showShareImage((SGMediaObject.ShareImage) content);
        } else if (content instanceof SGMediaObject.File) {
            showFile((SGMediaObject.File) content);
        } else if (content instanceof ShareGameObj) {
            showShareAuthLink((ShareGameObj) content);
        } else if (content instanceof ShareTextObj) {
            // Hands the share object's text field to showText, which takes a ShareText.
            showText(((ShareTextObj) content).text);
        } else if (content instanceof ShareImageObj) {
            showShareAuthImage((ShareImageObj) content);
        } else if (content instanceof ShareInvitationObj) {
            showShareAuthInvitation((ShareInvitationObj) content);
        } else if (content instanceof SGMediaObject.GroupInvitation) {
            showGroupInvitation((SGMediaObject.GroupInvitation) content);
        } else if (content instanceof SGMediaObject.Contact) {
            showContact((SGMediaObject.Contact) content);
        } else if (content instanceof ArrayList) {
            showMessages(merge, content);
        }
    }

    @Override
    public void onClick(View view) {
        // Send trims the input and lets the callback decide: the dialog closes only when it
        // returns true, and with no callback the tap has no effect.
        if (view.getId() == R.id.tv_dialog_forward_confirm_send) {
            if (sendCallback != null) {
                String input = inputEdit.getText().toString().trim();
                if (sendCallback.onSend(input)) {
                    dismiss();
                }
            }
        } else {
            dismiss();
        }
    }

    /**
     * Entry point for non-merged forwarding; merge is always false.
     */
    public void showForward(long dialogId, Object content, OnSendListener callback) {
        showForwardWithCallback(dialogId, false, content, callback);
    }

    /**
     * Replaces any earlier callback and refills the header and preview on every call, so one
     * instance can be shown again for a different target.
     */
    public void showForwardWithCallback(long dialogId, boolean merge, Object content, OnSendListener callback) {
        sendCallback = callback;
        bindDialog(dialogId);
        showContent(merge, content);
    }
}
