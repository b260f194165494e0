/*
 * Provides static helpers for the chat screen. They page and observe stored messages, track which
 * dialogs are open and tell registered listeners, and check a multi-select before forwarding,
 * copying or deleting. They also pack chosen messages into an encrypted chat-record file whose
 * media are re-keyed for the target dialog, remove expired burn-message files, and queue
 * screenshot notices in shared preferences when the server can't take them. Two static sparse
 * maps, created on first use, hold per-dialog open counts and per-dialog listeners, so enterChat
 * and exitChat are meant to be called in pairs. LocalImageLoader feeds LocalImageAdapter the
 * newest gallery images, shown after a camera tile.
 */
package org.sydetix.dao.dialogs.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.GeneratedMessageV3;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.selection.MessageChoice;
import org.sydetix.dao.dialogs.selection.SelectionSummary;
import org.sydetix.dao.dialogs.selection.SelectionSummary.SelectState;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.sydetix.mediacache.MediaFileUtils;
import org.sydetix.mediacache.MessageSender;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGUserRpc;

public class ChatMessageHelper {
    /**
     * Maps a dialog id to its open count and tracked message. getDialogState creates it with
     * initial capacity 2. An entry is removed only when exitChat finds a count of exactly one.
     */
    private static LongSparseArray<DialogState> dialogStates;
    /**
     * Maps a dialog id to a map of listener key to listener. addChatListener creates the outer
     * map. Each inner map is locked on itself while it is written or cloned, and it stays in place
     * after its last listener is removed.
     */
    private static LongSparseArray<LongSparseArray<ChatListener>> chatListeners;

