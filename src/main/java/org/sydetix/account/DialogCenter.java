package org.sydetix.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.display.BadgeUtil;
import app.chat.display.MediaFileManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.sydetix.base.core.SGApplication;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.mediacache.MessageFactory;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRPC;
import org.telegram.sgnet.SGRpcStructure;

/**
 * The user's dialogs, their details and the users named in them, held in memory and kept in step
 * with MessageStore. The dialog list is ordered pinned first, then by the time of the top message.
 */
public class DialogCenter {
    private static final DialogCenter INSTANCE = new DialogCenter();

    private final Map<Long, LDialog> dialogs = new ConcurrentHashMap<>();
    private final List<LDialog> dialogList = new CopyOnWriteArrayList<>();
    private final List<LDialog> remoteDialogs = new CopyOnWriteArrayList<>();
    private final Map<Long, SGLocalRPC.LBaseChatDialogDetail> details = new ConcurrentHashMap<>();
    private final Map<Long, SGLocalRPC.LUser> users = new ConcurrentHashMap<>();
    private final Map<String, Object> gifCache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean dialogsLoaded;

    public static DialogCenter getInstance() {
        return INSTANCE;
    }

    // ---- dialogs

    /**
     * The cached dialog, else the stored one unless it is deleted; null when there is none.
     */
    public LDialog getDialog(long dialogId) {
        LDialog dialog = dialogs.get(dialogId);
        if (dialog == null) {
            dialog = MessageStore.getInstance().getDialog(dialogId);
            if (dialog == null || dialog.deleteFlag != 0) {
                return null;
            }
            putDialog(dialog);
        }
        return dialog;
    }

    /**
     * Like getDialog, but brings back a deleted dialog (keeping its settings) or makes a new one.
     * A new dialog is cached only; saveDialog stores it.
     */
    public LDialog getOrCreateDialog(long dialogId) {
        LDialog dialog = getDialog(dialogId);
        if (dialog == null) {
            dialog = MessageStore.getInstance().getDialog(dialogId);
            if (dialog == null) {
                dialog = new LDialog();
                dialog.dialogId = dialogId;
            }
            dialog.deleteFlag = 0;
            cacheDialog(dialog);
        }
        return dialog;
    }

    public void saveDialog(LDialog dialog) {
        MessageStore.getInstance().saveDialog(dialog);
        putDialog(dialog);
        SGLocalRPC.LBaseChatDialogDetail detail = details.get(dialog.dialogId);
        if (detail != null) {
            detail.dialogTitle = dialog.dialogTitle;
        }
    }

    public void insertDialog(LDialog dialog) {
        saveDialog(dialog);
    }

    public void updateDialog(LDialog dialog) {
        MessageStore.getInstance().updateDialog(dialog);
        putDialog(dialog);
    }

    public void putDialog(LDialog dialog) {
        cacheDialog(dialog);
        registerDialog(dialog);
    }

    public void cacheDialog(LDialog dialog) {
        dialogs.put(dialog.dialogId, dialog);
    }

    /**
     * Caches a dialog that came from the server; persistDialogs stores it.
     */
    public void cacheRemoteDialog(LDialog dialog) {
        cacheDialog(dialog);
        remoteDialogs.add(dialog);
    }

    public void persistDialogs() {
        for (LDialog dialog : remoteDialogs) {
            MessageStore.getInstance().saveDialog(dialog);
        }
        remoteDialogs.clear();
    }

    /**
     * Puts the dialog in the list in place of any entry with its id; a deleted dialog leaves it.
     */
    public synchronized void registerDialog(LDialog dialog) {
        for (LDialog item : dialogList) {
            if (item.dialogId == dialog.dialogId) {
                dialogList.remove(item);
            }
        }
        if (dialog.deleteFlag == 0) {
            dialogList.add(dialog);
        }
    }

    /**
     * The detail stays cached: callers read it after removing the dialog, and rebuilding it would
     * read the dialog back from the store.
     */
    public synchronized void removeDialog(LDialog dialog) {
        dialogs.remove(dialog.dialogId);
        for (LDialog item : dialogList) {
            if (item.dialogId == dialog.dialogId) {
                dialogList.remove(item);
            }
        }
    }

