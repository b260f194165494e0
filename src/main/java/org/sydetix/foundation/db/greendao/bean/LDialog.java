/*
 * LDialog is the stored record for one conversation: title, avatars, flags, top-message preview,
 * draft, encryption key material and message-sequence offsets. Most columns are public fields with
 * matching getters and setters, and the full constructor fills them from a stored row. update()
 * has two write paths. When WCDB is enabled it writes straight to the LDIALOG table. Otherwise it
 * uses the greenDAO DAO attached through __setDaoSession, which delete() and refresh() also always
 * require. Two instances count as equal when their dialogId matches, whatever their row id.
 */
package org.sydetix.foundation.db.greendao.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;
import org.sydetix.foundation.ui.widget.MentionSpan;

/**
 * Identity rests only on dialogId, not on the row key id, so copies loaded at different times
 * match in sets and maps.
 */
public class LDialog {

    /**
     * Boxed so it can be null; the no-arg constructor leaves it null, and the full constructor
     * accepts null.
     */
    private Long id;
    public long dialogId;                       //对话ID
    public String dialogTitle;              //会话标题
    public String smallAvatarUrl;           //头像URL
    public String backgroundImage;          //对话背景图片
    public boolean stickyFlag;              //是否置顶
    public boolean muteFlag;                //是否设置了免打扰
    public boolean blockFlag;               //屏蔽该会话
    public boolean burnAfterReadingFlag;    //阅后即焚
    public boolean takeScreenshotFlag;      //是否允许截屏
    public boolean groupFlag;               //是否是群聊
    public int totalMemberNumber;           //成员总数
    public int unreadCount;
    public long topMessageSrcUin;           //top消息的发送者
    public String topMessageSrcName;        //top消息的发送者名称
    public boolean topMessageIsOut;          //top消息是否是自己发送的
    public String topMessagePreContent;      //top消息的文本内容
    public String topMessagePostContent;      //top消息的文本内容
    public boolean topMessageMediaFlag;     //top消息是多媒体消息
    public int topMessageMediaConstructor;  //top消息的消息构造器ID
    public long topMessageSendTime;     //top消息的发送时间

    public byte referenceFlag;
    public String draftText;                //草稿文本
    public long topMsgLocalId;              //top消息的本地ID
    public int topMsgStatus;                //发送状态

    public boolean chatFlag;
    public  boolean kickFlag;                   //是否被踢出群组

    //密钥版本
    public long dialogKeyVersion;
    /**
     * toString prints "***" instead of this value or aesIV when they are set, and null when unset,
     * so logged dialogs do not reveal the key material.
     */
    public String aesKey;                   //对称密钥
    public String aesIV;                    //aes算法加密的初始矢量

    public int deleteFlag;                //删除标志
    public String qrCodeUrl;
    public String originalAvatarUrl;
    /**
     * Not a parameter of the full constructor, so an instance built from it starts with null here
     * until assigned.
     */
    public String inputTip;
    public boolean isRecordEncrypt;
    public long burnAfterReadingTime;       //阅后即焚时间
    public long lastReadOffset;
    public boolean sharingGroupFlag;

    /**
     * Neither this nor lastGetNewMsgTime is set by either constructor or has accessors, so both
     * stay 0 until code writes the public field directly. Because lastGetNewMsgTime is volatile,
     * each 64-bit read or write is atomic and seen across threads. A read followed by a write is
     * still not atomic as a pair.
     */
    public long lastMsgSeqNo;//last message sequence number
    public volatile long lastGetNewMsgTime;//time of get new message

    /**
     * Private and volatile, reachable only through its getter and setter and set by the full
     * constructor. Volatile makes each read and write visible across threads. Checking
     * gettingGroupMsgSeqOffset and then setting this field is still two separate steps.
     */
    private volatile long groupMsgSeqOffset = 0;        //current group message sequence offset
    private volatile long gettingGroupMsgSeqOffset = 0;      //group message sequence offset being fetched

    /**
     * These draft mention fields and draftAtText take no constructor argument and have no
     * accessors, so they start null after either constructor.
     */
    public HashMap<Long, List<MentionSpan>> drafAtContactMap;
    public Set<Long> draftAtContactUinList;
    public CharSequence draftAtText;
    /**
     * The initializer runs for both constructors, so this list is never null unless the public
     * field is reassigned.
     */
    public List<String> groupMemberSmallAvatarUrlList = new ArrayList<>();          // 组头像


