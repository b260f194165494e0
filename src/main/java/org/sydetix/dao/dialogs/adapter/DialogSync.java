/*
 * Connects the local message store with the server RPC layer for dialog lists, blocked users,
 * acknowledgements and typing signals. Dialog loading and batch flag updates are wrapped as RxJava
 * Observables that do their work on the io scheduler, most of them delivering to the Android main
 * thread; ack and typing methods send straight through the NettyEndpoint singleton. Shared state
 * lives in the MessageStore, DialogCenter and ContactManager singletons, reached through
 * getInstance each time. loadDialogs reads stored dialogs first and asks the server for a first
 * page only when the store has none, converting server results through toLDialogs. Read acks set
 * local read flags only after a successful response, while arrival acks hand the response to the
 * caller's callback.
 */
package org.sydetix.dao.dialogs.adapter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.display.MediaFileManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.ChatEvent;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.xlnet.XLNotificationObject;

/**
 * Holds only static methods and no fields, so all state sits in the singletons it calls.
 */
public class DialogSync {

    /**
     * Emits one list and then completes: either the stored dialogs or the first server page. Each
     * subscription repeats the store setup and may repeat the network request. The server branch
     * emits from inside the NetCallback, on whatever thread invokes that callback.
     */
    public static Observable<List<LDialog>> loadDialogs() {
        return Observable.create(new ObservableOnSubscribe<List<LDialog>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LDialog>> emitter) throws Exception {
                // The media directory for 10 is prepared before the message store is initialized
                // and read.
                MediaFileManager.getInstance().prepareDirectory(new File(MediaFileManager.getInstance().getDirectoryPath(10)));
                // Initialization comes before getDialogs so that the read below runs against a
                // prepared store.
                MessageStore.getInstance().initialize();
                List<LDialog> ldialogs = MessageStore.getInstance().getDialogs();
                // A null list and an empty list both fall through to the server request; a
                // non-empty store skips the network entirely.
                if (ldialogs != null && ldialogs.size() > 0) {
                    for (LDialog dl : ldialogs) {
                        // Every stored dialog goes through cache, register and refresh in this
                        // order, the same sequence the server branch uses with cacheRemoteDialog.
                        DialogCenter.getInstance().cacheDialog(dl);
                        DialogCenter.getInstance().registerDialog(dl);
                        DialogCenter.getInstance().refreshDialog(dl);
                    }
                    // The loaded flag is set before onNext, so code reacting to the emitted list
                    // already sees dialogs as loaded.
                    DialogCenter.getInstance().setDialogsLoaded(true);
                    emitter.onNext(ldialogs);
                    emitter.onComplete();
                } else {
                    // Only page 1 with 15 entries is requested here; nothing in this method
                    // fetches later pages.
                    SGPrivateChatRpc.GetDialogListReq.Builder builder = SGPrivateChatRpc.GetDialogListReq.newBuilder();
                    builder.setPageNo(1);
                    builder.setPageSize(15);
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            ArrayList<LDialog> result = null;
                            // On a null response or a non-zero errorCode, result stays null and is
                            // replaced by an empty list below, so the subscriber gets an empty
                            // list rather than an error.
                            if (response != null && response.errorCode == 0) {
                                SGPrivateChatRpc.GetDialogListResp resp = (SGPrivateChatRpc.GetDialogListResp) response.resp;
                                ArrayList<SGRpcStructure.FullDialog> rpcDialogs = new ArrayList<>();
                                if (resp.getFullDialogCount() > 0) {
                                    rpcDialogs.addAll(resp.getFullDialogList());
                                    result = toLDialogs(rpcDialogs);
                                    //缓存DialogCenter
                                    for (LDialog dl : result) {
                                        // Group dialogs are kept in the emitted result but are not
                                        // cached or registered. Example: 3 dialogs with 1 group
                                        // gives 2 cached and 3 emitted.
                                        if(!dl.groupFlag){
                                            DialogCenter.getInstance().cacheRemoteDialog(dl);
                                            DialogCenter.getInstance().registerDialog(dl);
                                            DialogCenter.getInstance().refreshDialog(dl);
                                        }
                                    }
                                    // Persisting happens once, after the loop, and only when the
                                    // server returned at least one dialog.
                                    DialogCenter.getInstance().persistDialogs();
                                }
                            }
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            DialogCenter.getInstance().setDialogsLoaded(true);
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 读取消息，按SrcUin分组MsgIds（最多2000条）
     */
    public static Observable<HashMap<Long, ArrayList<Long>>> loadMsgIdsBySrcUin(long fromMsgId, int pageSize) {
        // Emits a single map of ids keyed by sender, built from one page of stored messages read
        // on the io thread.
        return Observable.create(new ObservableOnSubscribe<HashMap<Long, ArrayList<Long>>>() {

            @Override
            public void subscribe(ObservableEmitter<HashMap<Long, ArrayList<Long>>> emitter) throws Exception {
                // Caps the page size at 2000: 5000 becomes 2000, while 300 stays 300.
                final int size = pageSize > 2000 ? 2000 : pageSize;
                List<LMessage> list = MessageStore.getInstance().getMessages(fromMsgId, size);
                HashMap<Long, ArrayList<Long>> msgIds = new HashMap<Long, ArrayList<Long>>();

                for (LMessage msg : list) {
                    // The key is the message's src uin, whatever the local variable name suggests.
                    long destId = msg.getSrcUin();
                    // Example: messages (id 7, src 1), (id 8, src 2), (id 9, src 1) give {1: [7,
                    // 9], 2: [8]}, with ids kept in store order within each list.
                    if (msgIds.containsKey(destId)) {
                        msgIds.get(destId).add(msg.msgId);
                    } else {
                        ArrayList<Long> temp = new ArrayList<>();
                        temp.add(msg.msgId);
                        msgIds.put(destId, temp);
                    }
                }
                // A single onNext is sent and no onComplete follows, so subscribers that wait for
                // completion are not notified.
                emitter.onNext(msgIds);
            }
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 获取黑名单用户
     */
    public static Observable<Boolean> loadBlockedUsers() {
        // Emits true once the blocked-user request has been answered, whether or not the request
        // succeeded.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                SGContactRpc.GetBlocksReq.Builder builder = SGContactRpc.GetBlocksReq.newBuilder();
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        if (response != null && response.errorCode == 0) {
                            SGContactRpc.GetBlocksResp resp = (SGContactRpc.GetBlocksResp) response.resp;
                            for (SGRpcStructure.User pu : resp.getUserList()) {
                                // Each returned user is marked isBlock and saved to both
                                // ContactManager and MessageStore, so the two stores stay in step.
                                User user = ContactRpc.fromProto(null, pu);
                                user.isBlock = true;
                                ContactManager.getInstance().saveUser(user);
                                MessageStore.getInstance().saveUser(user);
                            }
                        }
                        // Reached on failure too, so the emitted true signals only that the
                        // request finished.
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                });
            }

        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * 发送已到达
     */
    public static void sendGroupArrivalAck(long destId, HashMap<Long, ArrayList<Long>> msgIds, NetCallback callback) {
        // Builds one GroupChatMessage per sender key, all under the same group id. Example: {1:
        // [7, 9], 2: [8]} gives two entries. An empty map still sends a request with no entries.
        // No local flag changes here; the outcome goes to the caller's callback.
        List<SGGroupChatRpc.GroupChatMessage> groupChatMessages = new ArrayList<>();
        for (long userId : msgIds.keySet()) {
            SGGroupChatRpc.GroupChatMessage.Builder builder = SGGroupChatRpc.GroupChatMessage.newBuilder();
            builder.setGroupId(destId);
            builder.setUserId(userId);
            builder.addAllMsgId(msgIds.get(userId));
            groupChatMessages.add(builder.build());
        }
        SGGroupChatRpc.SendGroupChatArrivalAckReq.Builder request = SGGroupChatRpc.SendGroupChatArrivalAckReq.newBuilder();
        request.addAllGroupChatMessage(groupChatMessages);
        NettyEndpoint.getInstance().sendMessage(request.build(), callback);
    }

    /**
     * 发送已读
     */
    public static void sendGroupReadAck(long destId, HashMap<Long, ArrayList<Long>> msgIds) {
        // Groups ids by sender exactly as the arrival ack does, but sends a read ack and handles
        // the response itself.
        List<SGGroupChatRpc.GroupChatMessage> groupChatMessages = new ArrayList<>();
        for (long userId : msgIds.keySet()) {
            SGGroupChatRpc.GroupChatMessage.Builder builder = SGGroupChatRpc.GroupChatMessage.newBuilder();
            builder.setGroupId(destId);
            builder.setUserId(userId);
            builder.addAllMsgId(msgIds.get(userId));
            groupChatMessages.add(builder.build());
        }
        SGGroupChatRpc.SendGroupChatReadAckReq.Builder request = SGGroupChatRpc.SendGroupChatReadAckReq.newBuilder();
        request.addAllGroupChatMessage(groupChatMessages);
        NettyEndpoint.getInstance().sendMessage(request.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                // Acknowledged messages get OTHER_READ_FLAG set locally only after the server
                // confirms success. On failure the flag stays unset, so the ack can be sent again.
                if (response != null && ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                    // Each sender's id list is flagged with a separate store call.
                    for (long key : msgIds.keySet()) {
                        MessageStore.getInstance().setOtherReadFlags(msgIds.get(key));
                    }
                }
            }
        });
    }

    /**
     * 群输入状态:开始
     */
    public static void sendGroupStartTyping(long destId) {
        // Nothing local depends on the response, so the caller gets no result from this request.
        SGGroupChatRpc.StartTypingGroupChatReq.Builder request = SGGroupChatRpc.StartTypingGroupChatReq.newBuilder();
        request.setGroupId(destId);
        NettyEndpoint.getInstance().sendMessage(request.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                if (response != null) {
                    int errorCode = response.errorCode;
                }
            }
        });
    }

