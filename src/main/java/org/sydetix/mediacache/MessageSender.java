/*
 * Turns outgoing chat messages into stored records, uploaded media and encrypted RPC requests, and
 * reports each step through EventBus. Public entry points build an LMessage, and sendMessage saves
 * it with the dialog's top-message fields, then either starts the send pipeline at once or first
 * fetches the dialog's AES key. Each pipeline runs MediaPreparer on a new thread to copy, encrypt
 * and upload media, then SendSubscriber encrypts the content fields, sends the request and writes
 * the server's msgId and send time back on success. Failures in media preparation, key fetching
 * and the server reply go through markSendFailed, which writes state 2.
 */
package org.sydetix.mediacache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Message;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.MsgFactory;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.dao.shareauth.share.ShareGameObj;
import org.sydetix.dao.shareauth.share.ShareImageObj;
import org.sydetix.dao.shareauth.share.ShareInvitationObj;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.im.sdk.GameUtils;
import org.sydetix.lite.R;
import org.sydetix.helper.CompressionTool;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.applog.DialogMessageProcessor;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.payment.model.SendStatus;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.sgnet.SGPrivateChatRpc;

/**
 * Process-wide sender reached through getInstance. It keeps no fields, so all per-message state
 * lives on the LMessage and LDialog records that are passed between the pipeline stages and the
 * stores.
 */
public class MessageSender {
    /**
     * Returns the one instance held by SingletonHolder. The JVM creates that instance the first
     * time the holder class is used, which happens through this call.
     */
    public static MessageSender getInstance() {
        return SingletonHolder.instance;
    }

    private MessageSender() {
    }

