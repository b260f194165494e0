/*
 * Declares the persistence contract for chat data: messages and their files, dialogs, users and
 * contacts, group contacts and group chat detail, expressions, collections and per-user config.
 * MessageStore holds one implementation in its store field, a GreenChatStore, and passes most
 * calls to it unchanged, so these signatures are the whole interface between the two. Most reads
 * return plain values or lists. The observe methods, getMessagesByIds and the expression methods
 * instead return RxJava Flowable or Observable streams, which the caller has to subscribe to.
 */
package org.sydetix.account;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
import org.telegram.sgnet.SGLocalRPC;

/**
 * MessageStore's reference to this type stays null until one of its initialize methods runs, so no
 * method here is reachable through MessageStore before that.
 */
public interface MessageDao {

    /**
     * When called through MessageStore, the message's mediaConstructor has already been run
     * through mediaConstructorTransfer. The same holds for updateMessage and saveMessages, but not
     * for updateSendResult or saveMessageAsCollection.
     */
    void saveMessage(LMessage message);

    void updateMessage(LMessage message);

    /**
     * The stream is keyed by a message's localId; MessageStore.observeMessage returns it as is,
     * without subscribing.
     */
    Flowable<LMessage> observeMessage(long localId);

    /**
     * Sets RECEIVE_STATE and SEND_STATE alike. DownloadTask passes a message's localId.
     */
    void updateReceiveAndSendState(long localId, int state);

    void updateReadState(long localId, int readState);

    void updateFileState(long localId, int receiveState);

    List<LMessage> getMessagesByType(long did, int st);

    void saveFiles(List<LFile> files);

    /**
     * MessageStore.getMessageIds passes dialogId, beforeTime and limit in this order and hands the
     * returned ArrayList straight to its caller.
     */
    ArrayList<Long> getMessageIds(long dialogId, long beforeTime, int limit);

    Flowable<List<LMessage>> observeDialogMessages(long did, int pageSize);

    void saveMessageAsCollection(LMessage message);

    Flowable<List<LMessage>> observeMessages(long dialogId, int limit);

    List<LFile> getImageAndVideoFiles(long dialogId);

    void deleteGroupContact(long groupId);

    Flowable<List<LMessage>> observeUserMessages(long dialogId, long srcUin);

    void deleteCollection(Collection collection);

    /**
     * MessageStore.getUser passes its uid argument here as senderId.
     */
    User getUser(long senderId);

    boolean hasExpiredBurnMessages(long dialogId);

    void deleteExpiredBurnMessages(long dialogId);

    LMessage getLastMessage(long dialogId);

    void saveUser(User user);

    void saveGroupChatDetail(SGLocalRPC.LGroupChatDialogDetail item);

    void saveGroupContacts(ArrayList<GroupContact> rsp);

    List<GroupContact> getGroupContacts(int page, int size);

    void deleteGroupContacts(List<Long> groupIds);

    List<User> getUnblockedContacts();

    void saveUsers(Set<User> userList);

    Observable<List<Expression>> observeExpressions(long uid, String category);

    /**
     * Returns an Observable instead of a plain value; MessageStore returns it without subscribing
     * to it.
     */
    Observable<Expression> saveExpression(Expression expression);

    void deleteExpression(Expression expression);

    void deleteUser(long uin);

    void loadGroupChatDetail(SGLocalRPC.LGroupChatDialogDetail item);

    void updateUser(User user);

    List<GroupInfo> getGroupInfosWithMsgLifetime();

    void deleteMessageFiles(long localId);

    void deleteExpiredBurnMessageFiles(long dialogId);

    List<LMessage> getUndisposedMessages(long dialogId);

    List<LMessage> getMessagesByLocalIds(ArrayList<Long> localIds);

    /**
     * MessageStore.getLocalMessage, getMessage and hasMessage all reach this method; hasMessage
     * treats a null return as meaning no such message.
     */
    LMessage getLocalMessage(long mMessageId);

    boolean hasCollection(long msgId);

    /**
     * Takes a dialogId together with a localId, unlike getMessageByLocalId, which takes the
     * localId alone.
     */
    LMessage getMessageByPair(long dialogId, long localId);

    List<LMessage> getMessagesBetween(long dialogId, long beforeTime, int limit);

    List<LMessage> getMessagesInRange(long dialogId, long beforeId, int limit);

    List<LMessage> getLinkAndInvitationMessages(long dialogId);

    List<LDialog> getDialogs();

    List<LDialog> getOutstandingSharingGroupDialogs();

    // 根据dialogId获取dialogItem 实体信息
    LDialog getDialog(long dialogId);

    // Sets OTHER_READ_FLAG on the messages with these msgIds
    void setOtherReadFlags(List<Long> msgIds);

    void resetInProgressStates();

    void deleteMessageByLocalId(long localId);

    void updateSendState(long localId, int sendState);

    void saveDialog(LDialog dialog);

    void updateDialog(LDialog dialog);

    /**
     * Status comes first and the dialog id second.
     */
    void updateDialogStatus(int status, long dialogId);

    void updateSendResult(LMessage message);

    void setOtherReceiveFlags(List<Long> msgIds);

    int countMessages(long receiveId, long senderId, int count);

    void updateDialogFlags(long dialogId, int deleteFlag, int chatFlag);

    void updateMediaAttribute(LMessage message);

    void deleteDialogFiles(long dialogId);

    void saveMessages(List<LMessage> messages);

    LMessage getMessageByLocalId(long localId);

    List<LMessage> getFileMessages(long dialogId);

    List<LMessage> getMessagesPage(long dialogId, int limit);

    void unblockUser(long uin);

    List<LMessage> searchMessages(long dialogId, CharSequence query);

    /**
     * The boolean result is returned unchanged by MessageStore.saveUserConfig.
     */
    boolean saveUserConfig(UserConfig userConfig);

    UserConfig getUserConfig(long uid);

    void saveGroupContact(GroupContact groupContact);

    List<LFile> getFilesByIds(List<Long> list);

    void deleteDialogMessages(long dialogId);

    void saveFile(LFile file);

    /**
     * MessageStore.getBrowsePicList passes dialogId, localId, count and forward in this same
     * order.
     */
    ArrayList<BrowseItem> getBrowsePicList(long dialogId, long localId, int count, boolean forward);

    Flowable<List<LMessage>> getMessagesByIds(List<Long> ids, int limit);

    List<LFile> getExpiredBurnMessageFiles(long dialogId);

    int getUnreadCount();

    List<Collection> getCollectionsByKey(String key);

    List<Collection> getCollectionsByCount(int count);

    List<Collection> getCollectionsByType(int displayType);

    List<Collection> getCollectionsOfUser(long uid, int count);

    /**
     * MessageStore.markDialogRead forwards here; async runs the update off the caller's thread.
     */
    void markDialogRead(long dialogId, boolean async);

    void clearGroupContacts();

    void deleteUnblockedContacts();
}
