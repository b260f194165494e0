/*
 * Builds the LMessage records the chat layer stores and sends: outgoing media messages, local tip
 * and notification rows, and conversions to and from related beans. Most outgoing builders start
 * from createBaseMessage, which fills in sender, time, initial states, the dialog's
 * burn-after-reading flag and ids. They then mark the message as media awaiting upload, set the
 * media constructor, serialize the media object into mediaAttribute and sometimes set a local
 * filePath. Tip and notification rows skip createBaseMessage and assign ids directly. The class
 * keeps no state; it reads the current user, dialog center and object-key generator singletons.
 */
package org.sydetix.mediacache;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.oss.AliyunManager;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;

public class MessageFactory {

    /**
     * The key is written onto the caller's audio object before it is serialized, so the key
     * travels inside mediaAttribute and the caller's object is changed too.
     */
    public static LMessage createAudioMessage(long destUin, SGMediaObject.Audio audio) {
        audio.encryptKey = IsaacCipher.Companion.generateKey();
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Audio.constructor;
        message.mediaAttribute = audio.toJSONString();
        // The local path comes from the destination, a fixed type argument and the audio object
        // key, so the key must already be set on the audio object.
        message.filePath = MediaFileManager.getInstance().getMediaFilePath(destUin, 2, audio.audioObjectKey);
        return message;
    }

    /**
     * Common starting point for outgoing messages; sendState and readState get fixed initial
     * values that some callers overwrite, as createVoiceChatMessage does.
     */
    public static LMessage createBaseMessage(long destUin, String postContent) {

        LMessage message = new LMessage();
        message.sendState = 3;
        message.readState = 0;
        message.msgSendTime = System.currentTimeMillis();
        message.srcUin = CurrentUserManager.getInstance().getUin();
        message.destUin = destUin;
        message.msgPostContent = postContent;
        message.isOut = true;
        message.senderCategory = 8;
        message.msgCategory = 1;
        LDialog ss = DialogCenter.getInstance().getOrCreateDialog(destUin);
        // A null dialog counts as burn-after-reading off.
        message.burnAfterReadingFlag = null != ss && ss.burnAfterReadingFlag;
        // Runs only after sender, receiver and time are filled in, as the last step before
        // returning.
        message.initDialogIdAndLocalId();
        return message;
    }

    /**
     * Local tip row with no sender set; senderCategory 1 here differs from the 8 used for
     * user-sent messages.
     */
    public static LMessage createNewFriendTipsMessage(long destUin) {

        LMessage message = new LMessage();
        message.senderCategory = 1;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalRPC.NewFriendTips.constructor;
        message.destUin = destUin;
        message.msgSendTime = System.currentTimeMillis();
        message.initDialogIdAndLocalId();
        // msgId mirrors the generated localId, and dialogId is then forced to destUin, replacing
        // whatever the init call assigned.
        message.msgId = message.localId;
        message.dialogId = destUin;
        return message;
    }