    /**
     * Wraps a single message in its own Flowable, so every call builds a separate stream.
     * subscribeOn(newThread) runs the emission and the MediaPreparer map on a fresh thread.
     * observeOn(newThread) then hands the prepared message to SendSubscriber on another fresh
     * thread, so file work and the RPC never run on the caller's thread.
     */
    private void startSendPipeline(final LMessage message) {
        Flowable.create(new FlowableOnSubscribe<LMessage>() {
            @Override
            public void subscribe(FlowableEmitter<LMessage> e) throws Exception {
                // The emitter completes right after its one item, so each stream carries exactly
                // one message and then reaches SendSubscriber.onComplete.
                e.onNext(message);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).map(new MediaPreparer())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new SendSubscriber());
    }

    /**
     * Final stage of each pipeline. It builds the encrypted request for a prepared message and
     * hands it to NettyEndpoint. The reply is handled asynchronously in the NetCallback, after
     * onNext has already returned.
     */
    private class SendSubscriber implements Subscriber<LMessage> {
        private Subscription s;

        @Override
        public void onSubscribe(Subscription s) {
            // The subscription is kept so onNext can request again after each message.
            this.s = s;
            LogUtils.error("====== 消息发送  =======", "  开始  ");
            // Requests without limit. With the single-item stream built by startSendPipeline, this
            // lets the one message flow through at once without the BUFFER strategy holding it.
            this.s.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(final LMessage msg) {
            LogUtils.error("====== 消息发送  ======= ", "组装数据发送服务器 开始 localId = " + msg.localId + " / 状态码：" + msg.sendState);
            try {
                // Only messages whose sendState is 3 are sent. A message that MediaPreparer passed
                // through markSendFailed now has state 2, so it falls through to the log and
                // request below without any RPC.
                if (msg.sendState == 3) {
                    // The dialog supplies aesKey and aesIV for every encrypted field. It is also
                    // captured by the reply callback, which updates its top-message time and
                    // status.
                    final LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(msg.dialogId);
                    GeneratedMessageV3 gmsg = null;
                    // Dialog ids above 10000000000 take the group-chat requests, with destUin as
                    // the group id. All other ids take the private-chat requests, with destUin as
                    // the destination. forwardMessage uses the same threshold.
                    boolean isGroupMessage = msg.dialogId > 10000000000L;
                    if (isGroupMessage) {
                        // Category 1 builds a plain send request and category 2 a reply request.
                        // The two differ only in the referenced-message fields appended for
                        // category 2.
                        if (msg.msgCategory == 1) {
                            SGGroupChatRpc.SendGroupChatMessageReq.Builder builder = SGGroupChatRpc.SendGroupChatMessageReq.newBuilder();
                            builder.setGroupId(msg.destUin);
                            builder.setLocalId(msg.localId);
                            // Pre content, post content and media attribute are each encrypted
                            // with the dialog's AES key and IV. mediaFlag and mediaConstructor are
                            // set unencrypted.
                            builder.setMsgPreContent(MediaFileUtils.encryptContent(msg.msgPreContent, dialog.aesKey, dialog.aesIV));
                            builder.setMsgPostContent(MediaFileUtils.encryptContent(msg.msgPostContent, dialog.aesKey, dialog.aesIV));
                            builder.setMediaFlag(msg.mediaFlag);
                            builder.setMediaConstructor(msg.mediaConstructor);
                            builder.setMediaAttribute(MediaFileUtils.encryptContent(msg.mediaAttribute, dialog.aesKey, dialog.aesIV));
                            // atList is optional and is added only when non-null, so a group
                            // message without mentions carries an empty repeated at field.
                            if (msg.atList != null) builder.addAllAt(msg.atList);
                            gmsg = builder.build();
                        } else if (msg.msgCategory == 2) {
                            SGGroupChatRpc.ReplyGroupChatMessageReq.Builder builder = SGGroupChatRpc.ReplyGroupChatMessageReq.newBuilder();
                            builder.setGroupId(msg.destUin);
                            builder.setLocalId(msg.localId);
                            builder.setMsgPreContent(MediaFileUtils.encryptContent(msg.msgPreContent, dialog.aesKey, dialog.aesIV));
                            builder.setMsgPostContent(MediaFileUtils.encryptContent(msg.msgPostContent, dialog.aesKey, dialog.aesIV));
                            builder.setMediaFlag(msg.mediaFlag);
                            builder.setMediaConstructor(msg.mediaConstructor);
                            builder.setMediaAttribute(MediaFileUtils.encryptContent(msg.mediaAttribute, dialog.aesKey, dialog.aesIV));
                            if (msg.atList != null) builder.addAllAt(msg.atList);
                            // Reply requests copy the referenced message's id, sender, destination
                            // and media fields from referenceMsg, which must be set for category
                            // 2; sendTextWithReference sets it. The referenced content and
                            // attribute are encrypted with the same dialog key as the new message.
                            builder.setMsgIdReferenced(msg.referenceMsg.msgId);
                            builder.setMsgSrcIdReferenced(msg.referenceMsg.srcUin);
                            builder.setMsgDestIdReferenced(msg.referenceMsg.destUin);
                            builder.setMsgPreContentReferenced(MediaFileUtils.encryptContent(msg.referenceMsg.msgPreContent, dialog.aesKey, dialog.aesIV));
                            builder.setMsgPostContentReferenced(MediaFileUtils.encryptContent(msg.referenceMsg.msgPostContent, dialog.aesKey, dialog.aesIV));
                            builder.setMediaFlagReferenced(msg.referenceMsg.mediaFlag);
                            builder.setMediaConstructorReferenced(msg.referenceMsg.mediaConstructor);
                            builder.setMediaAttributeReferenced(MediaFileUtils.encryptContent(msg.referenceMsg.mediaAttribute, dialog.aesKey, dialog.aesIV));
                            gmsg = builder.build();
                        }
                    } else {
                        if (msg.msgCategory == 1) {
                            // The private requests mirror the group ones, with setDestId in place
                            // of setGroupId. Unlike the group requests, neither private request
                            // attaches atList.
                            SGPrivateChatRpc.SendPrivateChatMessageReq.Builder builder = SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder();
                            builder.setDestId(msg.destUin);
                            builder.setLocalId(msg.localId);
                            builder.setMsgPreContent(MediaFileUtils.encryptContent(msg.msgPreContent, dialog.aesKey, dialog.aesIV));
                            builder.setMsgPostContent(MediaFileUtils.encryptContent(msg.msgPostContent, dialog.aesKey, dialog.aesIV));
                            builder.setMediaFlag(msg.mediaFlag);
                            builder.setMediaConstructor(msg.mediaConstructor);
                            builder.setMediaAttribute(MediaFileUtils.encryptContent(msg.mediaAttribute, dialog.aesKey, dialog.aesIV));

                            gmsg = builder.build();
                        } else if (msg.msgCategory == 2) {
                            SGPrivateChatRpc.ReplyPrivateChatMessageReq.Builder builder = SGPrivateChatRpc.ReplyPrivateChatMessageReq.newBuilder();
                            builder.setDestId(msg.destUin);
                            builder.setLocalId(msg.localId);
                            builder.setMsgPreContent(MediaFileUtils.encryptContent(msg.msgPreContent, dialog.aesKey, dialog.aesIV));
                            builder.setMsgPostContent(MediaFileUtils.encryptContent(msg.msgPostContent, dialog.aesKey, dialog.aesIV));
                            builder.setMediaFlag(msg.mediaFlag);
                            builder.setMediaConstructor(msg.mediaConstructor);
                            builder.setMediaAttribute(MediaFileUtils.encryptContent(msg.mediaAttribute, dialog.aesKey, dialog.aesIV));
                            builder.setMsgIdReferenced(msg.referenceMsg.msgId);
                            builder.setMsgSrcIdReferenced(msg.referenceMsg.srcUin);
                            builder.setMsgDestIdReferenced(msg.referenceMsg.destUin);
                            builder.setMsgPreContentReferenced(MediaFileUtils.encryptContent(msg.referenceMsg.msgPreContent, dialog.aesKey, dialog.aesIV));
                            builder.setMsgPostContentReferenced(MediaFileUtils.encryptContent(msg.referenceMsg.msgPostContent, dialog.aesKey, dialog.aesIV));
                            builder.setMediaFlagReferenced(msg.referenceMsg.mediaFlag);
                            builder.setMediaConstructorReferenced(msg.referenceMsg.mediaConstructor);
                            builder.setMediaAttributeReferenced(MediaFileUtils.encryptContent(msg.referenceMsg.mediaAttribute, dialog.aesKey, dialog.aesIV));
                            gmsg = builder.build();
                        }
                    }

                    LogUtils.error("====== 消息发送  ======= ", "发送服务器 " + msg.localId + " 是否群聊 " + isGroupMessage);

                    // The tag passed to createWithTag is "msg" followed by the local id. For
                    // example, local id 57 gives "msg57".
                    MsgFactory.MsgHeader pack = MsgFactory.createWithTag(gmsg, "msg" + msg.localId, msg.destUin);
                    // The request is asynchronous: the callback below runs when the server
                    // answers. For a message that got this far, it decides success or failure,
                    // except when building the request throws.
                    NettyEndpoint.getInstance().sendRequest(pack, new NetCallback<Message>() {
                        @Override
                        public void callback(Response response) {
                            // A reply counts as success only when it exists and its errorCode is
                            // 0. A null response or any non-zero code marks the message failed.
                            if (response != null && response.errorCode == 0) {
                                Message res = response.resp;
                                // Both values stay 0 if the reply matches none of the five
                                // response types checked below. The message is then still stored
                                // with sendState 1 and msgId 0.
                                long msgId = 0, sendTime = 0;
                                if (res instanceof SGGroupChatRpc.SendGroupChatMessageResp) {
                                    SGGroupChatRpc.SendGroupChatMessageResp r = (SGGroupChatRpc.SendGroupChatMessageResp) res;
                                    msgId = r.getMsgId();
                                    sendTime = r.getMsgSendTime();
                                } else if (res instanceof SGGroupChatRpc.ReplyGroupChatMessageResp) {
                                    SGGroupChatRpc.ReplyGroupChatMessageResp r = (SGGroupChatRpc.ReplyGroupChatMessageResp) res;
                                    msgId = r.getMsgId();
                                    sendTime = r.getMsgSendTime();
                                } else if (res instanceof SGGroupChatRpc.ForwardMessageToGroupChatResp) {
                                    SGGroupChatRpc.ForwardMessageToGroupChatResp r = (SGGroupChatRpc.ForwardMessageToGroupChatResp) res;
                                    msgId = r.getMsgId();
                                    sendTime = r.getMsgSendTime();
                                } else if (res instanceof SGPrivateChatRpc.SendPrivateChatMessageResp) {
                                    SGPrivateChatRpc.SendPrivateChatMessageResp r = (SGPrivateChatRpc.SendPrivateChatMessageResp) response.getResp();
                                    msgId = r.getMsgId();
                                    sendTime = r.getMsgSendTime();
                                } else if (res instanceof SGPrivateChatRpc.ReplyPrivateChatMessageResp) {
                                    SGPrivateChatRpc.ReplyPrivateChatMessageResp r = (SGPrivateChatRpc.ReplyPrivateChatMessageResp) response.getResp();
                                    msgId = r.getMsgId();
                                    sendTime = r.getMsgSendTime();
                                }

                                LogUtils.error("====== 消息发送 ======= ", " 服务器回包成功 " + msgId + " 回包时间 " + sendTime
                                        + " 总耗时: " + (System.currentTimeMillis() - msg.msgSendTime));
                                // The server's msgId and send time replace the local values, so
                                // msgSendTime switches from the local clock to server time. The
                                // elapsed time in the log above is computed before this overwrite.
                                msg.msgId = msgId;
                                msg.msgSendTime = sendTime;
                                // State 1 marks the message accepted by the server.
                                // updateSendResult persists it, and the ChatEvent with type 2 is
                                // the same event markSendFailed posts when a message's state
                                // changes.
                                msg.sendState = 1;
                                MessageStore.getInstance().updateSendResult(msg);
                                EventBus.getDefault().post(new ChatEvent(msg.dialogId, 2, msg));
                            } else {
                                markSendFailed(msg);
                                if (response != null) {
                                    LogUtils.error("====== 消息发送 ======= ", " 服务器回包失败 " + response.errorCode);
                                    // Only the blocked-dialog error adds extra output. A separate
                                    // tips message is created, saved as a new message and
                                    // announced with ChatEvent type 1, the same type updateDialog
                                    // posts for newly stored messages. Other error codes are only
                                    // logged.
                                    if (response.errorCode == ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode()) {
                                        LMessage failTipsMessage = MessageFactory.createSendFailTipsMessage(msg.dialogId);
                                        MessageStore.getInstance().saveNewMessage(failTipsMessage);
                                        EventBus.getDefault().post(new ChatEvent(failTipsMessage.dialogId,
                                                1, failTipsMessage));
                                    }
                                }
                            }
                            // Runs for success and failure alike, so the dialog's top-message time
                            // and status follow the message. On success the list gets the server
                            // time and state 1, and on failure state 2. DialogChangeEvent(0L, 9)
                            // is the same event sendMessage posts after a failed key fetch.
                            dialog.topMessageSendTime = msg.msgSendTime;
                            dialog.topMsgStatus = msg.sendState;
                            DialogCenter.getInstance().saveDialog(dialog);
                            EventBus.getDefault().post(new DialogChangeEvent(0L, 9));
                        }
                    });
                }
                LogUtils.error("====== 消息发送  ======= ", "消息已发送 执行下一条数据");
            } catch (Exception e) {
                // Errors while building or sending the request are logged, and the message is
                // marked failed.
                LogUtils.error(" 消息发送失败!!! \n" + e.getMessage() + "\n" + Log.getStackTraceString(e));
                LogCache.getInstance().logException("SendMsg", e);
                markSendFailed(msg);
            }
            // Requests one more item after each message, whether it was sent, skipped or failed.
            // Since each pipeline holds one message, this does not hold anything back.
            s.request(1);
        }

        @Override
        public void onError(Throwable e) {
            // An error signalled by the stream is only logged. No send state is written here, so a
            // message lost this way keeps whatever state it had.
            LogUtils.error("====== 消息发送  =======", "  错误  " + e.getMessage());
        }

        @Override
        public void onComplete() {
            LogUtils.error("====== 消息发送  =======", "  完成  ");
        }
    }

    /**
     * Runs before the RPC and puts each media object where the receiver can fetch it. Every
     * failure path calls markSendFailed and returns the message, so SendSubscriber skips it. An
     * exception thrown here is logged and the message is marked failed as well.
     */
    private class MediaPreparer implements Function<LMessage, LMessage> {
        /**
         * Splits into two paths. Forwarded messages reuse the source media under newly generated
         * object keys. Other media messages prepare local encrypted copies and upload them under
         * the keys already in their attribute. A non-forwarded message with mediaConstructor 0
         * passes through untouched.
         */
        @Override
        public LMessage apply(LMessage msg) throws Exception {
            try {
                // Forward path: the source's object keys are read from the attribute, and each
                // file is given a new key in this dialog. The cloud object is then copied, or the
                // local file re-uploaded, and the attribute is rewritten with the new keys.
                if (msg.isForward) {
                    LogUtils.error("====== 消息发送  =======", " 处理转发 文件 : " + msg.localId);
                    ///转发文件上传阿里云
                    String thumbKey = "";
                    String originKey = "";
                    // Which keys exist depends on the type. Video has a thumbnail and an original,
                    // a file only an original, a location only a thumbnail, and a chat record
                    // neither. Every other constructor is read as an Image with both. An empty key
                    // skips its copy step below.
                    if (msg.mediaConstructor == SGMediaObject.Video.constructor) {
                        SGMediaObject.Video v = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        thumbKey = v.thumbnailObjectKey;
                        originKey = v.videoObjectKey;
                    } else if (msg.mediaConstructor == SGMediaObject.File.constructor) {
                        SGMediaObject.File f = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        originKey = f.fileKey;
                    } else if (msg.mediaConstructor == SGMediaObject.Location.constructor) {
                        SGMediaObject.Location l = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        thumbKey = l.thumbnailObjectKey;
                    } else if (msg.mediaConstructor == SGMediaObject.ChatRecord.constructor) {
                    } else {
                        SGMediaObject.Image image = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        thumbKey = image.thumbnailObjectKey;
                        originKey = image.originalObjectKey;
                    }
                    String newThumbKey = "";
                    String newOriginKey = "";
                    // The thumbnail is looked up in the collection store when the message comes
                    // from a collection, otherwise in the source dialog named by
                    // associateDialogId. Slot 1 is also the slot the non-forward path writes and
                    // uploads thumbnails from.
                    if (!TextUtils.isEmpty(thumbKey)) {
                        String tempFilePath = "";
                        if (msg.isFromCollection) {
                            tempFilePath = MediaFileManager.getInstance().getCollectionFilePath(1, thumbKey);
                        } else {
                            tempFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.associateDialogId, 1, thumbKey);
                        }
                        newThumbKey = AliyunManager.getInstance().generateObjectKey();
                        // The local copy is made before the cloud copy. The ChatEvent lets the
                        // chat view refresh the message while the network work is still running.
                        MediaFileUtils.cacheFile(msg.dialogId, newThumbKey, tempFilePath, "");
                        EventBus.getDefault().post(new ChatEvent(msg.dialogId, 2, msg));

                        // copyObject duplicates the object on the server side under the new key.
                        // The message fails when the copy fails and either no local file exists or
                        // its upload also fails; the local copy made above is then deleted. For
                        // example, a failed copy, an existing file and a successful upload
                        // continue normally.
                        boolean success = AliyunManager.getInstance().copyObject(thumbKey, newThumbKey);
                        // 云端拷贝失败时改为上传本地文件
                        if (!success && (!FileUtils.exists(tempFilePath)
                                || !AliyunManager.getInstance().upload(tempFilePath, newThumbKey))) {
                            FileUtils.deleteFile(MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 1, newThumbKey));
                            markSendFailed(msg);//发送失败
                            return msg;
                        }
                        LogUtils.error("====== 消息发送  =======", " 处理转发文件 缩略图处理完成 是否拷贝 : " + success);
                    }

                    // The original is copied locally per type: video through copyToDirectory, a
                    // file through copyToStorage, and other types through saveEncryptedFile. A
                    // chat record has no original file. Local source paths use slot 3 for video, 4
                    // for files and 0 for the rest, matching the slots the non-forward branches
                    // upload from.
                    String originFilePath;
                    if (msg.mediaConstructor == SGMediaObject.Video.constructor) {
                        if (msg.isFromCollection) originFilePath = MediaFileManager.getInstance().getCollectionFilePath(3, originKey);
                        else
                            originFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.associateDialogId, 3, originKey);
                        newOriginKey = AliyunManager.getInstance().generateObjectKey();
                        MediaFileUtils.copyToDirectory(originFilePath, msg.dialogId, newOriginKey, "");
                    } else if (msg.mediaConstructor == SGMediaObject.File.constructor) {
                        SGMediaObject.File f = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        if (msg.isFromCollection) originFilePath = MediaFileManager.getInstance().getCollectionFilePath(4, originKey);
                        else
                            originFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.associateDialogId, 4, originKey);
                        // The new file key keeps the extension. Extension "pdf" becomes ".pdf", an
                        // extension already starting with "." is used as is, and a generated key K
                        // then gives K.pdf.
                        String suffix = f.extension;
                        if (!suffix.startsWith(".")) {
                            suffix = "." + suffix;
                        }
                        newOriginKey = AliyunManager.getInstance().generateObjectKey() + suffix;

                        MediaFileUtils.copyToStorage(originFilePath, msg.dialogId, newOriginKey, "");
                    } else if (msg.mediaConstructor == SGMediaObject.ChatRecord.constructor) {
                        originFilePath = "";
                    } else {
                        if (msg.isFromCollection) {
                            originFilePath = MediaFileManager.getInstance().getCollectionFilePath(0, originKey);
                        } else {
                            originFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.associateDialogId, 0, originKey);
                        }
                        newOriginKey = AliyunManager.getInstance().generateObjectKey();
                        MediaFileUtils.saveEncryptedFile(msg.dialogId, newOriginKey, originFilePath, "");
                    }

                    // Same copy-then-upload fallback as the thumbnail, except that no local file
                    // is deleted on failure. The step is skipped when the source had no original
                    // key, as for locations and chat records.
                    if (!TextUtils.isEmpty(originKey)) {
                        boolean copied = AliyunManager.getInstance().copyObject(originKey, newOriginKey);
                        if (!copied && (!FileUtils.exists(originFilePath)
                                || !AliyunManager.getInstance().upload(originFilePath, newOriginKey))) {
                            markSendFailed(msg);
                            return msg;
                        }
                        LogUtils.error("====== 消息发送  =======", " 处理转发文件 源文件处理完成  是否拷贝 :  " + copied);
                    }
                    // The attribute is deserialized again from msg.mediaAttribute, which still
                    // holds the source keys. The new keys are written in and stored back on the
                    // message and in MessageStore, and a file record is saved for this dialog.
                    if (msg.mediaConstructor == SGMediaObject.Video.constructor) {
                        SGMediaObject.Video v = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        v.videoObjectKey = newOriginKey;
                        v.thumbnailObjectKey = newThumbKey;
                        msg.mediaAttribute = v.toJSONString();
                        MessageStore.getInstance().updateMediaAttribute(msg);
                        MessageStore.getInstance().saveFile(MediaFileUtils.toVideoFile(msg, v));
                    } else if (msg.mediaConstructor == SGMediaObject.File.constructor) {
                        SGMediaObject.File f = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        f.fileKey = newOriginKey;
                        msg.mediaAttribute = f.toJSONString();
                        MessageStore.getInstance().updateMediaAttribute(msg);
                        MessageStore.getInstance().saveFile(MediaFileUtils.toDocumentFile(msg, f));
                    } else if (msg.mediaConstructor == SGMediaObject.Location.constructor) {
                        SGMediaObject.Location img = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        img.thumbnailObjectKey = newThumbKey;
                        msg.mediaAttribute = img.toJSONString();
                        MessageStore.getInstance().updateMediaAttribute(msg);
                        MessageStore.getInstance().saveFile(MediaFileUtils.toLocationFile(msg, img));
                    } else if (msg.mediaConstructor == SGMediaObject.ChatRecord.constructor) {
                        // Chat records keep their content in a separate data file. If the source
                        // dialog still has it, the file is decrypted with the record's encryptKey
                        // and parsed as a list of ChatMsgItem. The list goes to
                        // ChatMessageHelper.buildChatRecord, whose result replaces the attribute;
                        // a parse failure leaves the list null. Otherwise a copy already in this
                        // dialog is used, and with neither the message fails.
                        SGMediaObject.ChatRecord cr = (SGMediaObject.ChatRecord) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        if (cr != null) {
                            String srcPath = MediaFileManager.getInstance().getMediaFilePath(msg.associateDialogId, 12, cr.msgDataFileKey);
                            String descPath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 12, cr.msgDataFileKey);
                            if (FileUtils.exists(srcPath)) {
                                String content = MessageUtils.decryptAndRead(srcPath, cr.encryptKey);
                                ArrayList<SGMediaObject.ChatMsgItem> chatMsgList = null;
                                try {
                                    chatMsgList = JSON.parseObject(content, new TypeReference<ArrayList<SGMediaObject.ChatMsgItem>>() {
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cr = ChatMessageHelper.buildChatRecord(msg.destUin, msg.associateDialogId, cr, chatMsgList);
                                msg.mediaAttribute = cr.toJSONString();
                                MessageStore.getInstance().updateMediaAttribute(msg);
                                // Recomputed from the rebuilt record, so the upload below uses
                                // whatever msgDataFileKey buildChatRecord returned.
                                descPath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 12, cr.msgDataFileKey);
                            } else if (!FileUtils.exists(descPath)) {
                                LogUtils.error("====== 消息发送  =======", "聊天记录文件 关联文件已不存在 " + srcPath);
                                markSendFailed(msg);
                                return msg;
                            }
                            // The data file is uploaded directly, not copied on the server, under
                            // the record's key. If cr deserialized to null, the upload is skipped
                            // and only the file record is saved.
                            boolean success = AliyunManager.getInstance().upload(descPath, cr.msgDataFileKey);
                            if (!success) {
                                LogUtils.error("====== 消息发送  =======", "聊天记录文件 上传阿里云失败 " + descPath);
                                markSendFailed(msg);
                                return msg;
                            }
                        }
                        MessageStore.getInstance().saveFile(MediaFileUtils.toChatRecordFile(msg, cr));
                    } else {
                        SGMediaObject.Image img = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        img.originalObjectKey = newOriginKey;
                        img.thumbnailObjectKey = newThumbKey;
                        msg.mediaAttribute = img.toJSONString();
                        MessageStore.getInstance().updateMediaAttribute(msg);
                        // An Image that is also a GifImage is recorded with toGifFile, and any
                        // other Image with toImageFile.
                        if (img instanceof SGMediaObject.GifImage) {
                            MessageStore.getInstance().saveFile(MediaFileUtils.toGifFile(msg, (SGMediaObject.GifImage) img));
                        } else
                            MessageStore.getInstance().saveFile(MediaFileUtils.toImageFile(msg, img));
                    }
                    LogUtils.error("====== 消息发送  =======", " 处理转发文件 本地DB数据更新完成   " + msg.localId);
                    return msg;
                }
                // Non-forward media: the attribute already names the object keys and encryptKey.
                // msg.filePath, when set, points to the source file. Most branches store an
                // encrypted local copy, save a file record and upload through AliyunManager,
                // stopping at the first failed upload.
                if (msg.mediaConstructor != 0) { //多媒体信息
                    LogUtils.error("====== 消息发送  =======", " 多媒体文件消息 : " + msg.localId);
                    // Image and ShareImage share one branch, and both deserialize to
                    // SGMediaObject.Image.
                    if (msg.mediaConstructor == SGMediaObject.Image.constructor || msg.mediaConstructor == SGMediaObject.ShareImage.constructor) {//图片消息
                        LogUtils.error("====== 消息发送  =======", "普通图片  开始生成缩略图和原图 " + msg.localId);
                        SGMediaObject.Image msgObj = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        //先生成 缩略图 或者拷贝缩略图
                        String dir = MediaFileManager.getInstance().getDialogMediaDir(msg.dialogId, 1);
                        if (!TextUtils.isEmpty(msg.filePath)) {
                            MediaFileUtils.compressImage(msg.filePath, dir, MediaFileUtils.hashFileName(msgObj.thumbnailObjectKey), msgObj.encryptKey, true);
                        }

                        dir = MediaFileManager.getInstance().getDialogMediaDir(msg.dialogId, 0);
                        if (!TextUtils.isEmpty(msg.filePath)) {
                            String compressFilePath = "";
                            // isOrigin sends the file as chosen; otherwise CompressionTool writes
                            // a compressed copy. A missing compress directory or an empty result
                            // path fails the message before anything is uploaded.
                            if (msg.isOrigin) {
                                compressFilePath = msg.filePath;
                            } else{
                                File file = CompressionTool.getCompressDir();
                                if (file == null) {
                                    markSendFailed(msg);
                                    return msg;
                                }
                                compressFilePath = CompressionTool.getInstance().compressImage(msg.filePath, file.getAbsolutePath());
                            }
                            if (TextUtils.isEmpty(compressFilePath)) {
                                LogUtils.error("====== 消息发送  =======", "普通图片 图片压缩失败 " + msg.filePath);
                                markSendFailed(msg);//发送失败
                                return msg;
                            }
                            // The chosen file is copied encrypted into slot 0 under the hashed
                            // original key. A temporary compressed copy is then deleted. The
                            // source file itself is kept, because the check compares the two paths
                            // and they match when isOrigin is set.
                            MediaFileUtils.copyEncryptedQuietly(compressFilePath, dir, MediaFileUtils.hashFileName(msgObj.originalObjectKey), msgObj.encryptKey);
                            if (!TextUtils.equals(msg.filePath, compressFilePath)) {
                                FileUtils.deleteFile(compressFilePath);
                            }
                        }
                        LogUtils.error("====== 消息发送  =======", "普通图片  生成缩略图和原图 完成 " + msg.filePath);
                        // The file record is saved before uploading, so a failed upload leaves the
                        // local copies and the record in place while the message is marked failed.
                        MessageStore.getInstance().saveFile(MediaFileUtils.toImageFile(msg, msgObj));
                        LogUtils.error("====== 消息发送  =======", "普通图片  已入库 开始上传阿里云 " + msg.localId);
                        String thumbFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 1, msgObj.thumbnailObjectKey);
                        //上传阿里云
                        boolean success = AliyunManager.getInstance().upload(thumbFilePath, msgObj.thumbnailObjectKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "缩略图上传阿里云失败 " + thumbFilePath);
                            markSendFailed(msg);
                            return msg;
                        }
                        String originFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 0, msgObj.originalObjectKey);
                        success = AliyunManager.getInstance().upload(originFilePath, msgObj.originalObjectKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "原图上传阿里云失败 " + originFilePath);
                            markSendFailed(msg);
                            return msg;
                        }

                        String parentFilePath = MediaFileManager.getInstance().getRootPath();
                        // A source file under the app's root path whose path contains "shareImage"
                        // is deleted only after both uploads succeed. filePath then points at the
                        // encrypted original in slot 0. Files outside the root are left alone.
                        if (msg.filePath.startsWith(parentFilePath) && msg.filePath.contains("shareImage")) {
                            FileUtils.deleteFile(msg.filePath);
                            msg.filePath = originFilePath;

                        }
                        LogUtils.error("====== 消息发送  =======", "图片上传阿里云完成 " + msg.localId);
                    } else if (msg.mediaConstructor == SGMediaObject.GifImage.constructor) {//动图
                        LogUtils.error("====== 消息发送  =======", "gif图 拷贝图片  " + msg.localId);
                        SGMediaObject.GifImage msgObj = (SGMediaObject.GifImage) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        // The GIF is stored encrypted without recompression under
                        // originalObjectKey. The upload below reads slot 0 under the same key.
                        if (!TextUtils.isEmpty(msg.filePath))
                            MediaFileUtils.saveEncryptedFile(msg.dialogId, msgObj.originalObjectKey, msg.filePath, msgObj.encryptKey);

                        //更新UI
                        EventBus.getDefault().post(new ChatEvent(msg.dialogId, 2, msg));
                        MessageStore.getInstance().saveFile(MediaFileUtils.toGifFile(msg, msgObj));
                        String webPFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 0, msgObj.originalObjectKey);
                        LogUtils.error("====== 消息发送  =======", "gif图 拷贝完成 开始上传阿里云 " + webPFilePath);
                        boolean success = AliyunManager.getInstance().upload(webPFilePath, msgObj.originalObjectKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "gif图 上传阿里云失败 " + webPFilePath);
                            markSendFailed(msg);
                            return msg;
                        }
                        LogUtils.error("====== 消息发送  =======", "gif上传阿里云完成 " + msg.localId);
                    } else if (msg.mediaConstructor == SGMediaObject.Audio.constructor) {//语音消息
                        LogUtils.error("====== 消息发送  =======", "语音消息 准备上传阿里云  " + msg.localId);
                        SGMediaObject.Audio msgObj = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        // The recording is read from slot 2 under audioObjectKey. When filePath is
                        // set, encryptFile is applied to that slot-2 path and filePath is cleared,
                        // so the message no longer refers to the source recording.
                        String filePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 2, msgObj.audioObjectKey);
                        if (!TextUtils.isEmpty(msg.filePath)) {
                            MediaFileUtils.encryptFile(filePath, msgObj.encryptKey);
                            msg.filePath = null;
                        }

                        MessageStore.getInstance().saveFile(MediaFileUtils.toAudioFile(msg, msgObj));
                        boolean success = AliyunManager.getInstance().upload(filePath, msgObj.audioObjectKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "语音消息 上传阿里云 失败  " + filePath);
                            markSendFailed(msg);
                            return msg;
                        }
                        LogUtils.error("====== 消息发送  =======", "语音上传阿里云完成 " + msg.localId);
                    } else if (msg.mediaConstructor == SGMediaObject.Video.constructor) {//视频消息
                        LogUtils.error("====== 消息发送  =======", "视频消息  " + msg.localId);
                        SGMediaObject.Video msgObj = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        // The thumbnail is extracted from the source video into the dialog under
                        // thumbnailObjectKey. The ChatEvent posted next refreshes the view before
                        // the slower copy and uploads.
                        if (!TextUtils.isEmpty(msg.filePath)) {
                            //生成视频缩略图
                            MediaFileUtils.saveVideoThumbnail(msg.filePath, msg.dialogId, msgObj.thumbnailObjectKey, msgObj.encryptKey);
                        }
                        LogUtils.error("====== 消息发送  =======", "视频消息 生成视频缩略图完成 " + msg.filePath);
                        //更新UI
                        EventBus.getDefault().post(new ChatEvent(msg.dialogId, 2, msg));
                        if (!TextUtils.isEmpty(msg.filePath)) {
                            // Compression counts as successful only when it returns 2. The
                            // compressed output keeps the source file name inside the output
                            // directory and is deleted once it has been copied into the dialog's
                            // media.
                            if (CompressionTool.getInstance().isHighBitrateVideo(msg.filePath)) {
                                File dir = CompressionTool.getCompressDir();
                                if (dir == null) {
                                    markSendFailed(msg);
                                    return msg;
                                }
                                String newOutVideoPath = new File(dir, FileUtils.getName(msg.filePath)).getAbsolutePath();
                                if (CompressionTool.getInstance().getCompressType(msg.filePath, newOutVideoPath) != 2) {
                                    LogUtils.error("====== 消息发送  =======", "视频消息 视频压缩失败 " + msg.filePath);
                                    markSendFailed(msg);//发送失败
                                    return msg;
                                }
                                MediaFileUtils.copyToDirectory(newOutVideoPath, msg.dialogId, msgObj.videoObjectKey, msgObj.encryptKey);
                                FileUtils.deleteFile(newOutVideoPath);
                            } else {
                                // Videos that are not high bitrate are copied encrypted without
                                // compression.
                                MediaFileUtils.copyToDirectory(msg.filePath, msg.dialogId, msgObj.videoObjectKey, msgObj.encryptKey);
                            }
                        }

                        MessageStore.getInstance().saveFile(MediaFileUtils.toVideoFile(msg, msgObj));
                        LogUtils.error("====== 消息发送  =======", "视频消息 拷贝视频完成 " + msg.filePath);
                        // The thumbnail is uploaded first, then the video from slot 3. Either
                        // failure marks the message failed, and a thumbnail failure skips the
                        // video upload.
                        String thumbFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 1, msgObj.thumbnailObjectKey);

                        //上传阿里云
                        boolean success = AliyunManager.getInstance().upload(thumbFilePath, msgObj.thumbnailObjectKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "视频消息 缩略图上传失败 " + thumbFilePath);
                            markSendFailed(msg);
                            return msg;
                        } else
                            LogUtils.error("====== 消息发送  =======", "视频消息 缩略图上传成功 " + thumbFilePath);

                        String originFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 3, msgObj.videoObjectKey);

                        success = AliyunManager.getInstance().upload(originFilePath, msgObj.videoObjectKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "视频消息 视频上传失败 " + originFilePath);
                            markSendFailed(msg);
                            return msg;
                        } else
                            LogUtils.error("====== 消息发送  =======", "视频消息 视频上传成功 " + msg.localId);

                    } else if (msg.mediaConstructor == SGMediaObject.GroupInvitation.constructor) {//群邀请
                        LogUtils.error("====== 消息发送  =======", "群邀请  " + msg.localId);
                        SGMediaObject.GroupInvitation msgObj = (SGMediaObject.GroupInvitation) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        // groupAvatarKey is treated as a local avatar key. If that avatar exists
                        // locally, it is uploaded under a freshly generated key and copied locally
                        // under the same new key, and the attribute is rewritten to use it.
                        // Without a local avatar the attribute is left as it was and the message
                        // still goes out.
                        String originFilePath = msgObj.groupAvatarKey;
                        String newGroupAvatarKey = AliyunManager.getInstance().generateObjectKey();
                        if (!TextUtils.isEmpty(originFilePath) && MediaFileManager.getInstance().hasAvatar(originFilePath)) {
                            String groupHeadImagePath = MediaFileManager.getInstance().getAvatarPath(originFilePath);
                            boolean success = AliyunManager.getInstance().upload(groupHeadImagePath, newGroupAvatarKey);
                            if (!success) {
                                LogUtils.error("====== 消息发送  =======", "群邀请 上传群头像失败 " + groupHeadImagePath);
                                markSendFailed(msg);
                                return msg;
                            }

                            String bakGroupHeadImagePath = MediaFileManager.getInstance().getAvatarPath(newGroupAvatarKey);
                            if (!FileUtils.copyFile(new File(groupHeadImagePath), new File(bakGroupHeadImagePath))) {
                                LogUtils.error("====== 消息发送  =======", "群邀请 复制群头像失败 " + bakGroupHeadImagePath);
                                markSendFailed(msg);
                                return msg;
                            }
                            msgObj.groupAvatarKey = newGroupAvatarKey;
                            msg.mediaAttribute = msgObj.toJSONString();
                            MessageStore.getInstance().updateMediaAttribute(msg);
                        }
                        LogUtils.error("====== 消息发送  =======", "群邀请 上传群头像完成 " + msg.localId);
                    } else if (msg.mediaConstructor == SGMediaObject.Location.constructor) {//位置消息
                        LogUtils.error("====== 消息发送  =======", "位置  " + msg.localId);
                        SGMediaObject.Location msgObj = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        // For locations filePath is a URL. downloadImage fetches it as the
                        // thumbnail under thumbnailObjectKey, and a failed download fails the
                        // message before the upload.
                        if (!TextUtils.isEmpty(msg.filePath))
                            if (!downloadImage(msg.filePath, msg.dialogId, msgObj.thumbnailObjectKey, msgObj.encryptKey)) {
                                markSendFailed(msg);
                                return msg;
                            }
                        String thumbFilePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 1, msgObj.thumbnailObjectKey);
                        boolean success = AliyunManager.getInstance().upload(thumbFilePath, msgObj.thumbnailObjectKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "位置 上传阿里云 失败  " + msg.localId);
                            markSendFailed(msg);
                            return msg;
                        }
                        // Unlike the other branches, the file record is saved only after the
                        // upload has succeeded.
                        MessageStore.getInstance().saveFile(MediaFileUtils.toLocationFile(msg, msgObj));
                    } else if (msg.mediaConstructor == SGMediaObject.AppInvitation.constructor) {//游戏邀请
                        LogUtils.error("====== 消息发送  =======", "游戏邀请  " + msg.localId);
                        SGMediaObject.AppInvitation msgObj = (SGMediaObject.AppInvitation) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        // The invitation image is optional: it is uploaded only when a local file
                        // exists under originalImageKey in slot 0. The upload result is not
                        // checked, so this branch never marks the message failed.
                        if (!TextUtils.isEmpty(msgObj.originalImageKey)) {
                            String originPath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 0, msgObj.originalImageKey);
                            if (FileUtils.exists(originPath)) {
                                AliyunManager.getInstance().upload(originPath, msgObj.originalImageKey);
                            }
                        }
                    } else if (msg.mediaConstructor == SGMediaObject.File.constructor) {//文件消息
                        SGMediaObject.File msgObj = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        String filePath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 4, msgObj.fileKey);
                        if (!TextUtils.isEmpty(msg.filePath)) {
                            // APK files go through importEncryptedFile with its last argument
                            // true. They are then labelled "zip", with size re-read from the
                            // stored file. The comparison is exact, so "APK" takes the plain
                            // branch. A source under the app's root is deleted after import, and
                            // filePath then points at the stored copy.
                            if ("apk".equals(msgObj.extension)) {
                                MediaFileUtils.importEncryptedFile(msg.dialogId, msgObj.fileKey, msg.filePath, msgObj.encryptKey, 4, true);
                                msgObj.extension = "zip";
                                msgObj.size = new File(filePath).length();
                            } else {
                                MediaFileUtils.importEncryptedFile(msg.dialogId, msgObj.fileKey, msg.filePath, msgObj.encryptKey, 4, false);
                            }
                            String parentFilePath = MediaFileManager.getInstance().getRootPath();
                            if (msg.filePath.startsWith(parentFilePath)) {
                                FileUtils.deleteFile(msg.filePath);
                            }
                            msg.filePath = filePath;
                            // The changed extension and size reach the message's attribute only
                            // when filePath was set. Otherwise the attribute is used unchanged.
                            msg.setMediaAttribute(msgObj.toJSONString());
                        }
                        MessageStore.getInstance().saveFile(MediaFileUtils.toDocumentFile(msg, msgObj));

                        boolean success = AliyunManager.getInstance().upload(filePath, msgObj.fileKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "文件消息 上传阿里云 失败  " + msg.filePath);
                            markSendFailed(msg);
                            return msg;
                        }
                        LogUtils.error("====== 消息发送  =======", "文件上传阿里云完成 " + msg.localId);
                    } else if (msg.mediaConstructor == SGMediaObject.ThirdImg.constructor) {//表情消息
                        // Third-party images are only recorded locally; nothing is uploaded for
                        // them.
                        SGMediaObject.ThirdImg msgObj = (SGMediaObject.ThirdImg) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        MessageStore.getInstance().saveFile(MediaFileUtils.toThirdImageFile(msg, msgObj));
                    } else if (msg.mediaConstructor == SGMediaObject.ChatRecord.constructor) {//聊天记录
                        SGMediaObject.ChatRecord msgObj = (SGMediaObject.ChatRecord) SGMediaStore.Instance().SGdeserialize(msg.mediaConstructor, msg.mediaAttribute, false);
                        // The record's data file must already exist in slot 12 of this dialog. The
                        // file record is saved before that check, so a missing file still leaves a
                        // record while the message is marked failed.
                        String filepath = MediaFileManager.getInstance().getMediaFilePath(msg.dialogId, 12, msgObj.msgDataFileKey);
                        MessageStore.getInstance().saveFile(MediaFileUtils.toChatRecordFile(msg, msgObj));
                        if (!FileUtils.exists(filepath)) {
                            LogUtils.error("====== 消息发送  =======", "聊天记录消息 本地文件不存在 失败  " + filepath);
                            markSendFailed(msg);
                            return msg;
                        }

                        boolean success = AliyunManager.getInstance().upload(filepath, msgObj.msgDataFileKey);
                        if (!success) {
                            LogUtils.error("====== 消息发送  =======", "聊天记录消息 上传阿里云 失败  " + filepath);
                            markSendFailed(msg);
                            return msg;
                        }
                        LogUtils.error("====== 消息发送  =======", "聊天记录文件上传阿里云完成 " + msg.localId);
                    }
                }
            } catch (Exception e) {
                LogUtils.error(" 消息发送失败!!! \n" + e.getMessage() + "\n" + Log.getStackTraceString(e));
                LogCache.getInstance().logException("SendMsg", e);
                markSendFailed(msg);
            }
            // The message is returned on every path, failed or not. SendSubscriber receives it and
            // decides by sendState whether to send.
            return msg;
        }
    }


    /**
     * Central failure path. It sets state 2 on the in-memory message so SendSubscriber skips it,
     * persists only that state by localId, and posts ChatEvent type 2 so the chat view redraws the
     * item. It does not touch the dialog; callers that update the top message do so themselves.
     */
    private void markSendFailed(LMessage msg) {
        msg.sendState = 2;
        MessageStore.getInstance().updateSendState(msg.localId, 2);
        EventBus.getDefault().post(new ChatEvent(msg.dialogId, 2, msg));
    }

    /**
     * Fetches the map image at url and stores it as JPEG in the dialog's slot-1 directory under
     * keyToFileName(objectKey), then encrypts it if encryptKey is given. Returns false only if
     * fetching, decoding or writing throws; the partial file is then deleted.
     */
    private boolean downloadImage(String url, long dialogId, String objectKey, String encryptKey) {
        LogUtils.error("======= 从云端拉取位置地图图片 =======", "开始拉取 url=" + url);
        String filePath = MediaFileManager.getInstance().getDialogMediaDir(dialogId, 1) + MediaFileManager.keyToFileName(objectKey);
        boolean download = true;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL file_url = new URL(url);
            conn =
                    (HttpURLConnection) file_url.openConnection();
            // Two-second connect and read timeouts bound how long a slow image server can hold the
            // preparing thread.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            is = conn.getInputStream();
            Bitmap bm = BitmapFactory.decodeStream(is);
            fos =
                    new FileOutputStream(filePath);
            // The image is re-encoded as JPEG at quality 100, so the stored file is JPEG whatever
            // format the server returned.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            is.close();
            fos.close();
            bm.recycle();
            conn.disconnect();
        } catch (Exception e) {
            // On failure every stream and the connection are closed without letting a second
            // exception escape. The partly written file is then removed.
            download = false;
            closeQuietly(is);
            closeQuietly(fos);
            if (conn != null) conn.disconnect();
            LogUtils.error("======= 从云端拉取位置地图图片 =======", "拉取失败 url=" + url);
            MediaFileManager.getInstance().deleteFile(new File(filePath));
        }

        if (!download) return false;
        // Encryption writes to a sibling path with "et" appended, so path P is written as Pet. The
        // plain file is then deleted and Pet renamed back to P, leaving only encrypted bytes at P.
        // Without an encryptKey the JPEG stays unencrypted.
        if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            if (f.exists()) {
                String encryptPath = filePath + "et";
                File encryptFile = new File(encryptPath);
                IsaacCipher.encrypt(encryptKey, f, encryptFile);
                f.delete();
                encryptFile.renameTo(f);
            }
        }
        return true;
    }

    /**
     * Closes c and ignores any exception. null is accepted, so callers can pass streams that were
     * never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * The share methods that take a ready media object only build the message with MessageFactory
     * and hand it to sendMessage, which stores it and starts the send.
     */
    public void shareLink(long dialogId, SGMediaObject.Link msgObj) {
        LMessage msg = MessageFactory.createLinkMessage(dialogId, msgObj);
        sendMessage(msg);
    }

    public void shareFile(long dialogId, SGMediaObject.File msgObj) {
        LMessage msg = MessageFactory.createFileMessage(dialogId, msgObj);
        sendMessage(msg);
    }

    public void shareAudio(long dialogId, SGMediaObject.Audio msgObj) {
        LMessage msg = MessageFactory.createAudioMessage(dialogId, msgObj);
        sendMessage(msg);
    }

    public void shareGroupInvitation(long dialogId, SGMediaObject.GroupInvitation msgObj) {
        LMessage msg = MessageFactory.createGroupInvitationMessage(dialogId, msgObj);
        sendMessage(msg);
    }

    /**
     * Copies the room and display fields from the share object, then fetches game details for its
     * package. The message is built and sent only in fillAppInvitation, after the request
     * succeeds. A null observable ends silently, and a request error shows the localized
     * network-error toast without sending.
     */
    public void shareAppInvitation(final long dialogId, final ShareInvitationObj obj) {
        final SGMediaObject.AppInvitation inviteObj = new SGMediaObject.AppInvitation();
        inviteObj.roomToken = obj.roomToken;
        inviteObj.roomId = obj.roomId;
        inviteObj.inviteIconUrl = obj.imgUrl;
        inviteObj.inviteTitle = obj.title;
        inviteObj.inviteDesc = obj.text;

        Observable<BaseGameBean<GameBean>> observable = GameUtils.requestGameBean(obj.getPackageName());
        if (observable == null) return;
        observable.subscribe(new Consumer<BaseGameBean<GameBean>>() {
            @Override
            public void accept(BaseGameBean<GameBean> tokenBean) throws Exception {
                fillAppInvitation(tokenBean, inviteObj, obj, dialogId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(SGApplication.appContext,LocaleManager.getLocalizedString("NetworkError",R.string.NetworkError),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Completes the invitation from the game details only when errorCode is 0. Any other code
     * shows the network-error toast and sends nothing.
     */
    private void fillAppInvitation(BaseGameBean<GameBean> tokenBean,
                                   SGMediaObject.AppInvitation inviteMsg,
                                   ShareInvitationObj obj,
                                   long dialogId) {
        if (tokenBean.getErrorCode() == 0) {
            GameBean gameBean = tokenBean.getData();
            inviteMsg.gameId = gameBean.getGameId();
            inviteMsg.appId = gameBean.getAppId();
            inviteMsg.gameName = gameBean.getGameName();

            inviteMsg.iconUrl = gameBean.getIconUrl();
            inviteMsg.androidGamePackageName = gameBean.getAndroidGamePackageName();
            inviteMsg.iOSGamePackageName = gameBean.getiOSGamePackageName();
            inviteMsg.androidSchemaUrl = gameBean.getAndroidSchemaUrl();
            inviteMsg.iOSSchemaUrl = gameBean.getiOSSchemaUrl();
            // Download URLs given in the share object take precedence over the game bean's. An
            // empty one falls back to the game bean value.
            if (!TextUtils.isEmpty(obj.androidDownloadUrl)) {
                inviteMsg.androidWebDownloadUrl = obj.androidDownloadUrl;
            } else {
                inviteMsg.androidWebDownloadUrl = gameBean.getAndroidWebDownloadUrl();
            }

            if (!TextUtils.isEmpty(obj.iosDownloadUrl)) {
                inviteMsg.iOSWebDownloadUrl = obj.iosDownloadUrl;
            } else {
                inviteMsg.iOSWebDownloadUrl = gameBean.getiOSWebDownloadUrl();
            }
            inviteMsg.androidApkDownloadUrl = gameBean.getAndroidApkDownloadUrl();
            inviteMsg.androidApkDownloadMode = gameBean.getAndroidApkDownloadMode();
            inviteMsg.inviterUin = CurrentUserManager.getInstance().getUin();
            // The inviter name falls back to an empty string when no user config is loaded.
            inviteMsg.inviterName = CurrentUserManager.getInstance().getUserConfig() != null ? CurrentUserManager.getInstance().getUserConfig().nickName : "";
            inviteMsg.gameDescription = gameBean.getGameDescription();
            // A new object key and encryption key are made for every invitation, so each send
            // uploads its own copy of the image in MediaPreparer.
            inviteMsg.originalImageKey = AliyunManager.getInstance().generateObjectKey();
            inviteMsg.encryptKey = IsaacCipher.KeyGenerator.generateKey();
            inviteMsg.disclaimer = gameBean.disclaimer;
            inviteMsg.lastUpdateTime = gameBean.lastUpdateTime;
            inviteMsg.developerInformation = gameBean.developerInformation;
            // The image comes from raw bytes if present, else from inviteIconUrl when that string
            // is an existing local path. It is saved encrypted in slot 0 under the new key. With
            // neither, no local image is written, and MediaPreparer uploads only when the file
            // exists.
            if (obj.imgData != null && obj.imgData.length > 0) {
                String path = MediaFileManager.getInstance().getDialogMediaDir(dialogId, 0) + MediaFileUtils.hashFileName(inviteMsg.originalImageKey);
                MediaFileUtils.saveBitmapAsJpeg(obj.imgData, path, inviteMsg.encryptKey);
            } else if (!TextUtils.isEmpty(inviteMsg.inviteIconUrl) && FileUtils.exists(inviteMsg.inviteIconUrl)) {
                MediaFileUtils.saveEncryptedFile(dialogId, inviteMsg.originalImageKey, inviteMsg.inviteIconUrl, inviteMsg.encryptKey);
            }

            LMessage inviteAppMsg = MessageFactory.createAppInvitationMessage(dialogId, inviteMsg);
            sendMessage(inviteAppMsg);
        } else {
            Toast.makeText(SGApplication.appContext,LocaleManager.getLocalizedString("NetworkError",R.string.NetworkError),Toast.LENGTH_SHORT).show();
        }
    }

    public void shareShortVideo(long dialogId, String filePath, String thumbPath) {
        LMessage msg = MessageFactory.createVideoMessage(dialogId, filePath, thumbPath);
        sendMessage(msg);
    }

    public void shareGif(final long dialogId, final GifImgBean imgBean) {
        LMessage msg = MessageFactory.createGifMessage(dialogId, imgBean);
        sendMessage(msg);
    }

    public void sendImageFromPath(final long dialogId, String filePath) {
        LMessage msg = MessageFactory.createImageMessage(dialogId, filePath, false);
        sendMessage(msg);
    }

    /**
     * Image bytes are written as an unencrypted JPEG (null key) to a new share path named with the
     * current time. Without bytes, imageUrl is used directly as the file path; with neither,
     * nothing is sent. createImageMessage gets true here, while sendImageFromPath passes false.
     */
    public void shareImage(final long dialogId, ShareImageObj imgObj) {
        byte[] shareImage = imgObj.imageData;
        String shareFilePath = MediaFileManager.getInstance().getShareFilePath(true, "image" + System.currentTimeMillis());
        if (shareImage != null && shareImage.length > 0) {
            MediaFileUtils.saveBitmapAsJpeg(shareImage, shareFilePath, null);
        } else if (!TextUtils.isEmpty(imgObj.image.imageUrl)) {
            shareFilePath = imgObj.image.imageUrl;
        } else {
            return;
        }
        LMessage mesImgWrapper = MessageFactory.createImageMessage(dialogId, shareFilePath, true);
        sendMessage(mesImgWrapper);
    }

    /**
     * Same flow as shareAppInvitation, but the request goes through LambdaObserver, and the error
     * path also logs the throwable before showing the toast.
     */
    public void shareLinkCard(final long dialogId, final ShareGameObj shareLinkCard) {
        final SGMediaObject.ShareLink linkMsg = new SGMediaObject.ShareLink();
        linkMsg.url = shareLinkCard.shareUrl;
        linkMsg.title = shareLinkCard.title;
        linkMsg.linkDescription = shareLinkCard.text;
        linkMsg.imageUrl = shareLinkCard.imgUrl;

        Observable<BaseGameBean<GameBean>> observable = GameUtils.requestGameBean(shareLinkCard.getPackageName());
        if (observable == null) return;

        observable.subscribe(new LambdaObserver<>(new Consumer<BaseGameBean<GameBean>>() {
            @Override
            public void accept(BaseGameBean<GameBean> tokenBean) throws Exception {
                fillShareLink(tokenBean, linkMsg, shareLinkCard, dialogId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.error("SDKShareLink", throwable.getMessage(), throwable);
                Toast.makeText(SGApplication.appContext,LocaleManager.getLocalizedString("NetworkError",R.string.NetworkError),Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void fillShareLink(BaseGameBean<GameBean> tokenBean,
                               SGMediaObject.ShareLink linkMsg,
                               ShareGameObj shareLinkCard,
                               long dialogId) {
        // Only errorCode 0 builds and sends the card. An image key and encryption key are created
        // only when image bytes were shared, so a card without bytes carries no original image
        // key.
        if (tokenBean.getErrorCode() == 0) {
            GameBean gameBean = tokenBean.getData();
            linkMsg.gameId = gameBean.getGameId();
            linkMsg.appId = gameBean.getAppId();
            linkMsg.gameName = gameBean.getGameName();
            linkMsg.iconUrl = gameBean.getIconUrl();
            if (shareLinkCard.imgData != null && shareLinkCard.imgData.length > 0) {
                linkMsg.originalImageKey = AliyunManager.getInstance().generateObjectKey();
                linkMsg.encryptKey = IsaacCipher.KeyGenerator.generateKey();
                String path = MediaFileManager.getInstance().getDialogMediaDir(dialogId, 0) + MediaFileUtils.hashFileName(linkMsg.originalImageKey);
                MediaFileUtils.saveBitmapAsJpeg(shareLinkCard.imgData, path, linkMsg.encryptKey);
            }
            LMessage linkCardMsg = MessageFactory.createShareLinkMessage(dialogId, linkMsg);
            sendMessage(linkCardMsg);
        } else {
            Toast.makeText(SGApplication.appContext,LocaleManager.getLocalizedString("NetworkError",R.string.NetworkError),Toast.LENGTH_SHORT).show();
        }
    }

    public void shareText(long dialogId, SGMediaObject.ShareText obj) {
        LMessage msg = MessageFactory.createShareTextMessage(dialogId, obj);
        sendMessage(msg);
    }

    /**
     * splitLongText splits long text into chunks, and each chunk is sent as its own message. The
     * first chunk goes at once and carries the at list. The rest carry none and follow one per 100
     * ms tick. An empty split sends nothing.
     */
    public void sendTextMessages(final long dialogId, String msg, final ArrayList<Long> atList) {
        final ArrayList<String> chunkList = MediaFileUtils.splitLongText(msg);
        final int groupSize = chunkList.size();
        if (chunkList.isEmpty()) return;
        LMessage msgWrapper = MessageFactory.createBaseMessage(dialogId, chunkList.get(0));
        if (atList != null && atList.size() > 0) {
            msgWrapper.atList.addAll(atList);
        }
        sendMessage(msgWrapper);

        if (groupSize > 1) {
            // Example with 3 chunks: chunk 0 is sent now, chunk 1 at the first tick (100 ms) and
            // chunk 2 at the second (200 ms). The third tick finds idx 3 equal to groupSize and
            // disposes the timer. Ticks arrive on RxJava's computation scheduler, so these sends
            // start there.
            Observable.interval(100, 100, TimeUnit.MILLISECONDS).subscribe(new LambdaObserver<Long>() {
                int idx = 1;
                Disposable d;

                @Override
                public void onSubscribe(Disposable d) {
                    this.d = d;
                }

                @Override
                public void onNext(Long aLong) {
                    if (idx < groupSize) {
                        LMessage msgWrapper = MessageFactory.createBaseMessage(dialogId, chunkList.get(idx));
                        MessageSender.this.sendMessage(msgWrapper);
                        idx++;
                    } else {
                        d.dispose();
                    }
                }
            });
        }
    }

    /**
     * Like sendTextMessages, but the first chunk becomes a reply: category 2 with the referenced
     * message attached. Later chunks are plain messages. atList must not be null here, because it
     * is added without a check.
     */
    public void sendTextWithReference(long dialogId, String msg, ReferenceDialogMessage referenceMsg, ArrayList<Long> atList) {
        final ArrayList<String> chunkList = MediaFileUtils.splitLongText(msg);
        final int groupSize = chunkList.size();
        if (chunkList.isEmpty()) return;
        LMessage msgWrapper = MessageFactory.createBaseMessage(dialogId, chunkList.get(0));
        msgWrapper.atList.addAll(atList);
        msgWrapper.msgCategory = 2;
        msgWrapper.msgIdReferenced = referenceMsg.msgId;
        msgWrapper.referenceMsg = referenceMsg;

        sendMessage(msgWrapper);
        if (groupSize > 1) {
            Observable.interval(100, 100, TimeUnit.MILLISECONDS).subscribe(new LambdaObserver<Long>() {
                int idx = 1;
                Disposable d;

                @Override
                public void onSubscribe(Disposable d) {
                    this.d = d;
                }

                @Override
                public void onNext(Long aLong) {
                    if (idx < groupSize) {
                        LMessage msgWrapper = MessageFactory.createBaseMessage(dialogId, chunkList.get(idx));
                        MessageSender.this.sendMessage(msgWrapper);
                        idx++;
                    } else {
                        d.dispose();
                    }
                }
            });
        }
    }

    public void shareContact(long dialogId, SGMediaObject.Contact contact) {
        LMessage msg = MessageFactory.createContactMessage(dialogId, contact);
        sendMessage(msg);
    }

    /**
     * An encrypted expression is first decrypted to localPath plus "_dt", after removing any
     * earlier file at that path, and the decrypted file is sent as an image. An unencrypted one is
     * sent from localPath directly.
     */
    public void sendExpression(long dialogId, Expression expression) {
        String path = "";
        if(!TextUtils.isEmpty(expression.encryptKey)){
            File file = new File(expression.localPath);
            File fileChild = new File(expression.localPath + "_dt");
            if (fileChild.exists()){
                fileChild.delete();
            }
            IsaacCipher.decrypt(expression.encryptKey, file, fileChild);
            path = fileChild.getPath();
        }else{
            path = expression.localPath;
        }
        sendImageFromPath(dialogId, path);
    }

    /**
     * 更新会话并保存消息
     */
    public LDialog updateDialog(LMessage msg) {
        // getOrCreateDialog means the first message to a new dialog also creates its record.
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(msg.dialogId);
        dialog.topMessageSendTime = msg.msgSendTime;
        // This method sets chatFlag for outgoing messages and never clears it. Incoming messages
        // always put status 1 on the dialog, whatever their sendState.
        if (msg.isOut) dialog.chatFlag = true;
        dialog.topMsgLocalId = msg.localId;
        dialog.topMsgStatus = msg.isOut ? msg.sendState : 1;
        dialog.topMessageSrcUin = msg.srcUin;
        // For category 3, the preview shows the referenced message's media and content, so
        // referenceMsg must be set; other categories show the message's own. A message that failed
        // to decrypt shows the localized DecryptMsgFail text instead of its post content.
        if (msg.msgCategory == 3) {
            dialog.topMessageMediaFlag = msg.referenceMsg.mediaFlag;
            dialog.topMessagePreContent = msg.referenceMsg.msgPreContent;
            if (msg.decryptFailFlag) {
                dialog.topMessagePostContent = LocaleManager.getLocalizedString("DecryptMsgFail",R.string.DecryptMsgFail);
            } else {
                dialog.topMessagePostContent = msg.referenceMsg.msgPostContent;
            }

            dialog.topMessageMediaConstructor = msg.referenceMsg.mediaConstructor;
        } else {
            dialog.topMessageMediaFlag = msg.mediaFlag;
            dialog.topMessagePreContent = msg.msgPreContent;
            if (msg.decryptFailFlag) {
                dialog.topMessagePostContent = LocaleManager.getLocalizedString("DecryptMsgFail",R.string.DecryptMsgFail);
            } else {
                dialog.topMessagePostContent = msg.msgPostContent;
            }

            dialog.topMessageMediaConstructor = msg.mediaConstructor;
        }

        SGLocalRPC.LUser topSrcUser = DialogCenter.getInstance().getUser(msg.srcUin);
        // The sender name falls back to the uin as text when the user is unknown; for example,
        // 12345 gives "12345".
        dialog.topMessageSrcName = topSrcUser == null ? String.valueOf(msg.srcUin) : topSrcUser.name;
        dialog.topMessageIsOut = msg.isOut;

        // Burn-after-reading messages take the dialog's duration and get a deadline in server
        // time. For example, a duration of 30000 with server time 5000000 gives msgReadingTime
        // 5030000.
        if (msg.burnAfterReadingFlag) {
            msg.burnAfterReadingTime = dialog.burnAfterReadingTime;
            msg.msgReadingTime = NettyEndpoint.getInstance().getServerTimeMillis() + msg.burnAfterReadingTime;
        }
        // The dialog is saved before the message, and ChatEvent type 1 then announces the new
        // message. The dialog is returned so sendMessage can read its AES key and IV.
        DialogCenter.getInstance().saveDialog(dialog);
        MessageStore.getInstance().saveNewMessage(msg);

        EventBus.getDefault().post(new ChatEvent(msg.dialogId, 1, msg));
        LogUtils.error("====== 消息发送 =======", "消息已成功入库 : " + msg.localId);

        return dialog;
    }

    /**
     * 入库dialog和msg，有会话密钥后加入发送队列
     */
    public void sendMessage(LMessage msg) {

        // The message is stored first, so it is listed even while the key is fetched or the upload
        // runs.
        final LMessage message = msg;
        final LDialog dialog = updateDialog(message);


        String aesIVByDialogId = dialog.aesIV;
        String aesKeyByDialogId = dialog.aesKey;
        // Both the IV and the key must be non-empty to send at once; if either is missing, the
        // dialog key is fetched first.
        if (!TextUtils.isEmpty(aesIVByDialogId) && !TextUtils.isEmpty(aesKeyByDialogId)) {
            dispatch(message);
        } else {
            // A monitor record named with the current time tracks the key fetch and is ended when
            // a result arrives.
            final GetMsgRecord getMsgRecord = GetNewMsgMonitor.getInstance().getRecord("SendMsgGetKey_" + System.currentTimeMillis());
            DialogMessageProcessor.fetchDialogKey(dialog.dialogId, "SendMsg", getMsgRecord).observeOn(Schedulers.single())
                    .subscribe(new LambdaSubscriber<>(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer aesType) throws Exception {
                            getMsgRecord.setEnd();
                            // A result of -1 from fetchDialogKey means no key was obtained. The
                            // message is then marked failed, and the dialog's top time and status
                            // are written the same way the reply callback does after a failure.
                            // Any other value starts the pipeline.
                            if (aesType != -1) {
                                dispatch(message);
                            } else {
                                markSendFailed(message);
                                dialog.topMessageSendTime = message.msgSendTime;
                                dialog.topMsgStatus = message.sendState;
                                DialogCenter.getInstance().saveDialog(dialog);
                                EventBus.getDefault().post(new DialogChangeEvent(0L, 9));
                            }
                        }
                    }));

        }
    }

    /**
     * Every stored message enters the pipeline here; both the immediate path and the key-fetch
     * path of sendMessage call it.
     */
    private void dispatch(LMessage message) {
        startSendPipeline(message);
    }

    /**
     * Each message is stored and dispatched on its own, and each dispatch starts its own pipeline
     * threads. This loop therefore does not wait for one send to finish before starting the next.
     */
    public void sendMessages(ArrayList<LMessage> list) {
        for (LMessage message : list) {
            sendMessage(message);
        }
    }

    /**
     * On an io thread, deletes the local copy of msg, its files when it has media, and refreshes
     * the dialog's top message. It then calls forwardMessage with the same message as both
     * arguments.
     */
    public void removeAndForward(final LMessage msg) {
        Observable.just(msg).subscribeOn(Schedulers.io()).map(new Function<LMessage, LMessage>() {
            @Override
            public LMessage apply(LMessage msg) throws Exception {
                MessageStore.getInstance().deleteMessageByLocalId(msg.localId);
                if (msg.mediaFlag) {
                    MessageStore.getInstance().deleteMessageFiles(msg.localId);
                }
                DialogCenter.getInstance().refreshTopMessage(msg.dialogId);
                return msg;
            }
        }).observeOn(Schedulers.io()).subscribe(new Consumer<LMessage>() {
            @Override
            public void accept(LMessage m) throws Exception {
                forwardMessage(m, msg);
            }
        });
    }

    /**
     * Asks the server to delete curMessage by its msgId without waiting for a reply, posts
     * ChatEvent type 4, then re-sends the content as a new message. RedPacket and Transfer
     * messages are only stored again through updateDialog and are not re-sent.
     */
    private void forwardMessage(LMessage curMessage, LMessage fromMessage) {
        GeneratedMessageV3 gmsg = null;
        if (curMessage.dialogId > 10000000000L) {//群聊
            SGGroupChatRpc.DeleteGroupChatMessageReq.Builder builder = SGGroupChatRpc.DeleteGroupChatMessageReq.newBuilder();
            builder.setGroupId(curMessage.dialogId);
            builder.setMsgId(curMessage.msgId);
            gmsg = builder.build();
        } else {
            SGPrivateChatRpc.DeletePrivateChatMessageReq.Builder builder = SGPrivateChatRpc.DeletePrivateChatMessageReq.newBuilder();
            builder.setMsgId(curMessage.msgId);
            builder.setDestId(curMessage.dialogId);
            gmsg = builder.build();
        }
        NettyEndpoint.getInstance().sendMessage(gmsg, null);
        EventBus.getDefault().post(new ChatEvent(curMessage.dialogId, 4, curMessage));

        // Fields not copied below keep whatever createBaseMessage set. Each listed field is taken
        // from curMessage, including localId, so the re-sent message keeps the old local id.
        LMessage msgFromBase = MessageFactory.createBaseMessage(fromMessage.destUin, fromMessage.msgPostContent);

        msgFromBase.dialogId = curMessage.dialogId;
        msgFromBase.localId = curMessage.localId;
        msgFromBase.associateId = curMessage.associateId;
        msgFromBase.srcUin = curMessage.srcUin;
        msgFromBase.destUin = curMessage.destUin;
        msgFromBase.isOut = curMessage.isOut;
        msgFromBase.senderCategory = curMessage.senderCategory;
        msgFromBase.msgCategory = curMessage.msgCategory;
        msgFromBase.msgPreContent = curMessage.msgPreContent;
        msgFromBase.msgPostContent = curMessage.msgPostContent;
        msgFromBase.mediaFlag = curMessage.mediaFlag;
        msgFromBase.uploadFlag = curMessage.uploadFlag;
        msgFromBase.mediaConstructor = curMessage.mediaConstructor;
        msgFromBase.mediaAttribute = curMessage.mediaAttribute;
        msgFromBase.atFlag = curMessage.atFlag;
        msgFromBase.replyFlag = curMessage.replyFlag;
        msgFromBase.referenceFlag = curMessage.referenceFlag;
        msgFromBase.msgIdReferenced = curMessage.msgIdReferenced;
        msgFromBase.atList = curMessage.atList;
        msgFromBase.filePath = curMessage.filePath;
        msgFromBase.isForward = curMessage.isForward;
        msgFromBase.associateDialogId = curMessage.associateDialogId;
        msgFromBase.referenceMsg = curMessage.referenceMsg;

        ArrayList<LMessage> list = new ArrayList<>();
        list.add(msgFromBase);

        if (SGMediaStore.Instance().SGdeserialize(msgFromBase.mediaConstructor, msgFromBase.mediaAttribute, false) instanceof SGMediaObject.RedPacket) {
            SGMediaObject.RedPacket redPacket = (SGMediaObject.RedPacket) SGMediaStore.Instance().SGdeserialize(msgFromBase.mediaConstructor, msgFromBase.mediaAttribute, false);
            MessageSender.getInstance().updateDialog(msgFromBase);
            int sendStatus = redPacket.sendStatus;
            SendStatus.TWO.ordinal();
        } else if (SGMediaStore.Instance().SGdeserialize(msgFromBase.mediaConstructor, msgFromBase.mediaAttribute, false) instanceof SGMediaObject.Transfer) {
            SGMediaObject.Transfer transfer = (SGMediaObject.Transfer) SGMediaStore.Instance().SGdeserialize(msgFromBase.mediaConstructor, msgFromBase.mediaAttribute, false);
            MessageSender.getInstance().updateDialog(msgFromBase);
            int sendStatus = transfer.sendStatus;
            SendStatus.TWO.ordinal();
        } else {
            sendMessages(list);
        }
    }

    /**
     * Rebuilds each source message for dialogId according to its display type from
     * MessageUtils.toDisplayType. Type 100 keeps only the post content. Types 200, 500, 400, 600
     * and 1950 become forward messages, whose isForward and associateDialogId make MediaPreparer
     * copy the source media. The card types are rebuilt by their MessageFactory methods. Any other
     * type is dropped, and nothing is sent if no message remains.
     */
    public void forwardMessages(long dialogId, ArrayList<LMessage> msgList) {
        ArrayList<LMessage> list = new ArrayList<>();
        LMessage msg;
        for (int i = 0; i < msgList.size(); i++) {
            int type = MessageUtils.toDisplayType(msgList.get(i).mediaConstructor);
            if (100 == type) {
                msg = MessageFactory.createBaseMessage(dialogId, msgList.get(i).msgPostContent);
                list.add(msg);
            } else if (200 == type) {
                SGMediaObject.Image msgObj = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createBaseMessage(dialogId, "");
                msg.mediaFlag = true;
                msg.uploadFlag = true;
                // Unlike the video, file and chat-record branches, this branch reads the
                // constructor from the object itself through getConstructor.
                msg.mediaConstructor = msgObj.getConstructor();
                msg.mediaAttribute = msgObj.toJSONString();
                msg.isForward = true;
                msg.associateDialogId = msgList.get(i).dialogId;
                msg.isFromCollection = msgList.get(i).isFromCollection;
                list.add(msg);
            } else if (500 == type) {
                // Locations and chat records do not copy isFromCollection, so it stays at
                // createBaseMessage's value. MediaPreparer's forward path then reads the location
                // thumbnail from the source dialog unless that value is true.
                SGMediaObject.Location msgObj = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createBaseMessage(dialogId, "");
                msg.mediaFlag = true;
                msg.uploadFlag = true;
                msg.mediaConstructor = msgObj.getConstructor();
                msg.mediaAttribute = msgObj.toJSONString();
                msg.isForward = true;
                msg.associateDialogId = msgList.get(i).dialogId;
                list.add(msg);
            } else if (400 == type) {
                SGMediaObject.Video msgObj = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createBaseMessage(dialogId, "");
                msg.mediaFlag = true;
                msg.uploadFlag = true;
                msg.mediaConstructor = SGMediaObject.Video.constructor;
                msg.mediaAttribute = msgObj.toJSONString();
                msg.isForward = true;
                msg.associateDialogId = msgList.get(i).dialogId;
                msg.isFromCollection = msgList.get(i).isFromCollection;
                list.add(msg);
            } else if (1000 == type) {
                SGMediaObject.Link msgObj = (SGMediaObject.Link) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createLinkMessage(dialogId, msgObj);
                list.add(msg);
            } else if (700 == type) {
                SGMediaObject.Contact msgObj = (SGMediaObject.Contact) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createContactMessage(dialogId, msgObj);
                list.add(msg);
            } else if (103 == type) {
                SGMediaObject.ShareText msgObj = (SGMediaObject.ShareText) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createShareTextMessage(dialogId, msgObj);
                list.add(msg);
            } else if (1300 == type) {
                SGMediaObject.AppInvitation msgObj = (SGMediaObject.AppInvitation) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createAppInvitationMessage(dialogId, msgObj);

                LMessage orgMessage = msgList.get(i);
                // An invitation counts as from a collection only when its source did and the
                // source's sendState is 0.
                msg.isFromCollection = orgMessage.isFromCollection && orgMessage.sendState == 0;
                list.add(msg);
            } else if (1200 == type) {
                SGMediaObject.ShareLink msgObj = (SGMediaObject.ShareLink) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createShareLinkMessage(dialogId, msgObj);

                LMessage orgMessage = msgList.get(i);
                msg.isFromCollection = orgMessage.isFromCollection && orgMessage.sendState == 0;

                list.add(msg);

            } else if (600 == type) {
                SGMediaObject.File msgObj = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createBaseMessage(dialogId, "");
                // fromOtherApp is set on the forwarded file object before it is serialized into
                // the new message.
                msgObj.fromOtherApp = true;
                msg.mediaFlag = true;
                msg.uploadFlag = true;
                msg.mediaConstructor = SGMediaObject.File.constructor;
                msg.mediaAttribute = msgObj.toJSONString();
                msg.isForward = true;
                msg.associateDialogId = msgList.get(i).dialogId;
                msg.isFromCollection = msgList.get(i).isFromCollection;
                list.add(msg);
            } else if (206 == type) {
                SGMediaObject.ThirdImg msgObj = (SGMediaObject.ThirdImg) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createThirdImgMessage(dialogId, msgObj);
                list.add(msg);
            } else if (1950 == type) {
                SGMediaObject.ChatRecord msgObj = (SGMediaObject.ChatRecord) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createBaseMessage(dialogId, "");
                msg.mediaFlag = true;
                msg.uploadFlag = true;
                msg.mediaConstructor = SGMediaObject.ChatRecord.constructor;
                msg.mediaAttribute = msgObj.toJSONString();
                msg.isForward = true;
                msg.associateDialogId = msgList.get(i).dialogId;
                list.add(msg);
            } else if (12200 == type) {
                SGMediaObject.SGStoreGoods msgObj = (SGMediaObject.SGStoreGoods) SGMediaStore.Instance().SGdeserialize(msgList.get(i).mediaConstructor, msgList.get(i).mediaAttribute, false);
                msg = MessageFactory.createStoreGoodsMessage(dialogId, msgObj);
                list.add(msg);
            }
        }
        if (list.size() > 0) this.sendMessages(list);
    }

    /**
     * Converts the collection item with CollectionActions.toMessage and forwards it through
     * forwardMessages. It follows the same type mapping there, and an unsupported type sends
     * nothing.
     */
    public void forwardCollection(long dialogId, Collection collection) {
        ArrayList<LMessage> list = new ArrayList<>();
        LMessage msg = CollectionActions.toMessage(collection);
        list.add(msg);
        this.forwardMessages(dialogId, list);
    }

    /**
     * Both methods take a uin, which is passed to MessageFactory in the position where the other
     * share methods pass a dialogId.
     */
    public void shareChatRecord(long uin, SGMediaObject.ChatRecord chatRecord) {
        LMessage msg = MessageFactory.createChatRecordMessage(uin, chatRecord);
        sendMessage(msg);
    }

    public void shareStoreGoods(long uin, SGMediaObject.SGStoreGoods goods) {
        LMessage msg = MessageFactory.createStoreGoodsMessage(uin, goods);
        sendMessage(msg);
    }

    /**
     * Holder for the single instance. Its static field is set when the class is first initialized,
     * which happens from getInstance.
     */
    static class SingletonHolder {
        static final MessageSender instance = new MessageSender();
    }
}
