/*
 * Serves as the single access point the app uses to read and write chat data: a lazily created
 * singleton that holds one MessageDao and forwards most calls to it. Callers must run one of the
 * initialize methods first, because store starts out null and every forwarding method dereferences
 * it. The two-argument initialize always installs a new GreenChatStore and opens the database for
 * the given userId through DatabaseManager; the no-argument one fills store only when it is empty.
 * saveNewMessage, saveMessages and updateMessage rewrite mediaConstructor through
 * SGMediaObject.mediaConstructorTransfer on the caller's own objects before writing.
 */
package org.sydetix.account;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupInfo;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.database.DatabaseManager;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;

public class MessageStore {

    /**
     * Holds the single instance; getInstance fills it on first use, and nothing in this class ever
     * clears it.
     */
    private static final AtomicReference<MessageStore> INSTANCE = new AtomicReference<>();

    /**
     * Null until initialize runs, so any forwarding call made earlier throws NullPointerException.
     * Each call of initialize(Context, long) replaces it with a new GreenChatStore.
     */
    private MessageDao store;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private MessageStore() {

    }

    /**
     * Callers serialize on the class lock, so only one thread at a time checks and fills INSTANCE.
     * The first caller creates the instance, and every later call returns that same object. If
     * compareAndSet ever fails, the loop rereads INSTANCE and returns what it finds there rather
     * than its own new object.
     */
    public static MessageStore getInstance() {
        synchronized (MessageStore.class) {
            for (; ; ) {
                MessageStore instance = INSTANCE.get();

                if (instance != null) {
                    return instance;
                }

                instance = new MessageStore();
                if (INSTANCE.compareAndSet(null, instance)) {
                    return instance;
                }
            }
        }
    }

    /**
     * Always replaces store with a new GreenChatStore, even when one is already set, and then
     * opens the database for userId through DatabaseManager.
     */
    public void initialize(Context context, long userId) {
        store = new GreenChatStore();
        DatabaseManager.getInstance().open(context, userId);
    }

    /**
     * Installs the store on the database already opened, when no store is set yet.
     */
    public void initialize() {
        // The null check keeps an existing store, such as one installed by initialize(Context,
        // long), from being replaced.
        if (store == null) {
            store = new GreenChatStore();
        }
    }

    /**
     * Each observe method returns the DAO's Flowable directly; MessageStore adds no threading,
     * caching or subscription of its own.
     */
    public Flowable<LMessage> observeMessage(long localId) {
        return store.observeMessage(localId);
    }

    public Flowable<List<LMessage>> observeMessages(long dialogId, int limit) {
        return store.observeMessages(dialogId, limit);
    }

    public Flowable<List<LMessage>> observeUserMessages(long dialogId, long srcUin) {
        return store.observeUserMessages(dialogId, srcUin);
    }

    public Flowable<List<LMessage>> observeDialogMessages(long dialogId, int limit) {
        return store.observeDialogMessages(dialogId, limit);
    }

    public LMessage getLastMessage(long dialogId) {
        return store.getLastMessage(dialogId);
    }

    /**
     * Calls the DAO's getMessageByLocalId, a separate DAO method from the getLocalMessage used by
     * getLocalMessage, getMessage and hasMessage.
     */
    public LMessage getMessageByLocalId(long localId) {
        return store.getMessageByLocalId(localId);
    }

    public void saveMessageAsCollection(LMessage message) {
        store.saveMessageAsCollection(message);
    }

    public void deleteExpiredBurnMessageFiles(long dialogId) {
        store.deleteExpiredBurnMessageFiles(dialogId);
    }

    /**
     * Takes the message's localId, as updateReceiveAndSendState does.
     */
    public void updateReadState(long localId, int readState) {
        store.updateReadState(localId, readState);
    }

    /**
     * DownloadTask passes a message's localId here.
     */
    public void updateReceiveAndSendState(long localId, int state) {
        store.updateReceiveAndSendState(localId, state);
    }

    public void updateFileState(long localId, int receiveState) {
        store.updateFileState(localId, receiveState);
    }

    public void deleteGroupContact(long groupId) {
        store.deleteGroupContact(groupId);
    }

    /**
     * The second argument is named type here but lands in the DAO's count parameter, and senderId
     * goes in as uid.
     */
    public List<Collection> getCollectionsOfUser(long senderId, int type) {
        return store.getCollectionsOfUser(senderId, type);
    }

    public List<Collection> getCollectionsByCount(int count) {
        return store.getCollectionsByCount(count);
    }

    public void deleteCollection(Collection collection) {
        store.deleteCollection(collection);
    }

    public User getUser(long uid) {
        return store.getUser(uid);
    }

    public boolean hasExpiredBurnMessages(long dialogId) {
        return store.hasExpiredBurnMessages(dialogId);
    }

    public void deleteExpiredBurnMessages(long dialogId) {
        store.deleteExpiredBurnMessages(dialogId);
    }

    public void saveUser(User user) {
        store.saveUser(user);
    }