    /**
     * Emits one page of stored messages for dialogId on the io scheduler, reversed from the order
     * the store returns them. If there is no anchor, or the anchor yields no id, it reads the
     * plain page via getMessagesPage. Otherwise it asks getMessagesInRange starting from that id.
     * Store errors are printed and passed to onError.
     */
    public static Observable<List<LMessage>> loadHistoryMessages(final long dialogId, final LMessage anchor, final int limit) {
        return Observable.create(new ObservableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LMessage>> emitter) throws Exception {
                try {
                    // Zero means no anchor id is known, and it selects the plain page query below.
                    long msgId = 0;
                    if (anchor != null && anchor.getId() != null) {
                        msgId = anchor.getId();
                    }
                    // An anchor without a server id falls back to the stored copy matched by
                    // dialog and local id. If no copy is found, msgId stays 0 and the plain page
                    // is loaded.
                    if (anchor != null && msgId == 0L) {
                        LMessage msg = MessageStore.getInstance().getMessageByPair(dialogId, anchor.getLocalId());
                        if (msg != null) {
                            msgId = msg.getId();
                        }
                    }
                    List<LMessage> messages;
                    if (0 == msgId) {
                        messages = MessageStore.getInstance().getMessagesPage(dialogId, limit);
                    } else {
                        messages = MessageStore.getInstance().getMessagesInRange(dialogId, msgId, limit);
                    }
                    // Collections.reverse works in place, so the same list object the store
                    // returned is emitted, now in the opposite order.
                    Collections.reverse(messages);
                    emitter.onNext(messages);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Maps each emission of the store's live query. A list of at least pageSize items passes
     * through in the store's order. A shorter list is replaced by a fresh getMessagesPage read of
     * pageSize items, and only that replacement is reversed. Example with limit 20 and pageSize
     * 30: an emission of 12 items becomes a read of up to 30 items.
     */
    public static io.reactivex.Flowable<List<LMessage>> loadDialogMessages(final long dialogId, final int limit, final int pageSize) {
        return MessageStore.getInstance().observeDialogMessages(dialogId, limit).map(new Function<List<LMessage>, List<LMessage>>() {
            @Override
            public List<LMessage> apply(List<LMessage> lMessages) throws Exception {
                List<LMessage> newMessage = lMessages;
                if (lMessages.size() < pageSize) {
                    newMessage = MessageStore.getInstance().getMessagesPage(dialogId, pageSize);
                    Collections.reverse(newMessage);
                }
                return newMessage;
            }
        });
    }

    /**
     * Each list from observeMessages is reversed in place before it reaches subscribers, so
     * subscribers and the store share that list object.
     */
    public static io.reactivex.Flowable<List<LMessage>> loadReversedMessages(final long dialogId, final int limit) {
        return MessageStore.getInstance().observeMessages(dialogId, limit).map(new Function<List<LMessage>, List<LMessage>>() {
            public List<LMessage> reverseList(List<LMessage> ll) throws Exception {
                Collections.reverse(ll);
                return ll;
            }

            @Override
            public List<LMessage> apply(List<LMessage> lMessages) throws Exception {
                return reverseList(lMessages);
            }
        });
    }

    /**
     * Passes the store's flowable through as it is, so ordering and how the limit is applied are
     * decided by MessageStore.
     */
    public static io.reactivex.Flowable<List<LMessage>> loadMessagesByIds(final List<Long> ids, final int limit) {
        return MessageStore.getInstance().getMessagesByIds(ids, limit);
    }

    /**
     * Clears the dialog's unread count and reference flag, saves it, marks its messages read in the
     * store and refreshes the total unread count. getDialog is expected to find the dialog.
     */
    public static void markDialogRead(final long dialogId) {
        // The whole sequence runs inside map on the io thread, and the empty subscribe() is what
        // starts it. No error consumer is supplied.
        Observable.just(dialogId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Long, Long>() {
            public Long clearUnread(Long x) throws Exception {
                LDialog dialog = DialogCenter.getInstance().getDialog(x);
                dialog.unreadCount = 0;
                dialog.referenceFlag = 0;
                DialogCenter.getInstance().saveDialog(dialog);
                // The dialog row is saved first, then its messages are marked read, and the total
                // unread count is refreshed only after both writes.
                MessageStore.getInstance().markDialogRead(x, true);
                DialogCenter.getInstance().notifyUnreadCount();
                return x;
            }

            @Override
            public Long apply(Long x) throws Exception {
                return clearUnread(x);
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Mode 7 is used when isMergedForward is set, and 1 otherwise, the same 1 that forwardMessages
     * passes. The selection is copied into an ArrayList because startForwardActivity stores it in
     * a Bundle as a parcelable list.
     */
    private static void forwardWithMode(BaseActivity activity, List<LMessage> selectedMessages, boolean isMergedForward) {
        int mode = isMergedForward ? 7 : 1;
        ArrayList<LMessage> messages = new ArrayList<>();
        messages.addAll(selectedMessages);
        startForwardActivity(activity, messages, mode);
    }


    /**
     * Checks a multi-select before a merged forward. Only messages in MoreMode.SELECTED count. A
     * displayType of Integer.MAX_VALUE, 1950 or 1500 is rejected and marks the summary SELECT_ERR,
     * and all others are kept. On the main thread an empty selection shows a notice, a rejection
     * asks whether to go on with what remains, and a clean selection opens the forward screen in
     * mode 7.
     */
    public static void confirmForwardSelected(final BaseActivity activity, final List<LMessage> selectedMessages) {
        Observable.create(new ObservableOnSubscribe<SelectionSummary>() {
            @Override
            public void subscribe(ObservableEmitter<SelectionSummary> e) throws Exception {
                Iterator<LMessage> it = selectedMessages.iterator();
                SelectionSummary summary = new SelectionSummary();
                while (it.hasNext()) {
                    LMessage msg = it.next();
                    if (msg.moreModeState == MoreMode.SELECTED) {
                        switch (msg.displayType) {
                            case Integer.MAX_VALUE:
                            case 1950:
                            case 1500:
                                summary.state = SelectState.SELECT_ERR;
                                summary.hint = LocaleManager.getString2(R.string.select_msg_resend_error_tips2);
                                break;
                            default:
                                summary.messages.add(msg);
                                break;
                        }
                    }
                }

                // SELECT_NULL is set only when nothing was rejected. If every selected message was
                // rejected, the state stays SELECT_ERR with an empty list, and the confirm
                // callback below handles that case.
                if (summary.state != SelectState.SELECT_ERR && summary.messages.size() == 0) {
                    summary.state = SelectState.SELECT_NULL;
                    summary.hint = LocaleManager.getLocalizedString("error", R.string.select_msg_tips);
                }
                e.onNext(summary);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<SelectionSummary>() {
                    @Override
                    public void accept(final SelectionSummary summary) throws Exception {
                        if (summary.state == SelectState.SELECT_NULL) {
                            activity.showOkCancelDialog(null, summary.hint, LocaleManager.getLocalizedString("OK", R.string.OK), new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissLocationDialog();
                                }
                            });
                        } else if (summary.state == SelectState.SELECT_ERR) {
                            activity.showConfirmDialog(null, summary.hint, LocaleManager.getLocalizedString("OK", R.string.OK), LocaleManager.getLocalizedString(
                                    "Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissLocationDialog();
                                    // With every message rejected there is nothing to forward, so
                                    // confirming only leaves selection mode. This branch needs
                                    // activity to be an SGChatActivity because of the cast.
                                    if (summary.messages.size() == 0) {
                                        ((SGChatActivity) activity).onMsgMoreActionEvent(new MessageChoice(false));
                                    } else {
                                        forwardWithMode(activity, summary.messages, true);
                                    }
                                }
                            });
                        } else {
                            forwardWithMode(activity, summary.messages, true);
                        }
                    }
                });
    }

    /**
     * Same flow as confirmForwardSelected, but for one-by-one forwarding in mode 1, and with a
     * different rejected set: displayType 300, 900, 1500 or Integer.MAX_VALUE.
     */
    public static void confirmForwardSelectedSingle(final BaseActivity activity, final List<LMessage> selectedMessages) {
        Observable.create(new ObservableOnSubscribe<SelectionSummary>() {
            @Override
            public void subscribe(ObservableEmitter<SelectionSummary> e) throws Exception {
                Iterator<LMessage> it = selectedMessages.iterator();
                SelectionSummary summary = new SelectionSummary();
                while (it.hasNext()) {
                    LMessage msg = it.next();
                    if (msg.moreModeState == MoreMode.SELECTED) {
                        switch (msg.displayType) {
                            case 300:
                            case 900:
                            case 1500:
                            case Integer.MAX_VALUE:
                                summary.state = SelectState.SELECT_ERR;
                                summary.hint = LocaleManager.getLocalizedString("error", R.string.select_msg_resend_error_tips);
                                break;
                            default:
                                summary.messages.add(msg);
                                break;
                        }
                    }
                }

                if (summary.state != SelectState.SELECT_ERR && summary.messages.size() == 0) {
                    summary.state = SelectState.SELECT_NULL;
                    summary.hint = LocaleManager.getLocalizedString("error", R.string.select_msg_tips);
                }
                e.onNext(summary);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<SelectionSummary>() {
                    @Override
                    public void accept(final SelectionSummary summary) throws Exception {
                        if (summary.state == SelectState.SELECT_NULL) {
                            activity.showOkCancelDialog(null, summary.hint, LocaleManager.getLocalizedString("OK", R.string.OK), new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissLocationDialog();
                                }
                            });
                        } else if (summary.state == SelectState.SELECT_ERR) {
                            activity.showConfirmDialog(null, summary.hint, LocaleManager.getLocalizedString("OK", R.string.OK), LocaleManager.getLocalizedString(
                                    "Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissLocationDialog();
                                    if (summary.messages.size() == 0) {
                                        ((SGChatActivity) activity).onMsgMoreActionEvent(new MessageChoice(false));
                                    } else {
                                        forwardWithMode(activity, summary.messages, false);
                                    }
                                }
                            });
                        } else {
                            forwardWithMode(activity, summary.messages, false);
                        }
                    }
                });
    }

    /**
     * Returns the state for dialogId and stores a new zero-count entry on first access. Any caller
     * therefore leaves an entry behind, including updateLastMessage for a dialog that was never
     * entered.
     */
    private static DialogState getDialogState(long dialogId) {
        if (dialogStates == null) {
            dialogStates = new LongSparseArray<>(2);
        }
        DialogState state = dialogStates.get(dialogId);
        if (state == null) {
            state = new DialogState();
            state.dialogId = dialogId;
            dialogStates.put(state.dialogId, state);
        }

        return state;
    }

    /**
     * Counts one more open screen for dialogId. It sends onChatOpened to that dialog's listeners
     * on the io scheduler on every call, not only the first. Example: entering dialog 42 from two
     * screens gives openCount 2 and two rounds of onChatOpened.
     */
    public static void enterChat(final long dialogId) {
        DialogState state = getDialogState(dialogId);
        state.openCount++;
        LogUtils.info("ChatModel", " 进入前台对话i: " + dialogId);
        if (chatListeners != null) {
            final LongSparseArray<ChatListener> listenerMap = chatListeners.get(dialogId);
            if (listenerMap != null) {
                io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(io.reactivex.FlowableEmitter<Object> e) throws Exception {
                        // Listeners are called on a clone taken under the inner map's lock. The
                        // lock is not held while they run, and add or remove calls made from a
                        // callback don't change the list being walked.
                        LongSparseArray<ChatListener> snapshot;
                        synchronized (listenerMap) {
                            snapshot = listenerMap.clone();
                        }
                        int size = snapshot.size();
                        for (int i = 0; i < size; ++i) {
                            ChatListener listener = snapshot.valueAt(i);
                            if (listener != null) {
                                listener.onChatOpened();
                            }
                        }

                        e.onComplete();
                    }
                }, io.reactivex.BackpressureStrategy.BUFFER).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new LambdaSubscriber<Object>());
            }
        }
    }

    /**
     * Undoes one enterChat. Only when the count is exactly one is the whole state removed, which
     * also discards its tracked message, and onChatClosed sent to that dialog's listeners on the
     * io scheduler. Otherwise the count just drops by one. Example: count 2 drops to 1 with no
     * callback, and the next exit removes the entry and notifies.
     */
    public static void exitChat(final long dialogId) {
        DialogState state = getDialogState(dialogId);
        if (state.openCount == 1) {
            // The entry is removed rather than zeroed, so getLastMessage returns null for this
            // dialog until updateLastMessage runs again.
            dialogStates.remove(dialogId);
            LogUtils.info("ChatModel", " 完全退出前台对话: " + dialogId);
            if (chatListeners != null) {
                final LongSparseArray<ChatListener> listenerMap = chatListeners.get(dialogId);
                if (listenerMap != null) {
                    io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(io.reactivex.FlowableEmitter<Object> e) throws Exception {
                            LongSparseArray<ChatListener> snapshot;
                            synchronized (listenerMap) {
                                snapshot = listenerMap.clone();
                            }
                            int size = snapshot.size();
                            for (int i = 0; i < size; ++i) {
                                ChatListener listener = snapshot.valueAt(i);
                                if (listener != null) {
                                    listener.onChatClosed();
                                }
                            }

                            e.onComplete();
                        }
                    }, io.reactivex.BackpressureStrategy.BUFFER).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new LambdaSubscriber<Object>());
                }
            }
        } else {
            state.openCount--;
            LogUtils.info("ChatModel", " 退出前台对话: " + dialogId + " 还有" + state.openCount + "个对话没有退出");
        }
    }

    /**
     * Stores the listener under listenerKey in the dialog's inner map. A second add with the same
     * key replaces the earlier listener. The lock covers only the put into the inner map.
     */
    public static void addChatListener(long dialogId, long listenerKey, ChatListener listener) {
        if (chatListeners == null) {
            chatListeners = new LongSparseArray<>(4);
        }

        LongSparseArray<ChatListener> listenerMap = chatListeners.get(dialogId);
        if (listenerMap == null) {
            listenerMap = new LongSparseArray<>(4);
            chatListeners.put(dialogId, listenerMap);
        }

        synchronized (listenerMap) {
            listenerMap.put(listenerKey, listener);
        }
    }

    /**
     * Removing an unknown dialog or key does nothing. The inner map is kept even when it becomes
     * empty.
     */
    public static void removeChatListener(long dialogId, long listenerKey) {
        if (chatListeners == null) {
            return;
        }

        LongSparseArray<ChatListener> listenerMap = chatListeners.get(dialogId);
        if (listenerMap != null) {
            synchronized (listenerMap) {
                listenerMap.remove(listenerKey);
            }
        }
    }

    /**
     * Null is ignored. Otherwise the message's dialog state is created if needed and keeps
     * whichever message has the earliest send time (see DialogState.updateOldestMessage).
     */
    public static void updateLastMessage(LMessage message) {
        if (message != null) {
            DialogState state = getDialogState(message.dialogId);
            state.updateOldestMessage(message);
        }
    }

    /**
     * Returns the message kept by updateLastMessage. It returns null when the dialog has no state,
     * which includes the time after its last exitChat.
     */
    public static LMessage getLastMessage(long dialogId) {
        if (dialogStates != null && dialogStates.get(dialogId) != null) {
            return dialogStates.get(dialogId).lastMessage;
        }
        return null;
    }

    /**
     * Wraps one message in a list and opens the forward screen in mode 1 through forwardMessages.
     */
    public static void forwardMessage(Context context, LMessage m) {
        ArrayList<LMessage> messages = new ArrayList<>();
        messages.add(m);
        forwardMessages(context, messages);
    }

    public static void forwardMessages(Context context, ArrayList<LMessage> messages) {
        startForwardActivity(context, messages, 1);
    }

    /**
     * Starts the forward screen by class name through PackageIntent. The mode goes under "mode"
     * and the messages under "data", so the receiving screen must read those keys.
     */
    public static void startForwardActivity(Context context, ArrayList<LMessage> messages, int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putParcelableArrayList("data", messages);
        Intent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * On the io thread this refreshes the dialog's top message and the total unread count, then
     * fetches or creates the dialog row. It posts a DialogChangeEvent with code 1 carrying that
     * row, and only then removes expired burn-message files, so subscribers see the event before
     * the cleanup runs.
     */
    public static void removeDialog(final long dialogId) {
        Observable.just(dialogId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Long, LDialog>() {
            @Override
            public LDialog apply(Long dialogId) throws Exception {
                DialogCenter.getInstance().refreshTopMessage(dialogId);
                DialogCenter.getInstance().notifyUnreadCount();
                LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                EventBus.getDefault().post(new DialogChangeEvent(dialogId, 1, dialog));
                deleteDialogFiles(dialogId);
                return dialog;
            }
        }).subscribe();
    }

    /**
     * Returns true only when all three checks pass: the dialog id is at least 10000000000,
     * DialogCenter knows the dialog and it has at most 10 members, and the message was sent less
     * than 3*24*3600*1000 = 259200000 ms before the server clock. That product fits in int, so the
     * int arithmetic doesn't overflow. Example: a 9-member dialog and a message sent 2 days ago
     * gives true, and the same message after 3 days gives false.
     */
    public static boolean isSmallGroupRecent(LMessage msg) {
        if (msg.dialogId < 10000000000L) {
            return false;
        }
        LDialog dialog = DialogCenter.getInstance().getDialog(msg.dialogId);
        if (dialog != null && dialog.totalMemberNumber <= 10 && NettyEndpoint.getInstance().getServerTimeMillis() - msg.msgSendTime < 3 * 24 * 3600 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Each subscription sends one request and emits the server's Response from the network
     * callback. That response is delivered on the main thread. The invitation-list,
     * invite-agreement and online-time helpers below use the same wrapper.
     */
    public static Observable<Response> updateGroupAuthFlag(final long groupId, final boolean authFlag) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGGroupChatRpc.UpdateGroupAuthFlagReq.Builder b = SGGroupChatRpc.UpdateGroupAuthFlagReq.newBuilder();
                b.setGroupId(groupId);
                b.setGroupAuthFlag(authFlag);
                NettyEndpoint.getInstance().sendMessage(b.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sends the group id and page number pageNo in a GetGroupInvitationListReq. How pages are
     * numbered is decided by the server, not here.
     */
    public static Observable<Response> getGroupInvitationList(final long groupId, final int pageNo) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGGroupChatRpc.GetGroupInvitationListReq.Builder b = SGGroupChatRpc.GetGroupInvitationListReq.newBuilder();
                b.setGroupId(groupId);
                b.setPageNo(pageNo);
                NettyEndpoint.getInstance().sendMessage(b.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Only the invitation id is taken from the invite entry. The group id sent is the caller's
     * groupId.
     */
    public static Observable<Response> agreeGroupInvite(final long groupId, final SGGroupChatRpc.GetGroupInvitationListResp.GroupInvite i) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGGroupChatRpc.AgreeJoinGroupChatReq.Builder b = SGGroupChatRpc.AgreeJoinGroupChatReq.newBuilder();
                b.setInvitationId(i.getInvitationId());
                b.setGroupId(groupId);
                NettyEndpoint.getInstance().sendMessage(b.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * True when the message was sent less than 3*60*1000 = 180000 ms before the server clock. A
     * send time ahead of that clock also counts, because the difference is then negative.
     */
    public static boolean isRecentMessage(LMessage msg) {
        return NettyEndpoint.getInstance().getServerTimeMillis() - msg.msgSendTime < 3 * 60 * 1000;
    }

    /**
     * True only when the dialog's inner map has a non-null entry for listenerKey. Unlike add and
     * remove, this reads the map without taking its lock.
     */
    public static boolean hasChatListener(long dialogId, long listenerKey) {
        if (chatListeners == null) {
            return false;
        }

        LongSparseArray<ChatListener> listenerMap = chatListeners.get(dialogId);
        return !(listenerMap == null || listenerMap.get(listenerKey) == null);
    }

    /**
     * Callbacks fired by enterChat and exitChat on an io scheduler thread, not the main thread. An
     * implementation that touches views must switch threads itself.
     */
    public interface ChatListener {
        void onChatOpened();

        void onChatClosed();
    }

    /**
     * Per-dialog bookkeeping held in dialogStates and reached only through getDialogState and
     * getLastMessage.
     */
    private static class DialogState {
        private long dialogId;
        private LMessage lastMessage;
        /**
         * enterChat raises this by one. exitChat lowers it, and when it finds a value of one it
         * drops the whole state instead.
         */
        private int openCount;

        /**
         * Keeps the message with the earliest msgSendTime, and ties go to the newer call because
         * of the <= test. Example: if the held time is 1000, an incoming 900 replaces it. Against
         * 900, another 900 replaces it and 950 is ignored.
         */
        public void updateOldestMessage(LMessage message) {
            if (lastMessage == null) {
                lastMessage = message;
            } else {
                if (message.msgSendTime <= lastMessage.msgSendTime) {
                    lastMessage = message;
                }
            }
        }
    }

    /**
     * Packs the selected messages into a ChatRecord on the io scheduler. The record gets a fresh
     * encryption key and object key, a short preview list, a full item list whose media are
     * re-keyed for dialogId, and a title. The full list is written as JSON to the local file for
     * the object key and encrypted in place with the record's key before the record is emitted. No
     * upload of that file happens here.
     */
    public static Observable<SGMediaObject.ChatRecord> buildChatRecordAsync(final long dialogId, final List<LMessage> selectedMessages) {
        return Observable.create(new ObservableOnSubscribe<SGMediaObject.ChatRecord>() {
            @Override
            public void subscribe(ObservableEmitter<SGMediaObject.ChatRecord> emitter) throws Exception {
                SGMediaObject.ChatRecord chatRecord = new SGMediaObject.ChatRecord();
                chatRecord.encryptKey = IsaacCipher.Companion.generateKey();
                chatRecord.msgDataFileKey = AliyunManager.getInstance().createObjectKey(dialogId, CurrentUserManager.getInstance().getUin());
                chatRecord.msgList = new ArrayList<>();
                chatRecord.detailMsgList = new ArrayList<>();

                // The first message's dialog id decides the title style for the whole selection.
                // An id above 10000000000 takes the group title and skips collecting senders.
                boolean isGroupDialog = selectedMessages != null && !selectedMessages.isEmpty() && selectedMessages.get(0).dialogId > 10000000000L;
                // senders stays null in the group case, and each later use of it is guarded by
                // !isGroupDialog.
                ArrayList<Long> senders = isGroupDialog ? null : new ArrayList<Long>();
                for (LMessage message : selectedMessages) {
                    SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(message.srcUin);
                    // The preview keeps only the first five messages in selection order, while the
                    // detail list keeps all of them.
                    if (chatRecord.msgList.size() < 5) {
                        SGMediaObject.BriefChatMsgItem briefItem = new SGMediaObject.BriefChatMsgItem();
                        briefItem.srcId = message.srcUin;
                        if (user != null) {
                            briefItem.senderNickname = user.name;
                        }
                        briefItem.mediaConstructor = message.mediaConstructor;
                        briefItem.msgPostContent = message.msgPostContent;
                        chatRecord.msgList.add(briefItem);
                    }
                    SGMediaObject.ChatMsgItem item = new SGMediaObject.ChatMsgItem();
                    item.msgId = message.msgId;
                    item.srcId = message.srcUin;
                    item.destId = message.destUin;
                    if (user != null) {
                        item.senderAvatar = user.smallAvatarUrl;
                        item.senderNickname = user.name;
                    }
                    item.msgSendTime = message.msgSendTime;
                    item.msgPreContent = message.msgPreContent;
                    item.msgPostContent = message.msgPostContent;
                    item.mediaConstructor = message.mediaConstructor;
                    item.mediaAttribute = message.mediaAttribute;
                    // Rebasing runs synchronously and may copy local files and remote objects for
                    // media messages. It rewrites item.mediaAttribute with the new keys.
                    rebaseMediaItem(dialogId, message.dialogId, item);
                    chatRecord.detailMsgList.add(item);

                    // Collects distinct sender ids in first-seen order for the private-chat title.
                    if (!isGroupDialog) {
                        if (!senders.contains(item.srcId)) {
                            senders.add(item.srcId);
                        }
                    }
                }

                if (isGroupDialog) {
                    chatRecord.chatTitle = LocaleManager.getString2(R.string.someone_chatrecord_group_tip);
                } else {
                    // With one distinct sender, the title names that user and is left unset if
                    // DialogCenter has no entry for them. Otherwise the title names the first two
                    // senders, and a sender who is the current user is named by their own
                    // nickname. Example: messages from A, B, A, C give senders [A, B, C] and a
                    // title built from A and B.
                    if (senders.size() == 1) {
                        SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(senders.get(0));
                        if (user != null) {
                            chatRecord.chatTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip1), user.name);
                        }
                    } else {
                        long uin = CurrentUserManager.getInstance().getUin();
                        String sender1 = "";
                        String sender2 = "";
                        if (uin == senders.get(0)) {
                            sender1 = CurrentUserManager.getInstance().getUserConfig().getNickName();
                        } else {
                            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(senders.get(0));
                            if (user != null) {
                                sender1 = user.name;
                            }
                        }

                        if (uin == senders.get(1)) {
                            sender2 = CurrentUserManager.getInstance().getUserConfig().getNickName();
                        } else {
                            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(senders.get(1));
                            if (user != null) {
                                sender2 = user.name;
                            }
                        }

                        chatRecord.chatTitle = String.format(LocaleManager.getString2(R.string.someone_chatrecord_private_tip2), sender1, sender2);
                    }
                }

                // Type code 12 is also used by buildChatRecord for its record data file.
                String filePath = MediaFileManager.getInstance().getFilePath(dialogId, 12, chatRecord.msgDataFileKey);
                String jsonData = JSON.toJSONString(chatRecord.detailMsgList);
                // The JSON is written in plain form first, with append false so any existing file
                // is replaced, and then encryptFile transforms that same path with encryptKey.
                // That key must stay with the record to read the file back.
                FileUtils.writeString(filePath, jsonData, false);

                MediaFileUtils.encryptFile(filePath, chatRecord.encryptKey);

                emitter.onNext(chatRecord);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Builds a new record from an existing one on the calling thread. It does the same file and
     * object work as buildChatRecordAsync. The title and preview list are copied from chatRecord
     * as they are, while only selectedMessages become detail items, rebased from fromDialogId to
     * currentDialogId. The preview can therefore list messages the new detail list doesn't hold.
     */
    public static SGMediaObject.ChatRecord buildChatRecord(final long currentDialogId, final long fromDialogId, SGMediaObject.ChatRecord chatRecord, final List<SGMediaObject.ChatMsgItem> selectedMessages) {
        SGMediaObject.ChatRecord newChatRecord = new SGMediaObject.ChatRecord();
        newChatRecord.encryptKey = IsaacCipher.Companion.generateKey();
        newChatRecord.msgDataFileKey = AliyunManager.getInstance().createObjectKey(currentDialogId, CurrentUserManager.getInstance().getUin());
        newChatRecord.msgList = new ArrayList<>();
        newChatRecord.detailMsgList = new ArrayList<>();
        newChatRecord.chatTitle = chatRecord.chatTitle;

        if (chatRecord.msgList != null) {
            newChatRecord.msgList.addAll(chatRecord.msgList);
        }
        if (selectedMessages != null) {
            for (SGMediaObject.ChatMsgItem item : selectedMessages) {
                // Each item is copied field by field into a new ChatMsgItem. rebaseMediaItem
                // therefore rewrites the copy's mediaAttribute and leaves the items of the source
                // record as they were.
                SGMediaObject.ChatMsgItem newItem = new SGMediaObject.ChatMsgItem();
                newItem.msgId = item.msgId;
                newItem.srcId = item.srcId;
                newItem.destId = item.destId;
                newItem.senderAvatar = item.senderAvatar;
                newItem.senderNickname = item.senderNickname;
                newItem.msgSendTime = item.msgSendTime;
                newItem.msgPreContent = item.msgPreContent;
                newItem.msgPostContent = item.msgPostContent;
                newItem.mediaConstructor = item.mediaConstructor;
                newItem.mediaAttribute = item.mediaAttribute;
                rebaseMediaItem(currentDialogId, fromDialogId, newItem);
                newChatRecord.detailMsgList.add(newItem);
            }
        }

        String jsonData = JSON.toJSONString(newChatRecord.detailMsgList);
        String filePath = MediaFileManager.getInstance().getFilePath(currentDialogId, 12, newChatRecord.msgDataFileKey);
        FileUtils.writeString(filePath, jsonData, false);

        MediaFileUtils.encryptFile(filePath, newChatRecord.encryptKey);

        return newChatRecord;
    }

    /**
     * Moves one item's media from fromDialogId to currentDialogId. Images, videos and files get
     * new object keys, and their cached local files are placed under the new keys in the current
     * dialog's storage. The remote objects are duplicated with AliyunManager.copyObject, falling
     * back to uploading the old local file. Failures are only logged, and the item gets the new
     * keys regardless. An item with an empty mediaAttribute returns untouched.
     */
    public static void rebaseMediaItem(final long currentDialogId, final long fromDialogId, final SGMediaObject.ChatMsgItem item) {
        if (TextUtils.isEmpty(item.mediaAttribute)) {
            return;
        }

        // The current user's id goes into each new object key built below.
        final long uin = CurrentUserManager.getInstance().getUin();

        // The deserialized object is edited in place and serialized back into item.mediaAttribute
        // at the end. For other constructors every key stays empty, so nothing is copied or
        // uploaded.
        SGMediaObject sgMediaObject = SGMediaStore.Instance().SGdeserialize(item.mediaConstructor, item.mediaAttribute, false);
        String oldThumbnailKey = "";
        String oldOriginKey = "";
        String oldThumbnailPath = "";
        String oldOriginPath = "";
        String newThumbnailObjectKey = "";
        String newOriginalObjectKey = "";
        // Image thumbnails use path type 1 and originals type 0, the same codes
        // deleteFileByCategory uses for them. Each new key comes from its own createObjectKey
        // call, and both keys get the suffix derived from the image extension.
        if (item.mediaConstructor == SGMediaObject.Image.constructor) {
            SGMediaObject.Image image = (SGMediaObject.Image) sgMediaObject;
            oldThumbnailKey = image.thumbnailObjectKey;
            oldOriginKey = image.originalObjectKey;
            oldThumbnailPath = MediaFileManager.getInstance().getFilePath(fromDialogId, 1, image.thumbnailObjectKey);
            oldOriginPath = MediaFileManager.getInstance().getFilePath(fromDialogId, 0, image.originalObjectKey);
            String tmbnailSuffix = MessageUtils.prefixWithDot(image.extension, ".jpg");
            String originalSuffix = MessageUtils.prefixWithDot(image.extension, ".jpg");
            newThumbnailObjectKey = AliyunManager.getInstance().createObjectKey(uin, currentDialogId) + tmbnailSuffix;
            newOriginalObjectKey = AliyunManager.getInstance().createObjectKey(uin, currentDialogId) + originalSuffix;
            image.thumbnailObjectKey = newThumbnailObjectKey;
            image.originalObjectKey = newOriginalObjectKey;
        } else if (item.mediaConstructor == SGMediaObject.Video.constructor) {
            SGMediaObject.Video video = (SGMediaObject.Video) sgMediaObject;
            oldThumbnailKey = video.thumbnailObjectKey;
            oldOriginKey = video.videoObjectKey;
            oldThumbnailPath = MediaFileManager.getInstance().getFilePath(fromDialogId, 1, video.thumbnailObjectKey);
            oldOriginPath = MediaFileManager.getInstance().getFilePath(fromDialogId, 3, video.videoObjectKey);
            String originalSuffix = MessageUtils.prefixWithDot(video.extension, ".mp4");
            newThumbnailObjectKey = AliyunManager.getInstance().createObjectKey(uin, currentDialogId) + ".jpg";
            newOriginalObjectKey = AliyunManager.getInstance().createObjectKey(uin, currentDialogId) + originalSuffix;
            video.thumbnailObjectKey = newThumbnailObjectKey;
            video.videoObjectKey = newOriginalObjectKey;
        } else if (item.mediaConstructor == SGMediaObject.File.constructor) {
            SGMediaObject.File sgFile = (SGMediaObject.File) sgMediaObject;
            oldOriginKey = sgFile.fileKey;
            oldOriginPath = MediaFileManager.getInstance().getFilePath(fromDialogId, 4, oldOriginKey);
            String originalSuffix = MessageUtils.prefixWithDot(sgFile.extension);
            String uploadPrefix = AliyunManager.getInstance().createObjectKey(uin, currentDialogId);
            newOriginalObjectKey = uploadPrefix + originalSuffix;
            sgFile.fileKey = newOriginalObjectKey;
        }

        // The local cache comes first, then the remote copy. The old local file is uploaded under
        // the new key only if copyObject returns false. If that file is missing or the upload
        // fails, the failure is just logged.
        if (!TextUtils.isEmpty(oldThumbnailKey)) {
            MediaFileUtils.cacheFile(currentDialogId, newThumbnailObjectKey, oldThumbnailPath, "");
            if (!AliyunManager.getInstance().copyObject(oldThumbnailKey, newThumbnailObjectKey)) {
                if (!FileUtils.exists(oldThumbnailPath) || !AliyunManager.getInstance().uploadFile(oldThumbnailPath, newThumbnailObjectKey)) {
                    LogUtils.error("====== MergeForward ======", "上传缩略文件失败");
                }
            }
        }
        if (!TextUtils.isEmpty(oldOriginKey)) {
            // Each kind places its original under the new key through a different MediaFileUtils
            // helper: copyToDirectory for videos, copyToStorage for files and saveEncryptedFile
            // for images.
            if (item.mediaConstructor == SGMediaObject.Video.constructor) {
                MediaFileUtils.copyToDirectory(oldOriginPath, currentDialogId, newOriginalObjectKey, "");
            } else if (item.mediaConstructor == SGMediaObject.File.constructor) {
                MediaFileUtils.copyToStorage(oldOriginPath, currentDialogId, newOriginalObjectKey, "");
            } else if (item.mediaConstructor == SGMediaObject.Image.constructor) {
                MediaFileUtils.saveEncryptedFile(currentDialogId, newOriginalObjectKey, oldOriginPath, "");
            }
            if (!AliyunManager.getInstance().copyObject(oldOriginKey, newOriginalObjectKey)) {
                if (!FileUtils.exists(oldOriginPath) || !AliyunManager.getInstance().uploadFile(oldOriginPath, newOriginalObjectKey)) {
                    LogUtils.error("====== MergeForward ======", "上传原始文件失败");
                }
            }
        }
        // When SGdeserialize gives null, the original mediaAttribute string stays in place.
        if (sgMediaObject != null) {
            item.mediaAttribute = sgMediaObject.toJSONString();
        }
    }

    /**
     * Deletes the local files of one file record, choosing path types by category. Category 8
     * removes the original under type 4. Categories 1 and 9 remove the original under 0 and the
     * small file under 1. Category 2 removes the small key under 2, without an empty check.
     * Category 4 removes the small file under 1 and the original under 3. Any other category
     * deletes nothing.
     */
    public static void deleteFileByCategory(LFile file) {
        switch (file.category) {
            case 8:
                if (!TextUtils.isEmpty(file.originalKey)) {
                    String orgPath = MediaFileManager.getInstance()
                            .getFilePath(file.dialogId,
                                    4,
                                    file.originalKey);
                    FileUtils.deleteFile(orgPath);
                }
                break;
            case 1:
            case 9:
                if (!TextUtils.isEmpty(file.getOriginalKey())) {
                    String orgPath = MediaFileManager.getInstance()
                            .getFilePath(file.dialogId,
                                    0,
                                    file.originalKey);

                    FileUtils.deleteFile(orgPath);
                }
                if (!TextUtils.isEmpty(file.getSmallKey())) {
                    String smallPath = MediaFileManager.getInstance()
                            .getFilePath(file.dialogId,
                                    1,
                                    file.smallKey);
                    FileUtils.deleteFile(smallPath);
                }
                break;
            case 2:
                FileUtils.deleteFile(MediaFileManager.getInstance()
                        .getFilePath(file.dialogId,
                                2,
                                file.smallKey));
                break;
            case 4:
                if (!TextUtils.isEmpty(file.getSmallKey())) {
                    String smallPath = MediaFileManager.getInstance()
                            .getFilePath(file.dialogId,
                                    1,
                                    file.smallKey);

                    FileUtils.deleteFile(smallPath);
                }
                if (!TextUtils.isEmpty(file.originalKey)) {
                    String orgPath = MediaFileManager.getInstance()
                            .getFilePath(file.dialogId,
                                    3,
                                    file.originalKey);

                    FileUtils.deleteFile(orgPath);
                }
                break;
        }
    }

    /**
     * Acts only when the store has expired burn messages in dialogId. Files are removed before the
     * message rows that reference them. File rows are deleted only when at least one file record
     * was found, while the expired burn messages are always deleted.
     */
    public static void deleteDialogFiles(final long dialogId) {

        if (MessageStore.getInstance().hasExpiredBurnMessages(dialogId)) {
            List<LFile> list = MessageStore.getInstance().getExpiredBurnMessageFiles(dialogId);
            if (list != null && list.size() > 0) {
                for (LFile f : list) {
                    // This mirrors deleteFileByCategory with two differences: category 9 here
                    // removes only the original, and category 8 is not handled. Paths are built
                    // from the dialogId argument, not from f.dialogId.
                    if (f.category == 2) {
                        FileUtils.deleteFile(MediaFileManager.getInstance().getFilePath(dialogId, 2, f.smallKey));
                    } else if (f.category == 9) {
                        FileUtils.deleteFile(MediaFileManager.getInstance().getFilePath(dialogId, 0, f.originalKey));
                    } else if (f.category == 4) {
                        FileUtils.deleteFile(MediaFileManager.getInstance().getFilePath(dialogId, 3, f.originalKey));
                        FileUtils.deleteFile(MediaFileManager.getInstance().getFilePath(dialogId, 1, f.smallKey));
                    } else if (f.category == 1) {
                        FileUtils.deleteFile(MediaFileManager.getInstance().getFilePath(dialogId, 1, f.smallKey));
                        FileUtils.deleteFile(MediaFileManager.getInstance().getFilePath(dialogId, 0, f.originalKey));
                    }
                }

                MessageStore.getInstance().deleteExpiredBurnMessageFiles(dialogId);
            }
            MessageStore.getInstance().deleteExpiredBurnMessages(dialogId);
        }
    }

    /**
     * Collects the MoreMode.SELECTED messages. On the main thread it either tells the user nothing
     * is selected or asks for confirmation before deleting them. Any display type may be deleted,
     * so there is no SELECT_ERR case.
     */
    public static void deleteSelectedMessages(final BaseActivity activity, final List<LMessage> selectedMessages) {
        Observable.create(new ObservableOnSubscribe<SelectionSummary>() {
            @Override
            public void subscribe(ObservableEmitter<SelectionSummary> e) throws Exception {
                Iterator<LMessage> it = selectedMessages.iterator();
                SelectionSummary summary = new SelectionSummary();
                while (it.hasNext()) {
                    LMessage msg = it.next();
                    if (msg.moreModeState == MoreMode.SELECTED) {
                        summary.messages.add(msg);
                    }
                }
                if (summary.messages.size() == 0) {
                    summary.state = SelectState.SELECT_NULL;
                    summary.hint = LocaleManager.getLocalizedString("error", R.string.select_msg_tips);
                }
                e.onNext(summary);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<SelectionSummary, SelectionSummary>() {
                    // The dialogs are shown inside a map placed after observeOn, so they run on
                    // the main thread. The summary it returns goes to an empty subscribe().
                    @Override
                    public SelectionSummary apply(final SelectionSummary summary) throws Exception {
                        if (summary.state == SelectState.SELECT_NULL) {
                            activity.showOkCancelDialog(null, summary.hint, LocaleManager.getLocalizedString("OK", R.string.OK), new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissLocationDialog();
                                }
                            });
                        } else {
                            activity.showConfirmDialog(null, LocaleManager.getLocalizedString("Delete", R.string.select_msg_delete_tips),
                                    LocaleManager.getLocalizedString("OK", R.string.Delete),
                                    LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null,
                                    new ConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // Deletion happens only here, after the user confirms.
                                            // Each message and its media are deleted and a
                                            // ChatEvent is posted, then the dialog's top message
                                            // is refreshed and selection mode is left. The cast
                                            // below needs activity to be an SGChatActivity.
                                            notifyMessagesChanged(summary.messages);
                                            // The dialog id comes from the first entry of the full
                                            // selection, not the summary, so the selection is
                                            // taken to belong to one dialog.
                                            long dialogId = selectedMessages.get(0).dialogId;
                                            DialogCenter.getInstance().refreshTopMessage(dialogId);
                                            activity.dismissLocationDialog();
                                            ((SGChatActivity) activity).onMsgMoreActionEvent(new MessageChoice(false));
                                            Toast.makeText(activity, LocaleManager.getLocalizedString("success", R.string.select_msg_delete_success_tips), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                        return summary;
                    }
                })
                .subscribe();
    }

    /**
     * Deletes each message with its media through DialogCenter.deleteMessageAndMedia, passing
     * false as the second argument. It then posts one ChatEvent with code 8 for the first
     * message's dialog, carrying the whole list. Null or empty input does nothing.
     */
    public static void notifyMessagesChanged(List<LMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            long dialogId = messages.get(0).dialogId;
            int size = messages.size();
            for (int index = 0; index < size; index++) {
                LMessage msg = messages.get(index);
                DialogCenter.getInstance().deleteMessageAndMedia(msg, false);
            }
            EventBus.getDefault().post(new ChatEvent(dialogId, 8, messages));
        }
    }

    /**
     * Checks a selection for copying. The display type is recomputed from mediaConstructor rather
     * than read from msg.displayType, and only types 100, 1700 and 1702 are kept. Any other
     * selected message marks SELECT_ERR. The user then copies the kept ones, leaves selection mode
     * if none remain, or is told nothing was selected.
     */
    public static void copySelectedMessages(final BaseActivity activity, final List<LMessage> selectedMessages) {
        Observable.create(new ObservableOnSubscribe<SelectionSummary>() {
            @Override
            public void subscribe(ObservableEmitter<SelectionSummary> e) throws Exception {
                Iterator<LMessage> it = selectedMessages.iterator();
                SelectionSummary summary = new SelectionSummary();
                while (it.hasNext()) {
                    LMessage msg = it.next();
                    if (msg.moreModeState == MoreMode.SELECTED) {
                        int displayType = MessageUtils.toDisplayType(msg.mediaConstructor);
                        switch (displayType) {
                            case 100:
                            case 1700:
                            case 1702:
                                summary.messages.add(msg);
                                break;
                            default:
                                summary.state = SelectState.SELECT_ERR;
                                summary.hint = LocaleManager.getLocalizedString("error", R.string.select_msg_copy_error_tips);
                                break;
                        }
                    }
                }

                if (summary.state != SelectState.SELECT_ERR && summary.messages.size() == 0) {
                    summary.state = SelectState.SELECT_NULL;
                    summary.hint = LocaleManager.getLocalizedString("error", R.string.select_msg_tips);
                }
                e.onNext(summary);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<SelectionSummary>() {
                    @Override
                    public void accept(final SelectionSummary summary) throws Exception {
                        if (summary.state == SelectState.SELECT_NULL) {
                            activity.showOkCancelDialog(null, summary.hint, LocaleManager.getLocalizedString("OK", R.string.OK), new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissLocationDialog();
                                }
                            });
                        } else if (summary.state == SelectState.SELECT_ERR) {
                            activity.showConfirmDialog(null, summary.hint, LocaleManager.getLocalizedString("OK", R.string.OK), LocaleManager.getLocalizedString(
                                    "Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissLocationDialog();
                                    if (summary.messages.size() == 0) {
                                        ((SGChatActivity) activity).onMsgMoreActionEvent(new MessageChoice(false));
                                    } else {
                                        copySelectedText(activity, summary);
                                    }
                                }
                            });
                        } else {
                            copySelectedText(activity, summary);
                        }
                    }
                });
    }

    /**
     * Puts summary.buildSummary() on the clipboard as plain text and leaves selection mode. It
     * then shows a toast with the number of copied messages. It needs activity to be an
     * SGChatActivity because of the cast.
     */
    private static void copySelectedText(BaseActivity activity, SelectionSummary summary) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", summary.buildSummary());
        cm.setPrimaryClip(clipData);
        activity.dismissLocationDialog();
        ((SGChatActivity) activity).onMsgMoreActionEvent(new MessageChoice(false));
        Toast.makeText(activity, LocaleManager.getFormattedString("success", R.string.select_msg_copy_tips, summary.messages.size()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-sends screenshot notices queued while offline or after a failed send. One stored dialog
     * id is sent per tick, requesting one item at a time. When the list runs out, the sent ids are
     * removed from the stored list, keeping any queued again meanwhile.
     */
    public static void flushScreenshotRecords() {
        final String string = SharedPrefs.getString(SGApplication.appContext, "ScreenshotIds", "");
        if (TextUtils.isEmpty(string)) {
            return;
        }

        // The tick loop walks this snapshot, so ids saved after this read are not sent in this
        // run.
        final List<Long> screenshotIds = JSON.parseArray(string, Long.class);
        if (screenshotIds == null || screenshotIds.size() == 0) {
            return;
        }

        // The first tick comes after 1 second, then one every second. Each tick handles one id,
        // and one more tick ends the run. Example: a list of 3 ids finishes at about 4 seconds.
        io.reactivex.Flowable.interval(1L, 1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.FlowableSubscriber<Long>() {
                    int index = 0;
                    org.reactivestreams.Subscription subscription;

                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        subscription = s;
                        // Requesting one tick at a time, and again only after each id is handled,
                        // keeps the loop paced by this subscriber.
                        subscription.request(1L);
                    }

                    @Override
                    public void onNext(Long time) {
                        if (index < screenshotIds.size()) {
                            long screenshotId = screenshotIds.get(index);
                            boolean isGroup = MessageUtils.isChannelId(screenshotId);
                            // takeScreenshot may queue this id again by appending it to the stored
                            // list. That is why onComplete trims by count instead of overwriting.
                            ChatMessageHelper.takeScreenshot(screenshotId, isGroup);
                            ++index;
                            subscription.request(1L);
                        } else {
                            // onComplete is called directly because cancel stops the upstream
                            // without sending a completion signal.
                            subscription.cancel();
                            onComplete();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                        // Example: the run starts with [5, 7]. The send for 7 fails and is
                        // appended, so storage reads [5, 7, 7]. Its size 3 exceeds 2, so the first
                        // two entries are dropped and [7] is kept for the next flush. If nothing
                        // was added, storage is cleared.
                        String current = SharedPrefs.getString(SGApplication.appContext, "ScreenshotIds", "");
                        List<Long> remaining = TextUtils.isEmpty(current) ? null : JSON.parseArray(current, Long.class);
                        if (remaining != null && remaining.size() > screenshotIds.size()) {
                            SharedPrefs.putString(SGApplication.appContext, "ScreenshotIds",
                                    JSON.toJSONString(new ArrayList<>(remaining.subList(screenshotIds.size(), remaining.size()))));
                        } else {
                            SharedPrefs.putString(SGApplication.appContext, "ScreenshotIds", "");
                        }
                    }
                });
    }

    /**
     * Sends a screenshot notice for the dialog: a group request carrying the group id, or a
     * private request carrying the destination id. When there is no connection, or the server
     * answers with a nonzero errorCode, the id is queued for flushScreenshotRecords instead.
     */
    public static void takeScreenshot(final long dialogId, boolean isGroupChat) {
        if (!NettyEndpoint.getInstance().isConnected()) {
            saveScreenshotRecord(dialogId);
            return;
        }

        GeneratedMessageV3.Builder builder;
        if (isGroupChat) {
            SGGroupChatRpc.TakeGroupChatScreenshotReq.Builder b = SGGroupChatRpc.TakeGroupChatScreenshotReq.newBuilder();
            b.setGroupId(dialogId);
            builder = b;
        } else {
            SGPrivateChatRpc.TakePrivateChatScreenshotReq.Builder b = SGPrivateChatRpc.TakePrivateChatScreenshotReq.newBuilder();
            b.setDestId(dialogId);
            builder = b;
        }

        NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                if (response.errorCode != 0) {
                    saveScreenshotRecord(dialogId);
                }
            }
        });
    }

    /**
     * Appends dialogId to the JSON list in preferences without checking for duplicates. An id
     * queued twice is therefore sent twice by the next flush.
     */
    private static void saveScreenshotRecord(long dialogId) {
        String string = SharedPrefs.getString(SGApplication.appContext, "ScreenshotIds", "");
        List<Long> screenshotDialogs;
        if (!TextUtils.isEmpty(string)) {
            screenshotDialogs = JSON.parseArray(string, Long.class);
        } else {
            screenshotDialogs = new ArrayList<>();
        }

        screenshotDialogs.add(dialogId);
        SharedPrefs.putString(SGApplication.appContext, "ScreenshotIds", JSON.toJSONString(screenshotDialogs));
    }

    /**
     * Same single-response wrapper as updateGroupAuthFlag, used to send a user online-time request
     * for the destination id uuid.
     */
    public static Observable<Response> getUserOnlineTime(final long uuid) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.GetUserOnlineTimeReq.Builder b = SGUserRpc.GetUserOnlineTimeReq.newBuilder();
                b.setDestId(uuid);
                NettyEndpoint.getInstance().sendMessage(b.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    //本地图片列表适配器
    public static class LocalImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shows a camera tile at position 0 followed by image paths. Rows are inflated with this
         * activity, and the camera permission request needs it to be a BaseActivity.
         */
        private Activity activity;
        private long dialogId;
        private boolean groupChat;
        /**
         * After setImagePaths receives data, index 0 holds an empty placeholder, so a list index
         * equals the adapter position and images start at 1.
         */
        private List<String> imagePaths = new ArrayList<>();

        public LocalImageAdapter(Activity activity, long dialogId, boolean groupChat) {
            this.activity = activity;
            this.dialogId = dialogId;
            this.groupChat = groupChat;
        }

        /**
         * View type 1, used only at position 0, inflates item_localimg with a click that opens the
         * camera. Type 2 inflates item_localimg_firsht for images. While a voice call service is
         * running, the click only shows a toast.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (1 == viewType) {
                View contentView = activity.getLayoutInflater().inflate(R.layout.item_localimg, viewGroup, false);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VoiceCallService.isServiceRunning()) {
                            Toast.makeText(SGApplication.getInstance(),
                                    LocaleManager.getString2(R.string.voice_chat_running_try_later), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        requestCameraPermission();
                    }
                });
                return new ImageItemViewHolder(contentView);
            } else {
                View contentView = activity.getLayoutInflater().inflate(R.layout.item_localimg_firsht, viewGroup, false);
                return new FirstItemViewHolder(contentView);
            }
        }

        /**
         * Does nothing unless the host is a BaseActivity. CAMERA and RECORD_AUDIO must both be
         * granted before the camera screen starts, with the dialog id and group flag as extras and
         * a slide-in from the bottom. A partial grant opens nothing.
         */
        private void requestCameraPermission() {
            BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
            if (baseActivity == null) {
                return;
            }

            PermissionRequest request = PermissionRequests.requestFromActivity(baseActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            request.showRationale(LocaleManager.getString2(R.string.PermissionCameraAudio), LocaleManager.getString2(R.string.GoSetting));
            request.start(new PermissionCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    if (allGranted) {
                        Intent intent = new PackageIntent("org.sydetix.dao.dialogs.view.CameraActivity");
                        intent.putExtra("DialogId", dialogId);
                        intent.putExtra("GroupFlag", groupChat);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
                    }
                }
            });
        }

        /**
         * Inserts the placeholder into the caller's own list and keeps that list. Example: three
         * paths become ["", p1, p2, p3], so getItemCount returns 4. Null or empty input clears the
         * adapter to zero items, so not even the camera tile shows.
         */
        public void setImagePaths(List<String> paths) {
            if (paths != null && paths.size() > 0) {
                paths.add(0, "");
                imagePaths = paths;
            } else {
                imagePaths.clear();
            }
            notifyDataSetChanged();
        }

        //获取图片数量
        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        /**
         * Position 0 is the camera tile, and every other position is an image.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        /**
         * Binds only image rows. Each one loads its path into item_local_img and, when tapped,
         * sends that image to the dialog through MessageSender, with rapid repeat taps dropped by
         * DensityUtil.isFastClick. The camera tile needs no binding because its click is set when
         * it is created.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (2 == holder.getItemViewType() && position > 0) {
                ImageView imageView = holder.itemView.findViewById(R.id.item_local_img);
                if (imagePaths.size() > 1) {
                    final String imagePath = imagePaths.get(position);
                    ImageLoader2.getInstance().loadUrlPlain(imageView.getContext(), imagePath, imageView, R.drawable.icon_default);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DensityUtil.isFastClick()) {
                                return;
                            }
                            MessageSender.getInstance().sendImageFromPath(dialogId, imagePath);
                        }
                    });
                }
            }
        }

        /**
         * Holds the position-0 tile created for view type 1.
         */
        private class ImageItemViewHolder extends RecyclerView.ViewHolder {
            private ImageItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds the image rows created for view type 2.
         */
        private class FirstItemViewHolder extends RecyclerView.ViewHolder {
            private FirstItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    //本地图片加载器，加载最新的图片
    public static class LocalImageLoader {
        private Context context;
        private LocalImageAdapter adapter;
        /**
         * Columns read from MediaStore. Index 0 is the file path, 2 is the date added used for
         * sorting, and 4 is the size.
         */
        private final String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID
        };

        /**
         * Starts the query while the object is being built, so there is no separate start call.
         * The adapter receives paths once the main thread handles the result.
         */
        public LocalImageLoader(Context context, LocalImageAdapter adapter) {
            this.context = context;
            this.adapter = adapter;
            queryImages();
        }

        /**
         * Rejects empty paths and paths with no file on disk, because a MediaStore row can outlive
         * the file it points to.
         */
        private boolean isValidImageFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            File f = new File(filePath);
            return f.exists();
        }

        private void queryImages() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = this.projection;
            // Matches any of three MIME types bound through selectionArgs. sortOrder uses
            // projection[2], DATE_ADDED, so the newest images come first.
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] selectionArgs = {"image/jpeg", "image/png", "image/gif"};
            String limit = String.valueOf(20);
            String sortOrder = projection[2] + " DESC";
            Observable.fromCallable(() -> context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Cursor>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            LogUtils.debug("连接成功");
                        }

                        @Override
                        public void onNext(Cursor cursor) {
                            // A null or empty cursor leaves the adapter as it was, because
                            // setImagePaths is not called.
                            if (cursor == null || cursor.getCount() <= 0) {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                return;
                            }

                            List<String> imagePaths = new ArrayList<>();
                            cursor.moveToFirst();
                            int index = 0;
                            // Reads at most 20 rows, starting from the newest, and skips rows
                            // whose file is missing or whose size is 0. Example: if 3 of the
                            // newest 20 files were deleted, the adapter gets 17 paths plus its
                            // placeholder.
                            do {
                                String data = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                                long size = cursor.getLong(cursor.getColumnIndexOrThrow(projection[4]));
                                if (isValidImageFile(data) && size > 0L) {
                                    imagePaths.add(data);
                                }
                                ++index;
                            } while (cursor.moveToNext() && index < 20);
                            cursor.close();

                            adapter.setImagePaths(imagePaths);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

}