    /**
     * Prints a subset of fields, and dialogId and id are not among them, so the output alone does
     * not identify the row.
     */
    @Override
    public String toString() {
        return "LDialog{" +
                "dialogTitle='" + dialogTitle + '\'' +
                ", smallAvatarUrl='" + smallAvatarUrl + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", stickyFlag=" + stickyFlag +
                ", muteFlag=" + muteFlag +
                ", blockFlag=" + blockFlag +
                ", burnAfterReadingFlag=" + burnAfterReadingFlag +
                ", takeScreenshotFlag=" + takeScreenshotFlag +
                ", groupFlag=" + groupFlag +
                ", totalMemberNumber=" + totalMemberNumber +
                ", topMessageSrcUin=" + topMessageSrcUin +
                ", topMessageSrcName='" + topMessageSrcName + '\'' +
                ", topMessagePreContent='" + topMessagePreContent + '\'' +
                ", topMessagePostContent='" + topMessagePostContent + '\'' +
                ", topMessageMediaConstructor=" + topMessageMediaConstructor +
                ", draftText='" + draftText + '\'' +
                ", topMsgStatus=" + topMsgStatus +
                ", chatFlag=" + chatFlag +
                ", kickFlag=" + kickFlag +
                ", dialogKeyVersion=" + dialogKeyVersion +
                ", aesKey='" + (aesKey == null ? null : "***") + '\'' +
                ", aesIV='" + (aesIV == null ? null : "***") + '\'' +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                ", originalAvatarUrl='" + originalAvatarUrl + '\'' +
                ", inputTip='" + inputTip + '\'' +
                '}';
    }

    /**
     * A null or non-LDialog argument fails the instanceof test and returns false. Otherwise only
     * the two dialogId values are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LDialog) {
            LDialog tg = (LDialog) o;
            return tg.dialogId == dialogId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same result as
        // Long.hashCode. For dialogId 0x100000001 the halves are 1 and 1, so the hash is 0. Equal
        // dialogIds always give equal hashes, which keeps this consistent with equals.
        return (int) (dialogId ^ (dialogId >>> 32));
    }

    /**
     * Assigns each parameter to the field of the same name, in declaration order. Many parameters
     * share a type, so two booleans or longs passed in swapped positions still compile and are
     * stored under the wrong columns. Fields left out here are inputTip, lastMsgSeqNo,
     * lastGetNewMsgTime, the draft mention fields and the avatar list; they keep their defaults.
     */
    public LDialog(Long id, long dialogId, String dialogTitle, String smallAvatarUrl,
            String backgroundImage, boolean stickyFlag, boolean muteFlag, boolean blockFlag,
            boolean burnAfterReadingFlag, boolean takeScreenshotFlag, boolean groupFlag,
            int totalMemberNumber, int unreadCount, long topMessageSrcUin, String topMessageSrcName,
            boolean topMessageIsOut, String topMessagePreContent, String topMessagePostContent,
            boolean topMessageMediaFlag, int topMessageMediaConstructor, long topMessageSendTime,
            byte referenceFlag, String draftText, long topMsgLocalId, int topMsgStatus,
            boolean chatFlag, boolean kickFlag, long dialogKeyVersion, String aesKey,
            String aesIV, int deleteFlag, String qrCodeUrl, String originalAvatarUrl,
            boolean isRecordEncrypt, long burnAfterReadingTime, long lastReadOffset,
            boolean sharingGroupFlag, long groupMsgSeqOffset, long gettingGroupMsgSeqOffset) {
        this.id = id;
        this.dialogId = dialogId;
        this.dialogTitle = dialogTitle;
        this.smallAvatarUrl = smallAvatarUrl;
        this.backgroundImage = backgroundImage;
        this.stickyFlag = stickyFlag;
        this.muteFlag = muteFlag;
        this.blockFlag = blockFlag;
        this.burnAfterReadingFlag = burnAfterReadingFlag;
        this.takeScreenshotFlag = takeScreenshotFlag;
        this.groupFlag = groupFlag;
        this.totalMemberNumber = totalMemberNumber;
        this.unreadCount = unreadCount;
        this.topMessageSrcUin = topMessageSrcUin;
        this.topMessageSrcName = topMessageSrcName;
        this.topMessageIsOut = topMessageIsOut;
        this.topMessagePreContent = topMessagePreContent;
        this.topMessagePostContent = topMessagePostContent;
        this.topMessageMediaFlag = topMessageMediaFlag;
        this.topMessageMediaConstructor = topMessageMediaConstructor;
        this.topMessageSendTime = topMessageSendTime;
        this.referenceFlag = referenceFlag;
        this.draftText = draftText;
        this.topMsgLocalId = topMsgLocalId;
        this.topMsgStatus = topMsgStatus;
        this.chatFlag = chatFlag;
        this.kickFlag = kickFlag;
        this.dialogKeyVersion = dialogKeyVersion;
        this.aesKey = aesKey;
        this.aesIV = aesIV;
        this.deleteFlag = deleteFlag;
        this.qrCodeUrl = qrCodeUrl;
        this.originalAvatarUrl = originalAvatarUrl;
        this.isRecordEncrypt = isRecordEncrypt;
        this.burnAfterReadingTime = burnAfterReadingTime;
        this.lastReadOffset = lastReadOffset;
        this.sharingGroupFlag = sharingGroupFlag;
        this.groupMsgSeqOffset = groupMsgSeqOffset;
        this.gettingGroupMsgSeqOffset = gettingGroupMsgSeqOffset;
    }