    /**
     * 群输入状态：结束
     */
    public static void sendGroupEndTyping(long destId) {
        // Like the start signal, the response here changes no local state.
        SGGroupChatRpc.EndTypingGroupChatReq.Builder request = SGGroupChatRpc.EndTypingGroupChatReq.newBuilder();
        request.setGroupId(destId);
        NettyEndpoint.getInstance().sendMessage(request.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                if (response!=null){
                    int errorCode = response.errorCode;
                }
            }
        });
    }

    /**
     * 发送已到达
     */
    public static void sendPrivateArrivalAck(long destId, List<Long> msgIds, NetCallback callback) {

        // Packs all ids into one ChatMessage for a single destination; arrival results go only to
        // the caller's callback.
        SGPrivateChatRpc.ChatMessage.Builder b = SGPrivateChatRpc.ChatMessage.newBuilder();
        b.setDestId(destId);
        b.addAllMsgId(msgIds);

        List<SGPrivateChatRpc.ChatMessage> chatMessages = new ArrayList<>();
        chatMessages.add(b.build());
        SGPrivateChatRpc.SendPrivateChatArrivalAckReq.Builder request = SGPrivateChatRpc.SendPrivateChatArrivalAckReq.newBuilder();
        request.addAllChatMessage(chatMessages);
        NettyEndpoint.getInstance().sendMessage(request.build(), callback);
    }

    /**
     * 发送成功已读
     */
    public static void sendPrivateReadAck(long destId, List<Long> msgIds) {

        // Builds one ChatMessage for the destination and adds it directly to the read-ack request.
        SGPrivateChatRpc.ChatMessage.Builder b = SGPrivateChatRpc.ChatMessage.newBuilder();
        b.setDestId(destId);
        b.addAllMsgId(msgIds);
        SGPrivateChatRpc.SendPrivateChatReadAckReq.Builder request = SGPrivateChatRpc.SendPrivateChatReadAckReq.newBuilder();
        request.addChatMessage(b.build());
        NettyEndpoint.getInstance().sendMessage(request.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                // As with group read acks, the local flag waits for a successful response.
                if (response != null && ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                    MessageStore.getInstance().setOtherReadFlags(msgIds);
                }
            }
        });
    }

    /**
     * 单聊输入状态：开始
     */
    public static void sendPrivateStartTyping(long destId) {
        // No local state depends on the response to this start-typing request.
        SGPrivateChatRpc.StartTypingPrivateChatReq.Builder request = SGPrivateChatRpc.StartTypingPrivateChatReq.newBuilder();
        request.setDestId(destId);
        NettyEndpoint.getInstance().sendMessage(request.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                if (response!=null){
                    int errorCode = response.errorCode;
                }
            }
        });
    }

    /**
     * 单聊输入在状态：结束
     */
    public static void sendPrivateEndTyping(long destId) {
        // As with the start signal, the response is not acted on.
        SGPrivateChatRpc.EndTypingPrivateChatReq.Builder request = SGPrivateChatRpc.EndTypingPrivateChatReq.newBuilder();
        request.setDestId(destId);
        NettyEndpoint.getInstance().sendMessage(request.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                if (response!=null){
                    int errorCode = response.errorCode;
                }
            }
        });
    }

    /**
     * Returns null for null input and an empty list for empty input, keeping the server's order.
     * Only the fields set below are copied; other LDialog fields keep the values a new LDialog
     * has. The dialog id comes from the server's destId.
     */
    public static ArrayList<LDialog> toLDialogs(ArrayList<SGRpcStructure.FullDialog> rpcDialogs) {
        if (rpcDialogs == null) {
            return null;
        }
        ArrayList<LDialog> result = new ArrayList<LDialog>();
        for (SGRpcStructure.FullDialog d : rpcDialogs) {
            LDialog dialog = new LDialog();
            dialog.dialogId = d.getDestId();
            dialog.dialogTitle = d.getDialogTitle();
            dialog.smallAvatarUrl = d.getSmallAvatarUrl();
            dialog.backgroundImage = d.getBackgroundImage();
            dialog.stickyFlag = d.getStickyFlag();
            dialog.muteFlag = d.getMuteFlag();
            dialog.blockFlag = d.getBlockFlag();
            dialog.burnAfterReadingFlag = d.getBurnAfterReadingFlag();
            dialog.takeScreenshotFlag = d.getTakeScreenshotFlag();
            dialog.groupFlag = d.getGroupFlag();
            dialog.totalMemberNumber = d.getTotalMemberNumber();
            dialog.groupMemberSmallAvatarUrlList = d.getGroupMemberSmallAvatarUrlList();
            result.add(dialog);
        }
        return result;
    }

    /**
     * Runs the store update on the scheduler given to subscribeOn and emits true once it
     * returns.
     */
    public static Observable<Boolean> deleteMessagesByIds(List<Long> msgIds) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The whole id list goes to the store in one call, unlike markMessages, which
                // loads and updates each message on its own. One onNext is emitted with no
                // onComplete.
                MessageStore.getInstance().setOtherReadFlags(msgIds);
                emitter.onNext(true);
            }

        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern as deleteMessagesByIds, but calls setOtherReceiveFlags instead of
     * setOtherReadFlags.
     */
    public static Observable<Boolean> clearMessagesByIds(List<Long> msgIds) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // One store call covers the whole list, and again only onNext is emitted.
                MessageStore.getInstance().setOtherReceiveFlags(msgIds);
                emitter.onNext(true);
            }

        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Applies one group ack notification to the stored message it names and emits true after the
     * update.
     */
    public static Observable<Boolean> applyGroupChatAck(XLNotificationObject.GroupChatAckNotification xl) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                LMessage msg = MessageStore.getInstance().getMessage(xl.msgId);
                // When the message is not stored, the method returns without emitting anything, so
                // the subscriber gets neither a value nor completion.
                if (msg == null) {
                    return;
                } else {
                    // Flags are only ever set to true here, never cleared. Example: notArrivalNum
                    // 0 with notReadNum 3 sets only otherReceiveFlag.
                    if (xl.notArrivalNum == 0) {
                        msg.otherReceiveFlag = true;
                    }
                    if (xl.notReadNum == 0) {
                        msg.otherReadFlag = true;
                    }
                    // The detail JSON is replaced on every notification, even when neither count
                    // reached zero.
                    msg.statusDetailJson = xl.toJSONString();
                    // The store is updated before the ChatEvent is posted, so listeners that
                    // reload the message read the new flags.
                    MessageStore.getInstance().updateMessage(msg);
                    EventBus.getDefault().post(new ChatEvent(msg.dialogId, 2, msg));
                }

                emitter.onNext(true);
            }

        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sets the receive flag and leaves any existing read flag as it is.
     */
    public static Observable<Boolean> markMessagesArrived(List<Long> msgIds) {
        return markMessages(msgIds, false);
    }

    /**
     * Sets both the receive and the read flags.
     */
    public static Observable<Boolean> markMessagesRead(List<Long> msgIds) {
        return markMessages(msgIds, true);
    }

    /**
     * Sets the peer's arrival (or read, which implies arrival) flag on the stored sent messages.
     */
    private static Observable<Boolean> markMessages(List<Long> msgIds, boolean read) {
        // Looks up each id one by one; ids with no stored message are skipped without error. Emits
        // true after the loop but no onComplete.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                for (long msgId : msgIds) {
                    LMessage msg = MessageStore.getInstance().getMessage(msgId);
                    if (msg != null) {
                        // Marking a message read also marks it received, since reading implies
                        // arrival.
                        msg.otherReceiveFlag = true;
                        // The OR keeps an earlier read flag: marking an already-read message as
                        // arrived leaves it read.
                        msg.otherReadFlag = msg.otherReadFlag || read;
                        MessageStore.getInstance().updateMessage(msg);
                    }
                }
                emitter.onNext(true);
            }

        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