    public void refreshDialog(LDialog dialog) {
        if (!dialog.groupFlag) {
            cacheUserFromDialog(dialog);
        }
        EventBus.getDefault().post(new DialogChangeEvent(dialog.dialogId, 1, dialog));
    }

    public void refreshDialog(long dialogId) {
        LDialog dialog = dialogs.get(dialogId);
        if (dialog != null) {
            refreshDialog(dialog);
        }
    }

    public synchronized void sortDialogs() {
        List<LDialog> sorted = new ArrayList<>(dialogList);
        Collections.sort(sorted, (a, b) -> a.stickyFlag != b.stickyFlag ? (a.stickyFlag ? -1 : 1)
                : Long.compare(b.topMessageSendTime, a.topMessageSendTime));
        for (int i = 0; i < sorted.size(); i++) {
            dialogList.set(i, sorted.get(i));
        }
    }

    public List<LDialog> getDialogList() {
        return dialogList;
    }

    public List<LDialog> getDialogs() {
        return dialogList;
    }

    /**
     * The dialogs with subscription accounts (platform ids).
     */
    public List<LDialog> getSubscribeDialogs() {
        List<LDialog> result = new ArrayList<>();
        for (LDialog dialog : dialogList) {
            if (!dialog.groupFlag && ContactManager.getInstance().isPlatformId(dialog.dialogId)) {
                result.add(dialog);
            }
        }
        return result;
    }

    public void setDialogsLoaded(boolean loaded) {
        dialogsLoaded = loaded;
    }

    /**
     * True once the dialogs are loaded, so that later screens do not load them again.
     */
    public boolean isPaused() {
        return dialogsLoaded;
    }

    public boolean isKicked(long dialogId) {
        LDialog dialog = getDialog(dialogId);
        return dialog != null && dialog.kickFlag;
    }

    /**
     * Empties every cache, as when the user changes.
     */
    public void clearAll() {
        dialogs.clear();
        dialogList.clear();
        remoteDialogs.clear();
        details.clear();
        users.clear();
        gifCache.clear();
        dialogsLoaded = false;
    }

    /**
     * Mode 2 clears the history and keeps the dialog; any other mode also deletes the dialog.
     */
    public void deleteDialog(long dialogId, int mode) {
        MessageStore store = MessageStore.getInstance();
        store.deleteDialogMessages(dialogId);
        store.deleteDialogFiles(dialogId);
        MediaFileManager.getInstance().deleteDialogMedia(dialogId);
        LDialog dialog = getDialog(dialogId);
        if (dialog != null) {
            setTopMessage(dialog, null);
            dialog.unreadCount = 0;
            dialog.referenceFlag = 0;
            if (mode != 2) {
                dialog.deleteFlag = 1;
            }
            saveDialog(dialog);
            if (mode != 2) {
                removeDialog(dialog);
            }
            EventBus.getDefault().post(new DialogChangeEvent(dialogId, mode == 2 ? 1 : 2, dialog));
        }
        notifyUnreadCount();
    }

