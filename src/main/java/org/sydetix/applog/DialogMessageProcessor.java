/*
 * Processes one dialog's batch of newly fetched messages as a task whose token is the dialog id.
 * run drives a fixed sequence. processNewMessages converts, de-duplicates and either decrypts or
 * parks each message, filling the instance lists and counters. fetchBriefDialogInfo asynchronously
 * fills in a missing title, saveBatchAndRefreshUi persists and posts the batch, and
 * updateDialogTop refreshes the dialog preview and unread count. finishProcessing dispatches
 * notifications and, when messages could not be decrypted, fetches the dialog key and decrypts
 * them later through fetchDialogKey. The steps share the LDialog held in dialog and the lists
 * filled during the loop, and timing goes to a GetMsgRecord dialog record and a LogCache timed
 * item that logCompletion closes.
 */
package org.sydetix.applog;

import android.text.TextUtils;
import android.util.Log;

import app.chat.display.AppPreferences;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.MsgFactory;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import com.google.protobuf.Message;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.event.EventDispatcher;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.log.TimedLogItem;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.lite.R;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.applog.executor.TokenTask;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.mediacache.MediaFileUtils;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRPC;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.xlnet.XLNotificationObject;

/**
 * Each instance handles one batch for one dialog; its lists and counters accumulate during run and
 * are not cleared by any code here.
 */
public class DialogMessageProcessor implements TokenTask {
    private final long dialogId;
    private final List<SGRpcStructure.DialogMessage> dialogMessages;
    /**
     * Per-dialog timing and id record, taken from the batch's GetMsgRecord in the constructor;
     * run, processNewMessages and saveBatchAndRefreshUi write into it.
     */
    private final GetMsgRecord.DialogRecord dialogRecord;
    private final MsgFactory.MsgHeader request;
    /**
     * Referenced messages keyed by the decimal string of their msg id, looked up for each message
     * whose msgIdReferenced is non-zero.
     */
    private final Map<String, SGRpcStructure.ReferenceDialogMessage> referenceMessages;
    /**
     * Notification objects seen in the batch, handed to handleNotifications in finishProcessing;
     * invisible ones stay in it, while ones found when the dialog has no key are removed.
     */
    private List<XLNotificationObject> notifications = new ArrayList<>();
    /**
     * Decrypted messages to be saved and posted to the UI, with custom-message notifications left
     * out.
     */
    private ArrayList<LMessage> decryptedMessages = new ArrayList<>();
    /**
     * Messages that arrived while the dialog had no key; they are saved with undisposedFlag set so
     * the fetchDialogKey pass can decrypt them later.
     */
    private ArrayList<LMessage> undisposedMessages = new ArrayList<>();
    /**
     * File rows built from decrypted media messages, saved in saveBatchAndRefreshUi.
     */
    private ArrayList<LFile> mediaFiles = new ArrayList<>();
    /**
     * Maps sender uin to the ids of messages with senderCategory 9; saveSenderMessages sends
     * arrival acks from it.
     */
    public HashMap<Long, ArrayList<Long>> senderMsgIds = new HashMap<>(); //获取到消息回复接收回执
    /**
     * Set when any message was parked undecrypted; it makes finishProcessing fetch the key.
     */
    private boolean hasUndisposed = false;
    private String tag;
    /**
     * Construction time, so the first log in run measures how long the task waited before it ran.
     */
    private long startTime;
    /**
     * Messages counted toward the dialog's unread count: raised once per accepted message and
     * lowered again for dropped, invisible or red-packet notifications.
     */
    private int msgCount;
    /**
     * 0 for none, 1 when any message has atFlag, 2 when a message has replyFlag and no at was
     * seen; an at outranks a reply, so a batch of reply, at, reply ends at 1.
     */
    private byte referenceFlag = 0;
    /**
     * Last decrypted message of the batch; it stays null when nothing was decrypted, which makes
     * updateDialogTop return early.
     */
    private LMessage lastMessage;
    /**
     * Set by processNewMessages; fetchBriefDialogInfo, saveBatchAndRefreshUi and updateDialogTop
     * all read this same instance, so they must run after it.
     */
    private LDialog dialog;