    /**
     * The parameter is an ArrayList to match the DAO signature, so a caller holding some other
     * List has to copy it first.
     */
    public void saveGroupContacts(ArrayList<GroupContact> rsp) {
        store.saveGroupContacts(rsp);
    }

    public List<GroupContact> getGroupContacts(int page, int size) {
        return store.getGroupContacts(page, size);
    }

    public void deleteGroupContacts(List<Long> groupIds) {
        store.deleteGroupContacts(groupIds);
    }

    public void deleteMessageFiles(long localId) {
        store.deleteMessageFiles(localId);
    }

    public List<GroupInfo> getGroupInfosWithMsgLifetime() {
        return store.getGroupInfosWithMsgLifetime();
    }

    public void updateUser(User user) {
        store.updateUser(user);
    }

    public List<User> getUnblockedContacts() {
        return store.getUnblockedContacts();
    }

    public void saveUsers(Set<User> userList) {
        store.saveUsers(userList);
    }

    public Observable<List<Expression>> observeExpressions(long uid, String category) {
        return store.observeExpressions(uid, category);
    }

    /**
     * Hands back the DAO's Observable as is; this method does not subscribe to it.
     */
    public Observable<Expression> saveExpression(Expression expression) {
        return store.saveExpression(expression);
    }

    public void deleteExpression(Expression expression) {
        store.deleteExpression(expression);
    }

    public List<LMessage> getUndisposedMessages(long dialogId) {
        return store.getUndisposedMessages(dialogId);
    }

    public List<LMessage> getMessagesByLocalIds(ArrayList<Long> localIds) {
        return store.getMessagesByLocalIds(localIds);
    }

    public LMessage getLocalMessage(long mMessageId) {
        return store.getLocalMessage(mMessageId);
    }

    /**
     * Performs the same lookup as getLocalMessage: msgId goes unchanged to the DAO's
     * getLocalMessage.
     */
    public LMessage getMessage(long msgId) {
        return store.getLocalMessage(msgId);
    }

    /**
     * True when getLocalMessage returns a message and false when the DAO returns null, so it costs
     * one full message read.
     */
    public boolean hasMessage(long mMessageId) {
        return getLocalMessage(mMessageId) != null;
    }

    public boolean hasCollection(long msgId) {
        return store.hasCollection(msgId);
    }

    public LMessage getMessageByPair(long dialogId, long localId) {
        return store.getMessageByPair(dialogId, localId);
    }

    /**
     * Returns the DAO's ArrayList itself rather than a new list built here.
     */
    public ArrayList<Long> getMessageIds(long dialogId, long beforeTime, int limit) {
        return store.getMessageIds(dialogId, beforeTime, limit);
    }

    public List<LMessage> getMessagesBetween(long dialogId, long beforeTime, int limit) {
        return store.getMessagesBetween(dialogId, beforeTime, limit);
    }

    public List<LMessage> getMessagesInRange(long dialogId, long beforeId, int limit) {
        return store.getMessagesInRange(dialogId, beforeId, limit);
    }

    /**
     * Arguments are passed by position, so oid reaches the DAO as receiveId, did as senderId, and
     * count as count.
     */
    public int countMessages(long oid, long did, int count) {
        return store.countMessages(oid, did, count);
    }

    /**
     * The query goes to the DAO as a CharSequence, with no trimming or conversion to String here.
     */
    public List<LMessage> searchMessages(long dialogId, CharSequence query) {
        return store.searchMessages(dialogId, query);
    }

    public List<LFile> getImageAndVideoFiles(long dialogId) {
        return store.getImageAndVideoFiles(dialogId);
    }

    public List<LMessage> getLinkAndInvitationMessages(long dialogId) {
        return store.getLinkAndInvitationMessages(dialogId);
    }

    public List<LDialog> getDialogs() {
        return store.getDialogs();
    }

    public List<LDialog> getOutstandingSharingGroupDialogs() {
        return store.getOutstandingSharingGroupDialogs();
    }

    public void loadGroupChatDetail(SGLocalRPC.LGroupChatDialogDetail item) {
        store.loadGroupChatDetail(item);
    }

    public void saveGroupChatDetail(SGLocalRPC.LGroupChatDialogDetail group) {
        store.saveGroupChatDetail(group);
    }

    public void deleteUser(long uin) {
        store.deleteUser(uin);
    }

    // 根据dialogId获取dialogItem 实体信息
    public LDialog getDialog(long dialogId) {
        return store.getDialog(dialogId);
    }

    // Sets OTHER_READ_FLAG on the messages with these msgIds
    public void setOtherReadFlags(List<Long> msgIds) {
        store.setOtherReadFlags(msgIds);
    }

    public void updateSendState(long localId, int sendState) {
        store.updateSendState(localId, sendState);
    }

    public void deleteMessageByLocalId(long localId) {
        store.deleteMessageByLocalId(localId);
    }

    // 不经过数据库，始终返回 null
    public List<LMessage> getMessagesStub(long dialogId) {
        return null;
    }