    public Observable<Boolean> deleteAllDialogs() {
        return Observable.fromCallable(() -> {
            for (LDialog dialog : MessageStore.getInstance().getDialogs()) {
                deleteDialog(dialog.dialogId, 2);
            }
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes every dialog of the logged-in user uin with its messages; false when there is none.
     */
    public Observable<Boolean> deleteAllDialogsFor(long uin) {
        return Observable.fromCallable(() -> {
            if (uin == 0) {
                return false;
            }
            for (LDialog dialog : MessageStore.getInstance().getDialogs()) {
                deleteDialog(dialog.dialogId, 1);
            }
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sets the dialog's top message from the newest message left in it, or clears it.
     */
    public void refreshTopMessage(long dialogId) {
        LDialog dialog = getDialog(dialogId);
        if (dialog == null) {
            return;
        }
        setTopMessage(dialog, MessageStore.getInstance().getLastMessage(dialogId));
        saveDialog(dialog);
        EventBus.getDefault().post(new DialogChangeEvent(dialogId, 1, dialog));
    }

    private static void setTopMessage(LDialog dialog, LMessage message) {
        boolean has = message != null;
        dialog.topMsgLocalId = has ? message.localId : 0;
        dialog.topMsgStatus = 1;
        dialog.topMessageIsOut = has && message.isOut;
        dialog.topMessageSrcUin = has ? message.srcUin : 0;
        dialog.topMessageSendTime = has ? message.msgSendTime : dialog.topMessageSendTime;
        dialog.topMessageMediaFlag = has && message.mediaFlag;
        dialog.topMessageMediaConstructor = has ? message.mediaConstructor : 0;
        dialog.topMessagePreContent = has ? (TextUtils.isEmpty(message.msgPreContent) ? message.mediaAttribute
                : message.msgPreContent) : "";
        dialog.topMessagePostContent = has ? message.msgPostContent : "";
    }

    /**
     * Posts the total unread count of the dialogs that are not muted and sets the launcher badge.
     */
    public void notifyUnreadCount() {
        int count = 0;
        for (LDialog dialog : dialogList) {
            if (!dialog.muteFlag) {
                count += dialog.unreadCount;
            }
        }
        SGLocalRPC.UnreadMsgNotification notification = new SGLocalRPC.UnreadMsgNotification();
        notification.count = count;
        EventBus.getDefault().post(notification);
        if (SGApplication.appContext != null) {
            BadgeUtil.setBadgeCount(SGApplication.appContext, count);
        }
    }

    /**
     * Asks the server for the dialog's title, avatar, flags and member count, and stores them.
     */
    public void loadBriefDialog(long dialogId) {
        SGPrivateChatRpc.GetBriefDialogListReq.Builder req = SGPrivateChatRpc.GetBriefDialogListReq.newBuilder();
        req.addDestId(dialogId);
        NettyEndpoint.getInstance().sendMessage(req.build(), response -> {
            if (response == null || response.errorCode != 0) {
                return;
            }
            SGRpcStructure.BriefDialog brief = ((SGPrivateChatRpc.GetBriefDialogListResp) response.resp)
                    .getBriefDialogMap().get(String.valueOf(dialogId));
            if (brief == null) {
                return;
            }
            LDialog dialog = getOrCreateDialog(dialogId);
            dialog.dialogTitle = brief.getDialogTitle();
            dialog.smallAvatarUrl = brief.getSmallAvatarUrl();
            dialog.backgroundImage = brief.getBackgroundImage();
            dialog.muteFlag = brief.getMuteFlag();
            dialog.stickyFlag = brief.getStickyFlag();
            dialog.blockFlag = brief.getBlockFlag();
            dialog.burnAfterReadingFlag = brief.getBurnAfterReadingFlag();
            dialog.takeScreenshotFlag = brief.getTakeScreenshotFlag();
            dialog.groupFlag = brief.getGroupFlag();
            dialog.totalMemberNumber = brief.getTotalMemberNumber();
            dialog.groupMemberSmallAvatarUrlList = new ArrayList<>(brief.getGroupMemberSmallAvatarUrlList());
            if (dialog.groupFlag) {
                String avatar = makeGroupAvatar(dialogId, dialog.groupMemberSmallAvatarUrlList);
                if (!TextUtils.isEmpty(avatar)) {
                    dialog.smallAvatarUrl = avatar;
                }
            } else {
                cacheUserFromDialog(dialog);
            }
            saveDialog(dialog);
            EventBus.getDefault().post(new DialogChangeEvent(dialogId, 4, dialog));
        });
    }

    /**
     * Reloads the dialog's brief data from the server, and a private dialog's detail from the store
     * or a group's detail from the server.
     */
    public void loadDialogDetail(LDialog dialog) {
        if (!dialog.groupFlag) {
            details.remove(dialog.dialogId);
        }
        SGLocalRPC.LBaseChatDialogDetail detail = getDetail(dialog.dialogId);
        if (detail != null) {
            EventBus.getDefault().post(new DialogChangeEvent(dialog.dialogId, 10, detail));
        }
        loadBriefDialog(dialog.dialogId);
        if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
            loadGroupDetail((SGLocalRPC.LGroupChatDialogDetail) detail);
        }
    }

    /**
     * Fetches a group's members and admins, notice, join approval and saved-to-contacts flags and QR
     * code from the server.
     */
    private void loadGroupDetail(SGLocalRPC.LGroupChatDialogDetail detail) {
        NettyEndpoint.getInstance().sendMessage(SGGroupChatRpc.GetGroupChatDialogDetailNewReq.newBuilder().setGroupId(detail.dialogId).build(), response -> {
            if (response == null || response.errorCode != 0) {
                return;
            }
            SGGroupChatRpc.GetGroupChatDialogDetailNewResp resp = (SGGroupChatRpc.GetGroupChatDialogDetailNewResp) response.resp;
            detail.dialogTitle = resp.getGroupTitle();
            detail.totalMemberNumber = resp.getGroupMemberCount();
            // New collections, not cleared ones: screens read the old ones on the main thread.
            LinkedHashMap<Long, GroupMember> members = new LinkedHashMap<>();
            List<Long> admins = new ArrayList<>();
            for (SGGroupChatRpc.GroupMember m : resp.getGroupMemberList()) {
                members.put(m.getMemberUid(), SGRPC.convert(m));
                if (m.getAdmin()) {
                    admins.add(m.getMemberUid());
                }
            }
            detail.members = members;
            detail.adminIdList = admins;
            detail.notice = resp.getNotice();
            detail.noticePostUin = resp.getNoticePostUin();
            detail.noticePostTime = resp.getNoticePostTime();
            detail.groupAuthFlag = resp.getGroupAuthFlag();
            detail.groupContactFlag = resp.getGroupContactFlag();
            detail.qrcodeString = resp.getQrcodeString();
            saveDetail(detail);
            EventBus.getDefault().post(new DialogChangeEvent(detail.dialogId, 10, detail));
        });
    }

    /**
     * Fetches the user's saved groups from the server and stores them; emits whether that worked.
     */
    public Observable<Boolean> loadGroupContacts() {
        return Observable.<Boolean>create(emitter -> {
            SGContactRpc.GetGroupContactListReq.Builder builder = SGContactRpc.GetGroupContactListReq.newBuilder();
            builder.setPageNo(0);
            builder.setPageSize(1000);
            NettyEndpoint.getInstance().sendMessage(builder.build(), response -> {
                boolean ok = response != null && response.errorCode == 0;
                if (ok) {
                    ArrayList<GroupContact> groups = SGRPC.convertGroupContacts(
                            ((SGContactRpc.GetGroupContactListResp) response.resp).getGroupContactList());
                    MessageStore.getInstance().clearGroupContacts();
                    MessageStore.getInstance().saveGroupContacts(groups);
                }
                emitter.onNext(ok);
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    // ---- details

    /**
     * The cached detail, else one built from the stored dialog (and, for a group, its stored
     * group info); null for an unknown dialog.
     */
    public SGLocalRPC.LBaseChatDialogDetail getDetail(long dialogId) {
        SGLocalRPC.LBaseChatDialogDetail detail = details.get(dialogId);
        if (detail != null) {
            return detail;
        }
        LDialog dialog = getDialog(dialogId);
        if (dialog == null) {
            return null;
        }
        if (dialog.groupFlag) {
            SGLocalRPC.LGroupChatDialogDetail group = new SGLocalRPC.LGroupChatDialogDetail();
            group.totalMemberNumber = dialog.totalMemberNumber;
            detail = group;
        } else {
            detail = new SGLocalRPC.LPrivateChatDialogDetail();
        }
        detail.dialogId = dialogId;
        detail.dialogTitle = dialog.dialogTitle;
        detail.smallAvatarUrl = dialog.smallAvatarUrl;
        detail.originalAvatarUrl = dialog.originalAvatarUrl;
        detail.qrcodeString = dialog.qrCodeUrl;
        detail.stickFlag = dialog.stickyFlag;
        detail.muteFlag = dialog.muteFlag;
        detail.blockFlag = dialog.blockFlag;
        detail.burnAfterReadingFlag = dialog.burnAfterReadingFlag;
        detail.burnAfterReadingTime = dialog.burnAfterReadingTime;
        detail.takeScreenshotFlag = dialog.takeScreenshotFlag;
        if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
            MessageStore.getInstance().loadGroupChatDetail((SGLocalRPC.LGroupChatDialogDetail) detail);
        }
        cacheDetail(detail);
        return detail;
    }

    public void cacheDetail(SGLocalRPC.LBaseChatDialogDetail detail) {
        details.put(detail.dialogId, detail);
    }

    /**
     * Caches the detail, copies its settings into the dialog and stores both.
     */
    public void saveDetail(SGLocalRPC.LBaseChatDialogDetail detail) {
        cacheDetail(detail);
        LDialog dialog = getDialog(detail.dialogId);
        if (dialog != null) {
            dialog.dialogTitle = detail.dialogTitle;
            dialog.smallAvatarUrl = detail.smallAvatarUrl;
            dialog.originalAvatarUrl = detail.originalAvatarUrl;
            dialog.stickyFlag = detail.stickFlag;
            dialog.muteFlag = detail.muteFlag;
            dialog.blockFlag = detail.blockFlag;
            dialog.burnAfterReadingFlag = detail.burnAfterReadingFlag;
            dialog.burnAfterReadingTime = detail.burnAfterReadingTime;
            dialog.takeScreenshotFlag = detail.takeScreenshotFlag;
            if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
                dialog.totalMemberNumber = ((SGLocalRPC.LGroupChatDialogDetail) detail).totalMemberNumber;
            }
            saveDialog(dialog);
        }
        if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
            MessageStore.getInstance().saveGroupChatDetail((SGLocalRPC.LGroupChatDialogDetail) detail);
        }
    }

    // ---- users

    /**
     * The cached user, else the stored one, else the peer of a stored private dialog; or null.
     */
    public SGLocalRPC.LUser getUser(long uin) {
        SGLocalRPC.LUser user = users.get(uin);
        if (user == null) {
            User stored = MessageStore.getInstance().getUser(uin);
            if (stored != null) {
                updateUserFromContact(stored);
            } else {
                LDialog dialog = getDialog(uin);
                if (dialog != null && !dialog.groupFlag) {
                    cacheUserFromDialog(dialog);
                }
            }
            user = users.get(uin);
        }
        return user;
    }

    public void cacheUser(SGLocalRPC.LUser user) {
        users.put(user.uin, user);
    }

    public void updateUserFromContact(User user) {
        if (user == null) {
            return;
        }
        SGLocalRPC.LUser lUser = new SGLocalRPC.LUser();
        lUser.uin = user.uin;
        lUser.name = user.nickName;
        lUser.smallAvatarUrl = user.smallAvatarUrl;
        lUser.alias = user.alias;
        cacheUser(lUser);
    }

    /**
     * Takes a private dialog's title and avatar as its peer's name and avatar.
     */
    public void cacheUserFromDialog(LDialog dialog) {
        SGLocalRPC.LUser user = users.get(dialog.dialogId);
        if (user == null) {
            user = new SGLocalRPC.LUser();
            user.uin = dialog.dialogId;
        }
        if (!TextUtils.isEmpty(dialog.dialogTitle)) {
            user.name = dialog.dialogTitle;
        }
        if (!TextUtils.isEmpty(dialog.smallAvatarUrl)) {
            user.smallAvatarUrl = dialog.smallAvatarUrl;
        }
        cacheUser(user);
    }

    public String getDisplayName(long dialogId, long uin) {
        LDialog dialog = getDialog(dialogId);
        return resolveDisplayName(dialog != null && dialog.groupFlag ? dialogId : 0L, uin, false);
    }

    /**
     * The contact's remark, then the group nickname, then the user's name, then the member name;
     * groupAliasFirst puts the group nickname first. Returns "" when none is known.
     */
    public String resolveDisplayName(long groupId, long uin, boolean groupAliasFirst) {
        GroupMember member = null;
        if (groupId != 0) {
            SGLocalRPC.LBaseChatDialogDetail detail = getDetail(groupId);
            if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
                member = ((SGLocalRPC.LGroupChatDialogDetail) detail).members.get(uin);
            }
        }
        SGLocalRPC.LUser user = getUser(uin);
        String memberAlias = member != null ? member.memberAlias : null;
        String[] names = {groupAliasFirst ? memberAlias : null, user != null ? user.alias : null, memberAlias,
                user != null ? user.name : null, member != null ? member.memberName : null};
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }

    // ---- messages

    /**
     * Asks the server to recall the message; emits the error code, 0 on success. The message is
     * rewritten when the server's recall notification arrives.
     */
    public Observable<Integer> recallMessage(long dialogId, long msgId) {
        return Observable.<Integer>create(emitter -> {
            LDialog dialog = getDialog(dialogId);
            com.google.protobuf.Message request;
            if (dialog != null && dialog.groupFlag) {
                request = SGGroupChatRpc.RecallGroupChatMessageReq.newBuilder().setGroupId(dialogId).setMsgId(msgId).build();
            } else {
                request = SGPrivateChatRpc.RecallPrivateChatMessageReq.newBuilder().setDestId(dialogId).setMsgId(msgId).build();
            }
            NettyEndpoint.getInstance().sendMessage(request, (Response response) -> {
                emitter.onNext(response != null ? response.errorCode : -1);
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    public void deleteMessage(LMessage message) {
        deleteMessageAndMedia(message, true);
        List<LMessage> deleted = new ArrayList<>();
        deleted.add(message);
        EventBus.getDefault().post(new ChatEvent(message.dialogId, 8, deleted));
    }

    public void deleteMessageAndMedia(LMessage message, boolean refreshTop) {
        deleteMessageMedia(message);
        MessageStore.getInstance().deleteMessageByLocalId(message.localId);
        MessageStore.getInstance().deleteMessageFiles(message.localId);
        if (refreshTop) {
            refreshTopMessage(message.dialogId);
        }
    }

    /**
     * Deletes the local files of the message's media from its dialog's folders.
     */
    public void deleteMessageMedia(LMessage message) {
        List<Long> ids = new ArrayList<>();
        ids.add(message.localId);
        List<LFile> files = MessageStore.getInstance().getFilesByIds(ids);
        File[] folders = new File(MediaFileManager.getInstance().getRootPath() + "chat/" + message.dialogId).listFiles();
        if (files == null || folders == null) {
            return;
        }
        for (LFile file : files) {
            for (String key : new String[]{file.smallKey, file.originalKey}) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                for (File folder : folders) {
                    new File(folder, key).delete();
                    new File(folder, MediaFileManager.keyToFileName(key)).delete();
                }
            }
        }
    }

    /**
     * Stores the record of an ended voice call in its dialog, as the call screen reports it.
     */
    public void sendVoiceCallMessage(long dialogId, boolean incoming, String duration,
                                     VoiceCallService.CallEndReason reason) {
        LMessage message = MessageFactory.createVoiceChatMessage(dialogId, incoming, duration, reason.id);
        MessageStore.getInstance().saveNewMessage(message);
        LDialog dialog = getOrCreateDialog(dialogId);
        setTopMessage(dialog, message);
        if (!message.isOut) {
            dialog.unreadCount++;
        }
        saveDialog(dialog);
        List<LMessage> messages = new ArrayList<>();
        messages.add(message);
        EventBus.getDefault().post(new ChatEvent(dialogId, 1, messages));
        EventBus.getDefault().post(new DialogChangeEvent(dialogId, 1, dialog));
        notifyUnreadCount();
    }

    // ---- group avatars

    /**
     * Draws up to nine member avatars that are on the device into one square image stored as a
     * media file of the group; returns its key, or "" when no avatar is on the device.
     */
    public String makeGroupAvatar(long groupId, List<String> avatarUrls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : avatarUrls) {
            if (bitmaps.size() < 9 && !TextUtils.isEmpty(url) && MediaFileManager.getInstance().exists(url)) {
                Bitmap bitmap = BitmapFactory.decodeFile(MediaFileManager.getInstance().getFilePath(url));
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        if (bitmaps.isEmpty()) {
            return "";
        }
        int columns = bitmaps.size() == 1 ? 1 : bitmaps.size() <= 4 ? 2 : 3;
        int size = 180;
        int cell = size / columns;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.LTGRAY);
        for (int i = 0; i < bitmaps.size(); i++) {
            int left = (i % columns) * cell;
            int top = (i / columns) * cell;
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(left, top, left + cell, top + cell), null);
        }
        String key = "group_avatar_" + groupId + "_" + avatarUrls.hashCode();
        try (FileOutputStream out = new FileOutputStream(MediaFileManager.getInstance().getFilePath(key))) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return key;
    }

    /**
     * Makes the group avatar and sets it on the group's dialog.
     */
    public String loadGroupAvatar(long groupId, List<String> avatarUrls) {
        String avatar = makeGroupAvatar(groupId, avatarUrls);
        LDialog dialog = getDialog(groupId);
        if (dialog != null && !TextUtils.isEmpty(avatar)) {
            dialog.smallAvatarUrl = avatar;
            saveDialog(dialog);
        }
        return avatar;
    }

    // ---- misc

    public Map<String, Object> getGifCache() {
        return gifCache;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }
}