    /**
     * Leaves numbers at 0, booleans false and references null, except
     * groupMemberSmallAvatarUrlList, which starts empty.
     */
    public LDialog() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDialogId() {
        return this.dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogTitle() {
        return this.dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getSmallAvatarUrl() {
        return this.smallAvatarUrl;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public boolean getStickyFlag() {
        return this.stickyFlag;
    }

    public void setStickyFlag(boolean stickyFlag) {
        this.stickyFlag = stickyFlag;
    }

    public boolean getMuteFlag() {
        return this.muteFlag;
    }

    public void setMuteFlag(boolean muteFlag) {
        this.muteFlag = muteFlag;
    }

    public boolean getBlockFlag() {
        return this.blockFlag;
    }

    public void setBlockFlag(boolean blockFlag) {
        this.blockFlag = blockFlag;
    }

    public boolean getBurnAfterReadingFlag() {
        return this.burnAfterReadingFlag;
    }

    public void setBurnAfterReadingFlag(boolean burnAfterReadingFlag) {
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    public boolean getTakeScreenshotFlag() {
        return this.takeScreenshotFlag;
    }

    public void setTakeScreenshotFlag(boolean takeScreenshotFlag) {
        this.takeScreenshotFlag = takeScreenshotFlag;
    }

    public boolean getGroupFlag() {
        return this.groupFlag;
    }

    public void setGroupFlag(boolean groupFlag) {
        this.groupFlag = groupFlag;
    }

    public int getTotalMemberNumber() {
        return this.totalMemberNumber;
    }

    public void setTotalMemberNumber(int totalMemberNumber) {
        this.totalMemberNumber = totalMemberNumber;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTopMessageSrcUin() {
        return this.topMessageSrcUin;
    }

    public void setTopMessageSrcUin(long topMessageSrcUin) {
        this.topMessageSrcUin = topMessageSrcUin;
    }

    public String getTopMessageSrcName() {
        return this.topMessageSrcName;
    }

    public void setTopMessageSrcName(String topMessageSrcName) {
        this.topMessageSrcName = topMessageSrcName;
    }

    public boolean getTopMessageIsOut() {
        return this.topMessageIsOut;
    }

    public void setTopMessageIsOut(boolean topMessageIsOut) {
        this.topMessageIsOut = topMessageIsOut;
    }

    public String getTopMessagePreContent() {
        return this.topMessagePreContent;
    }

    public void setTopMessagePreContent(String topMessagePreContent) {
        this.topMessagePreContent = topMessagePreContent;
    }

    public String getTopMessagePostContent() {
        return this.topMessagePostContent;
    }

    public void setTopMessagePostContent(String topMessagePostContent) {
        this.topMessagePostContent = topMessagePostContent;
    }

    public boolean getTopMessageMediaFlag() {
        return this.topMessageMediaFlag;
    }

    public void setTopMessageMediaFlag(boolean topMessageMediaFlag) {
        this.topMessageMediaFlag = topMessageMediaFlag;
    }

    public int getTopMessageMediaConstructor() {
        return this.topMessageMediaConstructor;
    }

    public void setTopMessageMediaConstructor(int topMessageMediaConstructor) {
        this.topMessageMediaConstructor = topMessageMediaConstructor;
    }

    public long getTopMessageSendTime() {
        return this.topMessageSendTime;
    }

    public void setTopMessageSendTime(long topMessageSendTime) {
        this.topMessageSendTime = topMessageSendTime;
    }

    public byte getReferenceFlag() {
        return this.referenceFlag;
    }

    public void setReferenceFlag(byte referenceFlag) {
        this.referenceFlag = referenceFlag;
    }

    public String getDraftText() {
        return this.draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public long getTopMsgLocalId() {
        return this.topMsgLocalId;
    }

    public void setTopMsgLocalId(long topMsgLocalId) {
        this.topMsgLocalId = topMsgLocalId;
    }

    public int getTopMsgStatus() {
        return this.topMsgStatus;
    }

    public void setTopMsgStatus(int topMsgStatus) {
        this.topMsgStatus = topMsgStatus;
    }

    public boolean getChatFlag() {
        return this.chatFlag;
    }

    public void setChatFlag(boolean chatFlag) {
        this.chatFlag = chatFlag;
    }

    public boolean getKickFlag() {
        return this.kickFlag;
    }

    public void setKickFlag(boolean kickFlag) {
        this.kickFlag = kickFlag;
    }

    public long getDialogKeyVersion() {
        return this.dialogKeyVersion;
    }

    public void setDialogKeyVersion(long dialogKeyVersion) {
        this.dialogKeyVersion = dialogKeyVersion;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getAesIV() {
        return this.aesIV;
    }

    public void setAesIV(String aesIV) {
        this.aesIV = aesIV;
    }

    public int getDeleteFlag() {
        return this.deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getQrCodeUrl() {
        return this.qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getOriginalAvatarUrl() {
        return this.originalAvatarUrl;
    }

    public void setOriginalAvatarUrl(String originalAvatarUrl) {
        this.originalAvatarUrl = originalAvatarUrl;
    }

    public boolean getIsRecordEncrypt() {
        return this.isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    public long getBurnAfterReadingTime() {
        return this.burnAfterReadingTime;
    }

    public void setBurnAfterReadingTime(long burnAfterReadingTime) {
        this.burnAfterReadingTime = burnAfterReadingTime;
    }

    public long getLastReadOffset() {
        return this.lastReadOffset;
    }

    public void setLastReadOffset(long lastReadOffset) {
        this.lastReadOffset = lastReadOffset;
    }

    public boolean getSharingGroupFlag() {
        return this.sharingGroupFlag;
    }

    public void setSharingGroupFlag(boolean sharingGroupFlag) {
        this.sharingGroupFlag = sharingGroupFlag;
    }

    public long getGroupMsgSeqOffset() {
        return this.groupMsgSeqOffset;
    }

    public void setGroupMsgSeqOffset(long groupMsgSeqOffset) {
        this.groupMsgSeqOffset = groupMsgSeqOffset;
    }

    public long getGettingGroupMsgSeqOffset() {
        return this.gettingGroupMsgSeqOffset;
    }

    /**
     * Plain volatile store with no comparison against the current groupMsgSeqOffset.
     */
    public void setGettingGroupMsgSeqOffset(long gettingGroupMsgSeqOffset) {
        this.gettingGroupMsgSeqOffset = gettingGroupMsgSeqOffset;
    }

    /**
     * Saves this record's current field values. With WCDB enabled, the row whose DIALOG_ID equals
     * dialogId is rewritten from LDialogDao.toContentValues. That branch never touches myDao, so
     * it also works on an instance that was never attached. If no row carries that dialogId, the
     * SQL update matches nothing and nothing is stored. Without WCDB, the greenDAO update is used,
     * and a detached entity throws DaoException.
     */
    public void update() {
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            // WCDB path: write the row directly, keyed by dialog id
            String[] whereArgs = new String[]{String.valueOf(this.dialogId)};
            // The dialogId is bound as a string argument to the "?" placeholder rather than built
            // into the SQL text.
            DatabaseManager.getInstance().getDatabase().update("LDIALOG", org.sydetix.foundation.db.wcdb.dao.LDialogDao.toContentValues(this), "DIALOG_ID=?", whereArgs);
        } else {
            // myDao is null until __setDaoSession runs with a non-null session, and again after it
            // runs with null.
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Unlike update(), this has no WCDB branch, so it needs an attached DAO even when WCDB is
        // enabled.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Same attachment rule as delete(); it also has no WCDB branch.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the stored row into this instance, so unsaved changes to its columns are
        // overwritten.
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and delete(), refresh() and the
        // non-WCDB path of update() then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLDialogDao() : null;
    }

    private transient DaoSession daoSession;

    /**
     * Cached from the session so each DAO call does not look it up again. Being transient, it and
     * daoSession are left out of Java serialization, so a deserialized copy starts detached.
     */
    private transient LDialogDao myDao;


}