    public void saveDialog(LDialog dialog) {
        store.saveDialog(dialog);
    }

    public void updateDialog(LDialog didUpdateDialog) {
        store.updateDialog(didUpdateDialog);
    }

    /**
     * The flag comes first and the dialog id second.
     */
    public void updateDialogStatus(int flag, long dialogId) {
        store.updateDialogStatus(flag, dialogId);
    }

    public void setOtherReceiveFlags(List<Long> msgIds) {
        store.setOtherReceiveFlags(msgIds);
    }

    /**
     * Rewrites the caller's own message object: mediaConstructor is replaced by its
     * mediaConstructorTransfer result before the write. saveNewMessage and saveMessages do the
     * same, but updateSendResult and saveMessageAsCollection pass the message through
     * unconverted.
     */
    public void updateMessage(LMessage message) {
        message.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(message.mediaConstructor));
        store.updateMessage(message);
    }

    /**
     * dialogId comes first here, unlike updateDialogStatus, which takes the flag first.
     */
    public void updateDialogFlags(long dialogId, int deleteFlag, int chatFlag) {
        store.updateDialogFlags(dialogId, deleteFlag, chatFlag);
    }

    /**
     * Unlike updateMessage and saveNewMessage, only msgId, send time and send state are written,
     * so mediaConstructor is neither converted nor stored.
     */
    public void updateSendResult(LMessage message) {
        store.updateSendResult(message);
    }

    public void updateMediaAttribute(LMessage message) {
        store.updateMediaAttribute(message);
    }

    public void deleteDialogFiles(long dialogId) {
        store.deleteDialogFiles(dialogId);
    }

    public void markDialogRead(long dialogId, boolean async) {
        store.markDialogRead(dialogId, async);
    }

    @Deprecated
    public int getUnreadCount() {
        return store.getUnreadCount();
    }

    public List<LMessage> getMessagesPage(long dialogId, int limit) {
        return store.getMessagesPage(dialogId, limit);
    }

    /**
     * type goes to the DAO's getMessagesByType as its st parameter.
     */
    public List<LMessage> getMessages(long dialogId, int type) {
        return store.getMessagesByType(dialogId, type);
    }

    public List<LMessage> getFileMessages(long dialogId) {
        return store.getFileMessages(dialogId);
    }

    public void saveNewMessage(LMessage message) {
        // The conversion happens in place before saveMessage, so the caller's object keeps the
        // converted value afterwards. A null message throws here before the DAO is reached.
        message.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(message.mediaConstructor));
        store.saveMessage(message);
    }

    public void saveMessages(List<LMessage> message) {
        // Each item is converted in place, and then the whole list is saved in one DAO call. An
        // empty list skips the loop and still reaches the DAO. A null list, or a null element,
        // throws inside the loop before anything is written.
        for(LMessage item : message) {
            item.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(item.mediaConstructor));
        }
        store.saveMessages(message);
    }

    public void saveFiles(List<LFile> files) {
        store.saveFiles(files);
    }

    /**
     * Returns the DAO's boolean unchanged.
     */
    public boolean saveUserConfig(UserConfig userConfig) {
        return store.saveUserConfig(userConfig);
    }

    public UserConfig getUserConfig(long uid) {
        return store.getUserConfig(uid);
    }

    public void unblockUser(long uin) {
        store.unblockUser(uin);
    }

    public void saveGroupContact(GroupContact groupContact) {
        store.saveGroupContact(groupContact);
    }

    public List<LFile> getFilesByIds(List<Long> list) {
        return store.getFilesByIds(list);
    }

    public void deleteDialogMessages(long dialogId) {
        store.deleteDialogMessages(dialogId);
    }

    /**
     * Arguments go to the DAO in the same order: dialogId, localId, count, forward.
     */
    public ArrayList<BrowseItem> getBrowsePicList(long dialogId, long localId, int count, boolean forward) {
        return store.getBrowsePicList(dialogId, localId, count, forward);
    }

    public Flowable<List<LMessage>> getMessagesByIds(List<Long> ids, int limit) {
        return store.getMessagesByIds(ids, limit);
    }

    public void saveFile(LFile lFile) {
        store.saveFile(lFile);
    }

    public List<LFile> getExpiredBurnMessageFiles(long dialogId) {
        return store.getExpiredBurnMessageFiles(dialogId);
    }

    /**
     * Runs as a single DAO call on whatever thread invokes it; nothing here schedules it or guards
     * against concurrent writes.
     */
    public void resetInProgressStates() {
        store.resetInProgressStates();
    }

    public void clearGroupContacts() {
        store.clearGroupContacts();
    }

    public List<Collection> getCollectionsByKey(String key) {
        return store.getCollectionsByKey(key);
    }

    public List<Collection> getCollectionsByType(int displayType) {
        return store.getCollectionsByType(displayType);
    }

    /**
     * Deletes the stored contacts (CONTACT_STATUS 5) that are not blocked; other users remain.
     */
    public void deleteUnblockedContacts() {
        store.deleteUnblockedContacts();
    }
}