    /**
     * request and record are dereferenced here, so neither may be null; the tag joins the
     * request's log tag and the dialog id, so log tag X and dialog 5 give X_5.
     */
    DialogMessageProcessor(long dialogId, MsgFactory.MsgHeader request, Map<String, SGRpcStructure.ReferenceDialogMessage> referenceMessages,
                           List<SGRpcStructure.DialogMessage> dialogMessages, GetMsgRecord record) {
        this.dialogId = dialogId;
        this.request = request;
        this.referenceMessages = referenceMessages;
        this.dialogMessages = dialogMessages;
        this.dialogRecord = record.getDialogRecord(dialogId);
        this.tag = request.logTag + "_" + dialogId;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Receives the time processing began, not the construction time in the field. If the LogCache
     * item for this tag has passed its timeout, the message count and current gateway address are
     * logged and the item is ended; otherwise the item is finished normally.
     */
    private void logCompletion(long startTime) {
        // 如果超时 打印超时日志
        String log = LogUtils.error(tag, " 消息处理完成!!! 处理消息总耗时: " + (System.currentTimeMillis() - startTime));
        LogCache.getInstance().log(tag, log);
        TimedLogItem item = LogCache.getInstance().getTimedItem(tag);
        if (item != null && item.isTimedOut()) {
            log = " MsgTokenRunnable处理回包消息时间过长[" + (System.currentTimeMillis() - item.getStartTime()) + "ms]， " +
                    "[resp] msgCount=" + msgCount + ", cur gateway: "
                    + SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
            LogUtils.error(tag, log);
            LogCache.getInstance().log(tag, log);
            LogCache.getInstance().endItem(tag);
        } else {
            LogCache.getInstance().finishItem(item);
        }
    }

    /**
     * Ensures the dialog has an AES key and IV, then decrypts the messages stored with
     * undisposedFlag. The first stage emits 0 when a key is already present, 1 after a key is
     * fetched and saved, and -1 when the request fails or the response lacks this dialog. The map
     * stage returns the same value, decrypting only for 0 or 1. The emitter only calls onNext, so
     * a subscriber sees one value and no completion.
     */
    public static Flowable<Integer> fetchDialogKey(long dialogId, String tag, GetMsgRecord record) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                // Creates the dialog if it is missing; the key and the IV must both be non-empty,
                // or the server is asked for them.
                LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                if (TextUtils.isEmpty(dialog.aesIV) || TextUtils.isEmpty(dialog.aesKey)) {
                    String log = LogUtils.error(tag, "== 没有解密key ------> 请求服务器 dialogId: " + dialogId);
                    LogCache.getInstance().log(tag, log);
                    List<Long> dialogIds = new ArrayList<>();
                    dialogIds.add(dialog.dialogId);
                    SGPrivateChatRpc.GetDialogKeyReq.Builder reqBuilder = SGPrivateChatRpc.GetDialogKeyReq.newBuilder();
                    // The client sign is CryptUtils.sha256 of the stored secure text.
                    reqBuilder.setClientSign(CryptUtils.sha256(AppPreferences.getSecureText()));
                    reqBuilder.addAllDestId(dialogIds);

                    MsgFactory.MsgHeader msgHeader = MsgFactory.create(reqBuilder.build());
                    // The passed record's request fields are overwritten with this key request's
                    // seq and time, and its offset is reset to 0.
                    record.startReqTime = System.currentTimeMillis();
                    record.getNewMsgSeq = msgHeader.msgSeq;
                    record.getNewMsgOffset = 0;
                    NettyEndpoint.getInstance().sendRequest(msgHeader, new NetCallback<Message>() {
                        @Override
                        public void callback(Response response) {
                            // respTime is stamped for every response, failures included.
                            record.respTime = System.currentTimeMillis();
                            if (response != null && response.errorCode == 0) {
                                SGPrivateChatRpc.GetDialogKeyResp resp = (SGPrivateChatRpc.GetDialogKeyResp) response.resp;
                                Map<String, SGRpcStructure.AesKeyAndIV> map = new HashMap<>();
                                map.putAll(resp.getEntryMap());
                                // The key is stored only when the response has an entry for this
                                // dialog; otherwise -1 is emitted and nothing is decrypted.
                                if (map.get(String.valueOf(dialog.dialogId)) != null) {
                                    dialog.dialogKeyVersion = resp.getDialogKeyVersion();
                                    dialog.aesKey = map.get(String.valueOf(dialog.dialogId)).getAesKey();
                                    dialog.aesIV = map.get(String.valueOf(dialog.dialogId)).getAesIV();
                                    // Saving the dialog persists the key, so later batches for
                                    // this dialog decrypt inline in processNewMessages.
                                    DialogCenter.getInstance().saveDialog(dialog);
                                    String log = LogUtils.error(tag, "服务器成功回包 keyVersion " + resp.getDialogKeyVersion());
                                    LogCache.getInstance().log(tag, log);
                                    emitter.onNext(1);
                                } else {
                                    emitter.onNext(-1);
                                }
                            } else {
                                String errorMsg = LogUtils.error(tag, "[getDialogKey] ids=" + dialogId + " , response=" +
                                        (response == null ? "null" : response.toString()));
                                LogCache.getInstance().logWithTag(tag, errorMsg);
                                emitter.onNext(-1);
                            }
                        }
                    });
                } else {
                    // The key is already present: no request is sent, and the map stage still
                    // decrypts any stored undisposed messages.
                    emitter.onNext(0);
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                // On -1 nothing is decrypted, and the undisposed messages stay stored as they
                // were.
                if (integer == -1) {
                    String log = LogUtils.error(tag, " 获取解密key失败！！！");
                    LogCache.getInstance().log(tag, log);
                    return integer;
                }

                // The dialog is read again so that the key saved by the callback is the one used.
                LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                List<LMessage> messages = MessageStore.getInstance().getUndisposedMessages(dialogId);
                String log = LogUtils.error(tag, " 未解密消息共" + messages.size() + "条");
                LogCache.getInstance().log(tag, log);
                if (messages.size() == 0) {
                    return integer;
                }

                List<LMessage> updateMessages = new ArrayList<>();
                List<XLNotificationObject> notifications = new ArrayList<>();
                // Local counterparts of the instance fields, because this static pass runs apart
                // from any processor's own batch state.
                byte referenceFlag = 0;
                List<LFile> mediaFiles = new ArrayList();
                LMessage lastMessage = null;

                GetMsgRecord.DialogRecord dialogRecord = record.getDialogRecord(dialogId);
                dialogRecord.startHandlerTime = System.currentTimeMillis();

                int msgCount = 0;
                for (LMessage msg : messages) {
                    // Decryption and the cleared flag reach the store only through saveMessages
                    // below, so a message skipped by a continue is not resaved.
                    MessageDecryptor.decryptMessage(msg, dialog.aesKey, dialog.aesIV);
                    msg.undisposedFlag = false;
                    // Here a red-packet notification is still counted, and invisible or custom
                    // notifications are deleted from the store rather than only being held back.
                    if (msg.senderCategory == 1 || msg.mediaConstructor == XLNotificationObject.UpdateAliYunOSSConfigNotification.constructor) {
                        XLNotificationObject notificationObject = MessageUtils.deserializeNotification(msg);
                        if (notificationObject == null) {
                            continue;
                        }
                        notifications.add(notificationObject);

                        msg.mediaObject = notificationObject;
                        msg.displayType = notificationObject.getDisplayType();
                        if (!notificationObject.isVisibleNotify() || notificationObject.isCustomMessage()) {
                            MessageStore.getInstance().deleteMessageByLocalId(msg.localId);
                            continue;
                        }
                    }

                    if (msg.atFlag) {
                        referenceFlag = 1;
                    } else if (msg.replyFlag && referenceFlag != 1) {
                        referenceFlag = 2;
                    }

                    // A text message is final once decrypted; a media message stays pending unless
                    // no file row could be built or the file's category is 8.
                    if (!msg.mediaFlag) {
                        msg.receiveState = 1;
                        msg.sendState = 1;
                    } else {
                        LFile fileItem = parseMediaFile(msg);
                        if (fileItem != null) {
                            mediaFiles.add(fileItem);
                        }

                        if (fileItem == null || fileItem.category == 8) {
                            msg.receiveState = 1;
                            msg.sendState = 1;
                        }
                    }
                    updateMessages.add(msg);
                    msgCount++;

                    dialogRecord.msgIdList.add(msg.msgId);
                    lastMessage = msg;
                }

                if (updateMessages.size() > 0)
                    MessageStore.getInstance().saveMessages(updateMessages);
                if (mediaFiles.size() > 0)
                    MessageStore.getInstance().saveFiles(mediaFiles);

                log = LogUtils.error(tag, " 未解密消息处理完成 开始更新界面，size:" + updateMessages.size());
                LogCache.getInstance().log(tag, log);

                // The record gets the ids of the posted messages.
                for (LMessage msg : updateMessages) {
                    dialogRecord.postUIMsgIds.add(msg.msgId);
                }
                // A type 1 ChatEvent carries the decrypted messages, the same type that
                // saveBatchAndRefreshUi posts.
                EventBus.getDefault().post(new ChatEvent(dialogId, 1, updateMessages));

                // isNewDialog true below means the computed referenceFlag is used as is, the user
                // is cached from the dialog, and a type 3 DialogChangeEvent carries the dialog.
                log = LogUtils.error(tag, " 更新界面处理完成 更新dialog ");
                LogCache.getInstance().log(tag, log);
                //更新dialog
                updateDialogTop(tag, dialog, lastMessage, msgCount, referenceFlag, true);

                log = LogUtils.error(tag, " dialog 处理完成 处理系统通知 : " + notifications.size());
                LogCache.getInstance().log(tag, log);
                //处理通知
                if (notifications.size() > 0) {
                    // Notifications are run on the EventDispatcher, not on this thread.
                    handleNotifications(dialogId, notifications);
                }
                DialogCenter.getInstance().notifyUnreadCount();

                log = LogUtils.error(tag, " 所有未解密消息处理完成 ！！！！");
                LogCache.getInstance().log(tag, log);

                return integer;
            }
        });
    }

    /**
     * Maps the message's media object to a file row for gif, image, video, audio and generic file
     * media; group invitations, share links, locations and any other type give null. GifImage is
     * tested before Image, so a GifImage that is also an Image still yields a gif row.
     */
    private static LFile parseMediaFile(LMessage message) {
        SGMediaObject mediaObject = SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        if (mediaObject instanceof SGMediaObject.GifImage) {
            return MediaFileUtils.toGifFile(message, (SGMediaObject.GifImage) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.Image) {
            return MediaFileUtils.toImageFile(message, (SGMediaObject.Image) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.Video) {
            return MediaFileUtils.toVideoFile(message, (SGMediaObject.Video) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.Audio) {
            return MediaFileUtils.toAudioFile(message, (SGMediaObject.Audio) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.File) {
            return MediaFileUtils.toDocumentFile(message, (SGMediaObject.File) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.GroupInvitation) {

        } else if (mediaObject instanceof SGMediaObject.ShareLink) {

        } else if (mediaObject instanceof SGMediaObject.Location) {

        }
        return null;
    }

    /**
     * Writes the last message into the dialog's preview fields, adds msgCount to unreadCount and
     * saves the dialog. With a null lastMessage it returns after logging, leaving the count and
     * the dialog unchanged. run calls it with isNewDialog false; the fetchDialogKey decryption
     * pass calls it with true.
     */
    public static void updateDialogTop(String tag, LDialog dialog, LMessage lastMessage, int msgCount, byte referenceFlag, boolean isNewDialog) {

        String log = LogUtils.error(tag, " 开始处理dialog最后一条新消息 dialogId: " + dialog.dialogId
                + " threadId:" + Thread.currentThread().getId());
        LogCache.getInstance().log(tag, log);
        if (lastMessage == null) {
            return;
        }

        dialog.unreadCount += msgCount;
        // Only on the run path does an existing mark survive: a batch with no at or reply takes
        // the stored dialog's referenceFlag, so an earlier at stays set.
        if (!isNewDialog && referenceFlag == 0) {
            LDialog oldDialog = DialogCenter.getInstance().getDialog(dialog.dialogId);
            if (oldDialog != null) {
                referenceFlag = oldDialog.referenceFlag;
            }
        }
        dialog.referenceFlag = referenceFlag;

        dialog.topMsgLocalId = lastMessage.localId;
        dialog.topMsgStatus = 1;
        dialog.topMessageIsOut = lastMessage.isOut;
        dialog.topMessageSrcUin = lastMessage.srcUin;
        dialog.topMessageSendTime = lastMessage.msgSendTime;
        // For category 3 the preview media fields and pre-content come from the referenced
        // message, with pre-content falling back to its mediaAttribute when empty; post-content is
        // the referenced message's or the localized decrypt-failure text.
        if (lastMessage.msgCategory == 3) {
            ReferenceDialogMessage reference = lastMessage.referenceMsg;
            dialog.topMessageMediaFlag = reference.mediaFlag;
            dialog.topMessageMediaConstructor = reference.mediaConstructor;
            dialog.topMessagePreContent = TextUtils.isEmpty(reference.msgPreContent) ? lastMessage.referenceMsg.mediaAttribute : lastMessage.referenceMsg.msgPreContent;
            if (lastMessage.decryptFailFlag) {
                dialog.topMessagePostContent = LocaleManager.getLocalizedString("DecryptMsgFail", R.string.DecryptMsgFail);
            } else {
                dialog.topMessagePostContent = lastMessage.referenceMsg.msgPostContent;
            }
        } else {
            dialog.topMessageMediaFlag = lastMessage.mediaFlag;
            dialog.topMessageMediaConstructor = lastMessage.mediaConstructor;
            dialog.topMessagePreContent = TextUtils.isEmpty(lastMessage.msgPreContent) ? lastMessage.mediaAttribute : lastMessage.msgPreContent;
            if (lastMessage.decryptFailFlag) {
                dialog.topMessagePostContent = LocaleManager.getLocalizedString("DecryptMsgFail", R.string.DecryptMsgFail);
            } else {
                dialog.topMessagePostContent = lastMessage.msgPostContent;
            }
        }

        DialogCenter.getInstance().saveDialog(dialog);

        // The run path posts a type 9 change with id 0; the decryption pass caches the dialog's
        // user and posts a type 3 change carrying this dialog.
        if (!isNewDialog) {
            EventBus.getDefault().post(new DialogChangeEvent(0L, 9));
        } else {
            DialogCenter.getInstance().cacheUserFromDialog(dialog);
            EventBus.getDefault().post(new DialogChangeEvent(dialog.dialogId, 3, dialog));
        }
    }

    /**
     * Walks the batch in order and fills the instance lists and counters; apart from confirming
     * already-sent outgoing messages it writes no messages here. Each message has its own try, so
     * a failing message is logged and the rest continue.
     */
    private void processNewMessages() {
        String log = LogUtils.error(tag, " 开始处理dialog新消息 dialogId: " + dialogId + " 新消息数: "
                + dialogMessages.size() + "\n threadName:" + Thread.currentThread().getName() + " threadId:" + Thread.currentThread().getId());
        LogCache.getInstance().log(tag, log);

        // 遍历消息处理
        dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
        dialogRecord.dialogTitle = dialog.getDialogTitle();
        for (SGRpcStructure.DialogMessage element : dialogMessages) {
            try {
                // The server msg id is recorded before any filtering and again after conversion,
                // so skipped messages still appear in msgIdList.
                dialogRecord.msgIdList.add(element.getMsgId());
                // Seqnos below the dialog's last processed seqno are treated as already handled,
                // while an equal seqno is still processed: with lastMsgSeqNo 10, seqno 9 is
                // dropped and 10 and 11 go on.
                if (element.getSeqno() < dialog.lastMsgSeqNo) {
                    LogUtils.debug("-------->此消息已处理过，丢弃 seqno: " + element.getSeqno());
                    continue;
                }

                LMessage msg = SGRPC.convertToLMessage(element);
                msg.initDialogIdAndLocalId();
                dialogRecord.msgIdList.add(msg.msgId);

                //检查发送时产生的本地消息是否需要更新状态
                if (msg.isOut && MessageStore.getInstance().hasMessage(msg.msgId))
                    continue;

                // Outgoing messages already stored under their msg id were skipped. One found by
                // localId with a non-zero server id confirms a local send: the stored row takes
                // the server id and send time, is marked sent and updated, and a type 2 ChatEvent
                // is posted. The message is not counted.
                if (msg.isOut) {
                    LMessage lastMessage = MessageStore.getInstance().getMessageByLocalId(msg.localId);
                    if (lastMessage != null && msg.msgId != 0) {
                        lastMessage.msgId = msg.msgId;
                        lastMessage.msgSendTime = msg.msgSendTime;
                        lastMessage.sendState = 1;
                        EventBus.getDefault().post(new ChatEvent(lastMessage.dialogId, 2, lastMessage));
                        lastMessage.update();
                        continue;
                    }
                }
                // Counted before the notification checks, which lower the count again when they
                // drop a message.
                msgCount++;

                XLNotificationObject notificationObject = null;
                if (msg.senderCategory == 1 || msg.mediaConstructor == XLNotificationObject.UpdateAliYunOSSConfigNotification.constructor) {
                    notificationObject = MessageUtils.deserializeNotification(msg);
                    if (notificationObject == null) {
                        msgCount--;
                        continue;
                    }
                    notifications.add(notificationObject);

                    // An invisible notification is dropped as a message but stays in
                    // notifications, so finishProcessing still handles it. A red-packet
                    // notification is kept as a message but not counted as unread.
                    if (!notificationObject.isVisibleNotify()) {
                        msgCount--;
                        continue;
                    } else if (notificationObject instanceof XLNotificationObject.RedPacketNotifation) {
                        msgCount--;
                    }

                    // Without a key the notification is taken out so it is not handled now; its
                    // message is parked below, and the later decryption pass handles it.
                    if (TextUtils.isEmpty(dialog.aesIV) || TextUtils.isEmpty(dialog.aesKey)) {
                        notifications.remove(notificationObject);
                    }
                }

                msg.dialogId = dialogId;
                msg.readState = 2;
                if (msg.msgIdReferenced != 0) {
                    // When the map has no entry, get returns null and that null is what
                    // SGRPC.convert receives.
                    msg.referenceMsg = SGRPC.convert(referenceMessages.get(String.valueOf(msg.msgIdReferenced)));
                }

                // With both key and IV present the message is decrypted inline; otherwise it is
                // parked for the key fetch.
                if (!TextUtils.isEmpty(dialog.aesIV) && !TextUtils.isEmpty(dialog.aesKey)) {
                    MessageDecryptor.decryptMessage(msg, dialog.aesKey, dialog.aesIV);
                    if (!msg.mediaFlag) {
                        msg.receiveState = 1;
                        msg.sendState = 1;
                    } else {
                        LFile fileItem = parseMediaFile(msg);
                        if (fileItem != null) {
                            mediaFiles.add(fileItem);
                        }

                        if (fileItem == null || fileItem.category == 8) {
                            msg.receiveState = 1;
                            msg.sendState = 1;
                        }
                    }

                    if (msg.atFlag) {
                        referenceFlag = 1;
                    } else if (msg.replyFlag && referenceFlag != 1) {
                        referenceFlag = 2;
                    }

                    lastMessage = msg;

                    // Custom-message notifications still become lastMessage and advance the seqno,
                    // but they are neither saved nor posted.
                    if (notificationObject == null || !notificationObject.isCustomMessage()) {
                        decryptedMessages.add(msg);
                    }

                    // lastMsgSeqNo advances only for decrypted messages and is persisted when the
                    // dialog is next saved, for example by updateDialogTop.
                    dialog.lastMsgSeqNo = element.getSeqno();
                } else {
                    // Parked messages leave the seqno where it was, so a refetch of the same
                    // seqnos is not dropped as a duplicate.
                    msg.undisposedFlag = true;
                    hasUndisposed = true;
                    undisposedMessages.add(msg);
                    dialogRecord.undisposedFlag = true;
                }

                // Messages with senderCategory 9 are grouped by sender uin for arrival acks,
                // decrypted or not; messages 7 and 8 from uin 42 give 42 mapped to [7, 8].
                if (msg.senderCategory == 9) {
                    if (senderMsgIds.containsKey(msg.srcUin)) {
                        senderMsgIds.get(msg.srcUin).add(msg.msgId);
                    } else {
                        ArrayList<Long> ids = new ArrayList<>();
                        ids.add(msg.msgId);
                        senderMsgIds.put(msg.srcUin, ids);
                    }
                }

            } catch (Exception e) {
                String errorLog = LogUtils.error(tag, " 处理消息异常：" + e.getMessage() + Log.getStackTraceString(e));
                LogCache.getInstance().logWithTag("ProcessNewMsg", errorLog);
            }
        }

        if (!senderMsgIds.isEmpty()) {
            saveSenderMessages(senderMsgIds, dialogId);
        }
        log = LogUtils.error(tag, " 处理dialogId: " + dialogId + " 新消息完成！！！最后一个消息seq: " + dialog.lastMsgSeqNo);
        LogCache.getInstance().log(tag, log);
    }

    /**
     * Dialog ids above 10000000000 send one group ack with the whole map. Otherwise values ends as
     * the list of the last key the loop visits, so with a single sender, 42 mapped to [7, 8], the
     * private ack carries [7, 8].
     */
    private void saveSenderMessages(HashMap<Long, ArrayList<Long>> senderMsgIds, long dialogId) {
        if (senderMsgIds.size() > 0) {
            if (dialogId > 10000000000L) {
                DialogSync.sendGroupArrivalAck(dialogId, senderMsgIds, null);
            } else {
                Set<Long> set = senderMsgIds.keySet();
                ArrayList<Long> values = new ArrayList<>(1);
                for (long key : set) {
                    values = senderMsgIds.get(key);
                }
                DialogSync.sendPrivateArrivalAck(dialogId, values, null);
            }
        }
    }

    @Override
    public long getToken() {
        return dialogId;
    }

    /**
     * Runs each HandleNotify notification with the dialog id on the EventDispatcher and ignores
     * other notification types; the list is read when the runnable runs, not when it is posted.
     */
    static void handleNotifications(final long dialogId, final List<XLNotificationObject> notifications) {
        EventDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (XLNotificationObject obj : notifications) {
                    if (obj instanceof XLNotificationObject.HandleNotify) {
                        ((XLNotificationObject.HandleNotify) obj).handleNotification(dialogId);
                    }
                }
            }
        });
    }

    /**
     * Saves the decrypted and parked messages and posts the decrypted ones as a type 1 ChatEvent,
     * even when that list is empty. It then saves media files and records the posted ids and
     * count. Parked messages are saved but not posted.
     */
    private void saveBatchAndRefreshUi() {
        String log = LogUtils.error(tag, " 开始批量保存到数据库和更新UI:\n title: " + dialog.dialogTitle + " 消息数： " +
                decryptedMessages.size() + " 未解密消息数：" + undisposedMessages.size() + "\n last msg:"
                + (lastMessage != null ? lastMessage.getMsgPostContent() : ""));
        LogCache.getInstance().log(tag, log);

        if (decryptedMessages != null && decryptedMessages.size() > 0)
            MessageStore.getInstance().saveMessages(decryptedMessages);
        if (undisposedMessages != null && undisposedMessages.size() > 0)
            MessageStore.getInstance().saveMessages(undisposedMessages);
        EventBus.getDefault().post(new ChatEvent(dialogId, 1, decryptedMessages));
        if (mediaFiles != null && mediaFiles.size() > 0)
            MessageStore.getInstance().saveFiles(mediaFiles);
        for (LMessage msg : decryptedMessages) {
            dialogRecord.postUIMsgIds.add(msg.msgId);
        }
        dialogRecord.msgCounts += decryptedMessages.size();
    }

    /**
     * Only when the dialog has no title does it request the brief dialog info, and it returns
     * without waiting. The callback writes into the same LDialog held in dialog, saves it and
     * posts a type 7 ChatEvent; when it runs relative to the later steps of run is not fixed here.
     */
    public void fetchBriefDialogInfo() {
        if (TextUtils.isEmpty(dialog.dialogTitle)) {
            SGPrivateChatRpc.GetBriefDialogListReq.Builder req = SGPrivateChatRpc.GetBriefDialogListReq.newBuilder();
            req.addDestId(dialogId);
            //拉取新消息时，去拉这个 dialog的信息。
            String log = LogUtils.error(tag, " 开始getDialogBriefInfo dialogId: " + dialogId);
            LogCache.getInstance().log(tag, log);
            NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback<SGPrivateChatRpc.GetBriefDialogListResp>() {
                @Override
                public void callback(Response response) {
                    // A null response is ignored here, as in fetchDialogKey.
                    if (response != null && response.errorCode == 0) {
                        SGPrivateChatRpc.GetBriefDialogListResp resp = (SGPrivateChatRpc.GetBriefDialogListResp) response.resp;
                        String log = LogUtils.error(tag, " 开始getDialogBriefInfo ok...");
                        LogCache.getInstance().log(tag, log);
                        // The map is keyed by the decimal string of the dialog id; a missing entry
                        // leaves the dialog unchanged.
                        SGRpcStructure.BriefDialog briefDialog = resp.getBriefDialogMap().get(String.valueOf(dialogId));
                        if (briefDialog != null) {

                            dialog.dialogTitle = briefDialog.getDialogTitle();
                            dialog.smallAvatarUrl = briefDialog.getSmallAvatarUrl();
                            dialog.backgroundImage = briefDialog.getBackgroundImage();
                            dialog.totalMemberNumber = briefDialog.getTotalMemberNumber();
                            dialog.stickyFlag = briefDialog.getStickyFlag();
                            dialog.muteFlag = briefDialog.getMuteFlag();
                            dialog.blockFlag = briefDialog.getBlockFlag();
                            dialog.burnAfterReadingFlag = briefDialog.getBurnAfterReadingFlag();
                            dialog.takeScreenshotFlag = briefDialog.getTakeScreenshotFlag();

                            dialog.groupFlag = briefDialog.getGroupFlag();
                            dialog.totalMemberNumber = briefDialog.getTotalMemberNumber();
                            dialog.groupMemberSmallAvatarUrlList = briefDialog.getGroupMemberSmallAvatarUrlList();
                            // A group dialog uses an avatar built from member avatars when one can
                            // be made; an empty result keeps the brief's small avatar URL.
                            if (dialog.groupFlag) {
                                String groupSmallAvatar = DialogCenter.getInstance().makeGroupAvatar(dialogId, dialog.groupMemberSmallAvatarUrlList);
                                if (!TextUtils.isEmpty(groupSmallAvatar)) {
                                    dialog.smallAvatarUrl = groupSmallAvatar;
                                }
                            }
                            DialogCenter.getInstance().saveDialog(dialog);
                            EventBus.getDefault().post(new ChatEvent(dialogId, 7, dialog));
                        }
                    }
                }
            });
        }
    }

    /**
     * startTime is when run began processing and shadows the construction-time field, so the
     * logged total excludes queue wait. When messages were parked, completion is logged only after
     * the key fetch and decryption pass emit or fail, and the monitor record is ended in both
     * cases.
     */
    void finishProcessing(long startTime) {
        if (notifications.size() > 0) {
            handleNotifications(dialogId, notifications);
        }
        // The unread total is refreshed only when at least one message was counted.
        if (msgCount > 0)
            DialogCenter.getInstance().notifyUnreadCount();
        //拉取到未解密消息，拉取解密key ,若成功回包，开始解密未解密消息
        if (hasUndisposed) {
            // The key fetch gets its own monitor record, named from this batch's request seq, and
            // fetchDialogKey overwrites that record's request timing fields.
            final GetMsgRecord record = GetNewMsgMonitor.getInstance().getRecord("MTRGetKey_" + request.msgSeq);
            fetchDialogKey(dialogId, tag, record).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    record.setEnd();
                    logCompletion(startTime);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    record.setEnd();
                    logCompletion(startTime);
                }
            });

        } else {
            logCompletion(startTime);
        }
    }

    /**
     * Starts a LogCache timed item for the tag, using the construction time as its start and a
     * 6000 ms timeout, which logCompletion later finishes or ends. With null dialogMessages it
     * returns right after, before dialog is set.
     */
    @Override
    public void run() {
        String log = LogUtils.error(tag, " 开始处理消息，等待处理时间: " + (System.currentTimeMillis() - startTime));
        TimedLogItem item = LogCache.getInstance().startItem(tag, "processNewMessage");
        item.setStartTime(startTime);
        item.setTimeout(6000L);
        LogCache.getInstance().log(tag, log);

        if (dialogMessages == null) {
            LogUtils.error(tag, " 消息为null, 不用处理!!!");
            return;
        }

        long localStart = System.currentTimeMillis();
        dialogRecord.startHandlerTime = localStart;

        //处理新消息 未解密消息 存到list,最后一个dialog放到updateDialog
        processNewMessages();

        // 获取Dialog 的brief Info
        fetchBriefDialogInfo();

        //保存到数据库和更新UI
        saveBatchAndRefreshUi();

        //更新最后一个dialog
        updateDialogTop(tag, dialog, lastMessage, msgCount, referenceFlag, false);

        // 开始 解密 未解密 消息 发出通知 更新dialog last 计时
        finishProcessing(localStart);

        // costTime covers only the synchronous steps; the key fetch and deferred decryption may
        // still be running.
        dialogRecord.costTime = System.currentTimeMillis() - localStart;
    }
}