    public static LMessage createChatRecordMessage(long destUin, SGMediaObject.ChatRecord chatRecord) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.ChatRecord.constructor;
        message.mediaAttribute = chatRecord.toJSONString();
        // Unlike the other builders, this one also keeps the live ChatRecord object on the message
        // beside its JSON form.
        message.mediaObject = chatRecord;
        return message;
    }

    public static LMessage createContactMessage(long destUin, SGMediaObject.Contact contack) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Contact.constructor;
        message.mediaAttribute = contack.toJSONString();
        return message;
    }

    /**
     * No send time and no init call; localId and msgId are fixed at 1, so every such row for a
     * dialog carries the same ids.
     */
    public static LMessage createEncryptNotificationMessage(long destUin) {
        LMessage message = new LMessage();
        message.senderCategory = 1;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalRPC.EncryptNotification.constructor;
        message.destUin = destUin;
        message.localId = 1;
        message.msgId = 1;
        message.dialogId = destUin;
        return message;
    }

    public static LMessage createFileMessage(long destUin, SGMediaObject.File file) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.File.constructor;
        // The caller's fileKey holds the local path; it is saved here before fileKey is replaced
        // by a new remote object key below.
        message.filePath = file.fileKey;

        // objectFile is the same object as file, so these edits change the caller's File too.
        SGMediaObject.File objectFile = file;
        // Keeps only the text after the last dot, lowercased: "Report.PDF" becomes "pdf" and
        // "a.tar.gz" becomes "gz"; an extension with no dot is left as is.
        if (!TextUtils.isEmpty(file.extension) && file.extension.contains(".")) {
            objectFile.extension = file.extension.substring(file.extension.lastIndexOf(".") + 1).toLowerCase();
        }
        objectFile.fileKey = AliyunManager.getInstance().generateObjectKey();
        // The JSON carries the new remote key, while filePath keeps the original local one.
        message.mediaAttribute = objectFile.toJSONString();
        return message;
    }

    public static LMessage createStoreGoodsMessage(long destUin, SGMediaObject.SGStoreGoods store) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.SGStoreGoods.constructor;
        message.mediaAttribute = store.toJSONString();
        return message;
    }

    public static LMessage createGroupInvitationMessage(long destUin, SGMediaObject.GroupInvitation groupInvitation) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.GroupInvitation.constructor;
        message.mediaAttribute = groupInvitation.toJSONString();
        return message;
    }

    /**
     * isReaded is passed through to buildImageObject, which picks the image subclass.
     */
    public static LMessage createImageMessage(long destUin, String fileName, boolean isReaded) {

        LMessage message = createBaseMessage(destUin, "");
        SGMediaObject.Image image = buildImageObject(fileName, isReaded);
        message.mediaFlag = true;
        message.uploadFlag = true;
        // Taken from the object rather than a class constant, so the subclass chosen in
        // buildImageObject decides the constructor.
        message.mediaConstructor = image.getConstructor();
        message.mediaAttribute = image.toJSONString();
        message.filePath = fileName;
        return message;
    }

    public static LMessage createLinkMessage(long destUin, SGMediaObject.Link link) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Link.constructor;
        message.mediaAttribute = link.toJSONString();
        return message;
    }

    public static LMessage createLocationMessage(long destUin, String fileName, SGMediaObject.Location location) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Location.constructor;
        message.mediaAttribute = location.toJSONString();
        message.filePath = fileName;
        return message;
    }

    public static LMessage createAppInvitationMessage(long destUin, SGMediaObject.AppInvitation appInvitation){
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.AppInvitation.constructor;
        message.mediaAttribute = appInvitation.toJSONString();
        return message;
    }

    public static LMessage createShareLinkMessage(long destUin, SGMediaObject.ShareLink shareLink) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.ShareLink.constructor;
        message.mediaAttribute = shareLink.toJSONString();
        return message;
    }


    public static LMessage createShareTextMessage(long destUin, SGMediaObject.ShareText shareText) {
        // The share text goes both into the post content and into the serialized attribute.
        LMessage message = createBaseMessage(destUin, shareText.text);
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = shareText.getConstructor();
        message.mediaAttribute = shareText.toJSONString();
        return message;
    }

    /**
     * Picks one of three image variants and fills keys, extension, size and a fresh encryption
     * key.
     */
    private static SGMediaObject.Image buildImageObject(String fileName, boolean isReaded) {

        String originalObjectKey = AliyunManager.getInstance().generateObjectKey();
        String extension = MediaFileManager.getInstance().getExtension(fileName);
        SGMediaObject.Image image = null;
        String thumbnailObjectKey = "";
        // When isReaded is true, a ShareImage with a thumbnail key is made without checking for
        // GIF content.
        if (isReaded) {
            thumbnailObjectKey = AliyunManager.getInstance().generateObjectKey();
            image = new SGMediaObject.ShareImage();
        }else if(!ImageUtils.getEncryptedImageType(fileName, null).equals("gif")){
            thumbnailObjectKey = AliyunManager.getInstance().generateObjectKey();
            image = new SGMediaObject.Image();
        }else {
            // GIFs are sent without a separate thumbnail
            image = new SGMediaObject.GifImage();
            extension = ".gif";
        }
        // For the GIF branch this stays the empty string.
        image.thumbnailObjectKey = thumbnailObjectKey;
        image.originalObjectKey = originalObjectKey;
        image.extension = extension;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image bounds without decoding pixels; if the file cannot be decoded,
        // Android reports -1 for width and height, and those values are stored as is.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);

        image.width = options.outWidth;
        image.height = options.outHeight;
        image.encryptKey = IsaacCipher.Companion.generateKey();
        return image;
    }

    public static LMessage createSendFailTipsMessage(long destUin) {
        LMessage message = new LMessage();
        message.senderCategory = 1;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalRPC.SendFailTipsNotification.constructor;
        message.destUin = destUin;
        message.msgSendTime = System.currentTimeMillis();
        message.initDialogIdAndLocalId();
        message.msgId = message.localId;
        message.dialogId = destUin;
        return message;
    }

    /**
     * Makes a media-free copy, leaving the source message untouched.
     */
    public static LMessage toPlainMessage(LMessage base) {
        LMessage message = new LMessage();
        message.copy(base);
        message.mediaFlag = false;
        // Runs after mediaFlag is cleared but while mediaConstructor and mediaAttribute still hold
        // the media values, which the template text can draw on.
        message.msgPostContent = MessageUtils.getTemplateText(message);
        message.mediaAttribute = "";
        message.mediaConstructor = 0;
        return message;
    }

    public static SGMediaObject.ThirdImg toThirdImg(GifImgBean gifImgBean) {
        SGMediaObject.ThirdImg thirdImg = new SGMediaObject.ThirdImg();
        thirdImg.fixedUrl = gifImgBean.fixedUrl;
        thirdImg.url = gifImgBean.url;
        // The extension is fixed to ".gif" whatever the source URL points to.
        thirdImg.extension = ".gif";
        thirdImg.height = gifImgBean.height;
        thirdImg.width = gifImgBean.width;
        thirdImg.size = gifImgBean.size;
        return thirdImg;
    }

    public static LMessage createGifMessage(long destUin, GifImgBean imgBean) {
        return createThirdImgMessage(destUin, toThirdImg(imgBean));
    }

    public static LMessage createThirdImgMessage(long destUin, SGMediaObject.ThirdImg thirdImg) {
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = thirdImg.getConstructor();
        message.mediaAttribute = thirdImg.toJSONString();
        // filePath holds the remote fixed URL rather than a local file.
        message.filePath = thirdImg.fixedUrl;
        return message;
    }

    /**
     * Uses senderCategory 8 like user messages but skips createBaseMessage; ids are fixed at 5 and
     * no send time is set.
     */
    public static LMessage createUnreadMsgNotificationMessage(long toUid, SGLocalRPC.UnreadMsgNotification unreadMsgNotification) {
        LMessage message = new LMessage();
        message.senderCategory = 8;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalRPC.UnreadMsgNotification.constructor;
        // Serialized with fastjson directly instead of a toJSONString method on the object.
        message.mediaAttribute = JSON.toJSONString(unreadMsgNotification);
        message.destUin = toUid;
        message.localId = 5;
        message.msgId = 5;
        message.dialogId = toUid;
        return message;
    }

    public static LMessage createVideoMessage(long destUin, String videoFilePath, String during) {
        // Two separate object keys are generated, one for the video and one for its thumbnail.
        String objectKey = AliyunManager.getInstance().generateObjectKey();
        String thumbnailKey = AliyunManager.getInstance().generateObjectKey();

        SGMediaObject.Video video = new SGMediaObject.Video();
        video.videoObjectKey = objectKey;
        video.thumbnailObjectKey = thumbnailKey;
        video.during = during;
        // The extension is always ".mp4", whatever the input file is.
        video.extension = ".mp4";
        video.encryptKey = IsaacCipher.Companion.generateKey();
        LMessage message = createBaseMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Video.constructor;
        message.mediaAttribute = video.toJSONString();
        message.filePath = videoFilePath;
        return message;
    }

    public static LMessage createVoiceChatMessage(long toUid, boolean income, String voiceFile, int length) {
        LMessage message = createBaseMessage(toUid, "");
        // msgId copies the localId produced by createBaseMessage.
        message.msgId = message.localId;
        // For an incoming call the direction is flipped: the peer becomes sender and the current
        // user the receiver.
        if (income) {
            message.isOut = false;
            message.srcUin = toUid;
            message.destUin = CurrentUserManager.getInstance().getUin();
        }

        LDialog ss = DialogCenter.getInstance().getOrCreateDialog(toUid);
        if (null != ss && ss.burnAfterReadingFlag) {
            message.burnAfterReadingTime = ss.burnAfterReadingTime;
            // The reading deadline is the burn time added to the server clock; for example a
            // burnAfterReadingTime of 10000 and a server time T gives T + 10000.
            message.msgReadingTime = message.burnAfterReadingTime + NettyEndpoint.getInstance().getServerTimeMillis();
        }

        message.mediaFlag = true;
        message.uploadFlag = true;

        // Overrides the initial states set by createBaseMessage.
        message.sendState = 1;
        message.receiveState = 1;

        message.mediaConstructor = SGMediaObject.VoiceChat.constructor;

        SGMediaObject.VoiceChat voiceChat = new SGMediaObject.VoiceChat();
        // The voice file path is stored in text and the length in stringId.
        voiceChat.text = voiceFile;
        voiceChat.stringId = length;
        message.mediaAttribute = voiceChat.toJSONString();

        return message;
    }

    /**
     * Rebuilds a local message from a ChatMsgItem; send, read and upload states keep the LMessage
     * defaults.
     */
    public static LMessage fromChatMsgItem(long dialogUid, SGMediaObject.ChatMsgItem chatMsgItem) {
        LMessage message = new LMessage();
        // localId and msgId both take the item's msgId.
        message.localId = chatMsgItem.msgId;
        message.msgId = chatMsgItem.msgId;
        message.dialogId = dialogUid;
        message.srcUin = chatMsgItem.srcId;
        message.destUin = chatMsgItem.destId;
        message.mediaConstructor = chatMsgItem.mediaConstructor;
        message.mediaAttribute = chatMsgItem.mediaAttribute;
        message.msgPreContent = chatMsgItem.msgPreContent;
        message.msgPostContent = chatMsgItem.msgPostContent;
        message.msgSendTime = chatMsgItem.msgSendTime;
        // A constructor of 0 means no media, matching the 0 that toPlainMessage assigns.
        message.mediaFlag = message.mediaConstructor != 0;

        return message;
    }

    public static ReferenceDialogMessage toReferenceDialogMessage(LMessage message) {
        ReferenceDialogMessage referenceDialogMessage = new ReferenceDialogMessage();
        referenceDialogMessage.msgId = message.msgId;
        referenceDialogMessage.srcUin = message.srcUin;
        SGLocalRPC.LUser sourceUser = DialogCenter.getInstance().getUser(message.srcUin);
        // An unknown user gives an empty name rather than null; the same holds for the receiver
        // below.
        referenceDialogMessage.srcName = null != sourceUser ? sourceUser.name : "";
        referenceDialogMessage.destUin = message.destUin;
        SGLocalRPC.LUser destUser = DialogCenter.getInstance().getUser(message.destUin);
        referenceDialogMessage.destName = null != destUser ? destUser.name : "";
        referenceDialogMessage.msgPreContent = message.msgPreContent;
        referenceDialogMessage.msgPostContent = message.msgPostContent;
        referenceDialogMessage.mediaFlag = message.mediaFlag;
        referenceDialogMessage.mediaConstructor = message.mediaConstructor;
        referenceDialogMessage.mediaAttribute = message.mediaAttribute;
        referenceDialogMessage.msgSendTime = message.msgSendTime;

        return referenceDialogMessage;
    }
}
