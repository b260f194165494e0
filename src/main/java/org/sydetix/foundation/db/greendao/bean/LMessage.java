/*
 * A chat message entity that greenDAO persists, that can also be written through DatabaseManager's
 * WCDB database, and that Android components pass around as a Parcelable. initDialogIdAndLocalId
 * derives the conversation id from the message direction and assigns a local id that rises within
 * the process. Together, dialogId and localId form the identity used by equals and hashCode. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order.
 * __setDaoSession attaches the DAO that delete, refresh and the non-WCDB branch of update depend
 * on.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;

public class LMessage implements Parcelable {

    /**
     * Boxed database primary key, set only by the persistence constructor and setId. It is not
     * parcelled or copied, so an unparcelled instance has a null id.
     */
    private Long id;
    public long msgId;
    /**
     * With dialogId, this is the identity key for equals and hashCode, and it is the LOCAL_ID
     * match value in the WCDB update.
     */
    public long localId;  // 本地自增，为了极高重复的几率，或毫秒重复，都把当前时间+1
    public long dialogId;  // 对话ID
    public long associateId;
    public int readState;
    public int sendState;
    public int receiveState;
    public boolean undisposedFlag = false;
    public boolean decryptFailFlag = false;  // 解密失败标记
    public byte msgStatus;
    public long srcUin;
    public long destUin;
    public boolean isOut;
    public byte senderCategory;
    public byte msgCategory;
    public String msgPreContent;
    public String msgPostContent;
    public boolean mediaFlag;  // 文件标志
    /**
     * Not set by copy, the Parcel constructor or the persistence constructor, so every path except
     * direct assignment leaves it null.
     */
    public Object mediaObject;   // 文件对象
    public boolean uploadFlag;
    public int mediaConstructor;
    public String mediaAttribute;
    public long msgSendTime;
    public boolean burnAfterReadingFlag;
    public boolean atFlag;
    public boolean replyFlag;
    public boolean referenceFlag;
    public long msgIdReferenced;
    /**
     * JSON form of referenceMsg. The persistence constructor parses it into referenceMsg, and the
     * WCDB branch of update rebuilds it from referenceMsg before writing.
     */
    private String referenceMsgJson;
    public boolean isRecordEncrypt;
    /**
     * Parcelled and copied but absent from the persistence constructor, so an instance built from
     * stored columns keeps -1 until a caller sets it.
     */
    public int displayType = -1; 
    
    /**
     * Starts empty with capacity 1 and is not parcelled, so an unparcelled instance gets a fresh
     * empty list. copy shares the same list object rather than duplicating it.
     */
    public ArrayList<Long> atList = new ArrayList<>(1);
    public boolean isMoreActionMode = false;    // 是否是more操作模式
    /**
     * Copied but not parcelled, so an unparcelled instance falls back to MoreMode.NO.
     */
    public MoreMode moreModeState = MoreMode.NO;
    public String filePath;
    /**
     * Like mediaObject, this is only set by direct assignment.
     */
    public SendImageBuffer imageBuffer;

    public boolean isForward;
    public long associateDialogId;
    /**
     * Parcelled as a nested Parcelable and kept in sync with referenceMsgJson by the persistence
     * constructor and by update.
     */
    public ReferenceDialogMessage referenceMsg;
    public boolean otherReadFlag;
    public boolean otherReceiveFlag;
    /**
     * Copied but not parcelled, so it reads false after unparcelling.
     */
    public boolean mRecallFlag;

    /**
     * isFromCollection and isOrigin are parcelled but not assigned by copy.
     */
    public boolean isFromCollection;
    public String statusDetailJson;
    public boolean isOrigin;
    /**
     * This and msgReadingTime are stored through the persistence constructor but are neither
     * copied nor parcelled.
     */
    public long burnAfterReadingTime;
    public long msgReadingTime;

    /**
     * Static and shared by every instance in the process: it holds the last local id handed out
     * and starts at 0 in each new process.
     */
    private static long lastLocalId;

    /**
     * For outgoing messages the conversation is the destination; for incoming messages it is the
     * source, and the server msgId also becomes localId. Only when localId is still 0 does it take
     * the clock value, raised past lastLocalId if needed. Example: with lastLocalId 1000 and a
     * clock reading of 1000, localId becomes 1001. A second call in the same millisecond gets
     * 1002.
     */
    public void initDialogIdAndLocalId() {
        if (isOut) {
            dialogId = this.destUin;
        } else {
            dialogId = this.srcUin;
            // Overwrites any localId already present. If msgId is 0, the check below falls back to
            // the timestamp.
            localId = this.msgId;
        }
        if (localId == 0) {
            localId = System.currentTimeMillis();
            // Ensures that calls in the same millisecond, or after the clock moves backwards,
            // still get ids strictly greater than earlier ones.
            if (localId <= lastLocalId) localId = ++lastLocalId;
            lastLocalId = localId;
        }
    }

    /**
     * Copies field by field from lMessage into this instance. atList and referenceMsg are shared
     * by reference. id, mediaObject, imageBuffer, isFromCollection, isOrigin,
     * burnAfterReadingTime, msgReadingTime and the DAO session keep this instance's current
     * values.
     */
    public void copy(LMessage lMessage) {
        this.dialogId = lMessage.dialogId;
        this.associateId = lMessage.associateId;
        this.readState = lMessage.readState;
        this.sendState = lMessage.sendState;
        this.receiveState = lMessage.receiveState;
        this.undisposedFlag = lMessage.undisposedFlag;
        this.decryptFailFlag = lMessage.decryptFailFlag;
        this.msgId = lMessage.msgId;
        this.localId = lMessage.localId;
        this.msgStatus = lMessage.msgStatus;
        this.srcUin = lMessage.srcUin;
        this.destUin = lMessage.destUin;
        this.isOut = lMessage.isOut;
        this.senderCategory = lMessage.senderCategory;
        this.msgCategory = lMessage.msgCategory;
        this.msgPreContent = lMessage.msgPreContent;
        this.msgPostContent = lMessage.msgPostContent;
        this.mediaFlag = lMessage.mediaFlag;
        this.uploadFlag = lMessage.uploadFlag;
        this.mediaConstructor = lMessage.mediaConstructor;
        this.mediaAttribute = lMessage.mediaAttribute;
        this.msgSendTime = lMessage.msgSendTime;
        this.burnAfterReadingFlag = lMessage.burnAfterReadingFlag;
        this.atFlag = lMessage.atFlag;
        this.replyFlag = lMessage.replyFlag;
        this.referenceFlag = lMessage.referenceFlag;
        this.msgIdReferenced = lMessage.msgIdReferenced;
        this.referenceMsgJson = lMessage.referenceMsgJson;
        this.isRecordEncrypt = lMessage.isRecordEncrypt;
        this.atList = lMessage.atList;
        this.isMoreActionMode = lMessage.isMoreActionMode;
        this.moreModeState = lMessage.moreModeState;
        this.filePath = lMessage.filePath;
        this.isForward = lMessage.isForward;
        this.associateDialogId = lMessage.associateDialogId;
        this.referenceMsg = lMessage.referenceMsg;
        this.mRecallFlag = lMessage.mRecallFlag;
        this.displayType = lMessage.displayType;
        this.statusDetailJson = lMessage.statusDetailJson;
        this.otherReceiveFlag = lMessage.otherReceiveFlag;
        this.otherReadFlag = lMessage.otherReadFlag;
    }

    @Override
    public boolean equals(Object obj) {
        // Two messages are equal when dialogId and localId both match, whatever their other fields
        // hold. Otherwise the result falls back to Object identity.
        if (obj != null && obj instanceof LMessage) {
            LMessage m = (LMessage) obj;
            if (m.dialogId == dialogId && m.localId == localId) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low halves, the same folding
        // Long.hashCode uses, then combines the two with 31. Example: dialogId 5 and localId 7
        // give 31*5+7 = 162. Equal messages therefore always hash alike.
        int result = (int) (dialogId ^ (dialogId >>> 32));
        return 31 * result + (int) (localId ^ (localId >>> 32));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * one method without the other shifts every later read. Booleans travel as bytes, and any
     * nonzero byte reads as true.
     */
    protected LMessage(Parcel in) {
        dialogId = in.readLong();
        associateId = in.readLong();
        readState = in.readInt();
        sendState = in.readInt();
        receiveState = in.readInt();
        undisposedFlag = in.readByte() != 0;
        decryptFailFlag = in.readByte() != 0;
        msgId = in.readLong();
        localId = in.readLong();
        msgStatus = in.readByte();
        srcUin = in.readLong();
        destUin = in.readLong();
        isOut = in.readByte() != 0;
        senderCategory = in.readByte();
        msgCategory = in.readByte();
        msgPreContent = in.readString();
        msgPostContent = in.readString();
        mediaFlag = in.readByte() != 0;
        uploadFlag = in.readByte() != 0;
        mediaConstructor = in.readInt();
        mediaAttribute = in.readString();
        msgSendTime = in.readLong();
        burnAfterReadingFlag = in.readByte() != 0;
        atFlag = in.readByte() != 0;
        replyFlag = in.readByte() != 0;
        referenceFlag = in.readByte() != 0;
        msgIdReferenced = in.readLong();
        referenceMsgJson = in.readString();
        isRecordEncrypt = in.readByte() != 0;
        isMoreActionMode = in.readByte() != 0;
        filePath = in.readString();
        isForward = in.readByte() != 0;
        associateDialogId = in.readLong();
        // Uses ReferenceDialogMessage's own class loader so the nested Parcelable can be
        // instantiated. When null was written, this reads back null.
        referenceMsg = in.readParcelable(ReferenceDialogMessage.class.getClassLoader());
        otherReadFlag = in.readByte() != 0;
        otherReceiveFlag = in.readByte() != 0;
        displayType = in.readInt();
        isFromCollection = in.readByte() != 0;
        statusDetailJson = in.readString();
        isOrigin = in.readByte() != 0;
    }

    public LMessage() {
    }

    /**
     * Full-column constructor that takes values straight from stored columns. Transient UI fields
     * such as displayType, atList and filePath keep their defaults. Its last step derives
     * referenceMsg from the JSON column.
     */
    public LMessage(Long id, long dialogId, long associateId, int readState, int sendState, int receiveState,
                    boolean undisposedFlag, boolean decryptFailFlag, long msgId, long localId, byte msgStatus,
                    long srcUin, long destUin, boolean isOut, byte senderCategory, byte msgCategory, String msgPreContent,
                    String msgPostContent, boolean mediaFlag, boolean uploadFlag, int mediaConstructor,
                    String mediaAttribute, long msgSendTime, boolean burnAfterReadingFlag, boolean atFlag,
                    boolean replyFlag, boolean referenceFlag, long msgIdReferenced, boolean otherReadFlag,
                    boolean otherReceiveFlag, String statusDetailJson, String referenceMsgJson,
                    boolean isRecordEncrypt, long burnAfterReadingTime, long msgReadingTime) {
        this.id = id;
        this.dialogId = dialogId;
        this.associateId = associateId;
        this.readState = readState;
        this.sendState = sendState;
        this.receiveState = receiveState;
        this.undisposedFlag = undisposedFlag;
        this.decryptFailFlag = decryptFailFlag;
        this.msgId = msgId;
        this.localId = localId;
        this.msgStatus = msgStatus;
        this.srcUin = srcUin;
        this.destUin = destUin;
        this.isOut = isOut;
        this.senderCategory = senderCategory;
        this.msgCategory = msgCategory;
        this.msgPreContent = msgPreContent;
        this.msgPostContent = msgPostContent;
        this.mediaFlag = mediaFlag;
        this.uploadFlag = uploadFlag;
        this.mediaConstructor = mediaConstructor;
        this.mediaAttribute = mediaAttribute;
        this.msgSendTime = msgSendTime;
        this.burnAfterReadingFlag = burnAfterReadingFlag;
        this.atFlag = atFlag;
        this.replyFlag = replyFlag;
        this.referenceFlag = referenceFlag;
        this.msgIdReferenced = msgIdReferenced;
        this.otherReadFlag = otherReadFlag;
        this.otherReceiveFlag = otherReceiveFlag;
        this.statusDetailJson = statusDetailJson;
        this.referenceMsgJson = referenceMsgJson;
        this.isRecordEncrypt = isRecordEncrypt;
        this.burnAfterReadingTime = burnAfterReadingTime;
        this.msgReadingTime = msgReadingTime;
        this.referenceMsg = ReferenceDialogMessage.parse(referenceMsgJson);
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dialogId);
        dest.writeLong(associateId);
        dest.writeInt(readState);
        dest.writeInt(sendState);
        dest.writeInt(receiveState);
        dest.writeByte((byte) (undisposedFlag ? 1 : 0));
        dest.writeByte((byte) (decryptFailFlag ? 1 : 0));
        dest.writeLong(msgId);
        dest.writeLong(localId);
        dest.writeByte(msgStatus);
        dest.writeLong(srcUin);
        dest.writeLong(destUin);
        dest.writeByte((byte) (isOut ? 1 : 0));
        dest.writeByte(senderCategory);
        dest.writeByte(msgCategory);
        dest.writeString(msgPreContent);
        dest.writeString(msgPostContent);
        dest.writeByte((byte) (mediaFlag ? 1 : 0));
        dest.writeByte((byte) (uploadFlag ? 1 : 0));
        dest.writeInt(mediaConstructor);
        dest.writeString(mediaAttribute);
        dest.writeLong(msgSendTime);
        dest.writeByte((byte) (burnAfterReadingFlag ? 1 : 0));
        dest.writeByte((byte) (atFlag ? 1 : 0));
        dest.writeByte((byte) (replyFlag ? 1 : 0));
        dest.writeByte((byte) (referenceFlag ? 1 : 0));
        dest.writeLong(msgIdReferenced);
        dest.writeString(referenceMsgJson);
        dest.writeByte((byte) (isRecordEncrypt ? 1 : 0));
        dest.writeByte((byte) (isMoreActionMode ? 1 : 0));
        dest.writeString(filePath);
        dest.writeByte((byte) (isForward ? 1 : 0));
        dest.writeLong(associateDialogId);
        // A null referenceMsg is allowed; the reading side then gets null back.
        dest.writeParcelable(referenceMsg, flags);
        dest.writeByte((byte) (otherReadFlag ? 1 : 0));
        dest.writeByte((byte) (otherReceiveFlag ? 1 : 0));
        dest.writeInt(displayType);
        dest.writeByte((byte) (isFromCollection ? 1 : 0));
        dest.writeString(statusDetailJson);
        dest.writeByte((byte) (isOrigin ? 1 : 0));
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances. Each instance
     * is rebuilt through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<LMessage> CREATOR = new Parcelable.Creator<LMessage>() {
        @Override
        public LMessage createFromParcel(Parcel source) {
            return new LMessage(source);
        }

        @Override
        public LMessage[] newArray(int size) {
            return new LMessage[size];
        }
    };

    /**
     * Transient, so Java serialization and Gson with default settings skip the session and DAO
     * references.
     */
    private transient DaoSession daoSession;

    private transient LMessageDao myDao;

    /**
     * Caches the LMessageDao from the session. Passing null detaches the entity, after which
     * delete, refresh and the non-WCDB branch of update throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLMessageDao() : null;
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

    public long getAssociateId() {
        return this.associateId;
    }

    public void setAssociateId(long associateId) {
        this.associateId = associateId;
    }

    public int getReadState() {
        return this.readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getSendState() {
        return this.sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getReceiveState() {
        return this.receiveState;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    public boolean getUndisposedFlag() {
        return this.undisposedFlag;
    }

    public void setUndisposedFlag(boolean undisposedFlag) {
        this.undisposedFlag = undisposedFlag;
    }

    public boolean getDecryptFailFlag() {
        return this.decryptFailFlag;
    }

    public void setDecryptFailFlag(boolean decryptFailFlag) {
        this.decryptFailFlag = decryptFailFlag;
    }

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getLocalId() {
        return this.localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public byte getMsgStatus() {
        return this.msgStatus;
    }

    public void setMsgStatus(byte msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getSrcUin() {
        return this.srcUin;
    }

    public void setSrcUin(long srcUin) {
        this.srcUin = srcUin;
    }

    public long getDestUin() {
        return this.destUin;
    }

    public void setDestUin(long destUin) {
        this.destUin = destUin;
    }

    public boolean getIsOut() {
        return this.isOut;
    }

    public void setIsOut(boolean isOut) {
        this.isOut = isOut;
    }

    public byte getSenderCategory() {
        return this.senderCategory;
    }

    public void setSenderCategory(byte senderCategory) {
        this.senderCategory = senderCategory;
    }

    public byte getMsgCategory() {
        return this.msgCategory;
    }

    public void setMsgCategory(byte msgCategory) {
        this.msgCategory = msgCategory;
    }

    public String getMsgPreContent() {
        return this.msgPreContent;
    }

    public void setMsgPreContent(String msgPreContent) {
        this.msgPreContent = msgPreContent;
    }

    public String getMsgPostContent() {
        return this.msgPostContent;
    }

    public void setMsgPostContent(String msgPostContent) {
        this.msgPostContent = msgPostContent;
    }

    public boolean getMediaFlag() {
        return this.mediaFlag;
    }

    public void setMediaFlag(boolean mediaFlag) {
        this.mediaFlag = mediaFlag;
    }

    public boolean getUploadFlag() {
        return this.uploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public int getMediaConstructor() {
        return this.mediaConstructor;
    }

    public void setMediaConstructor(int mediaConstructor) {
        this.mediaConstructor = mediaConstructor;
    }

    public String getMediaAttribute() {
        return this.mediaAttribute;
    }

    public void setMediaAttribute(String mediaAttribute) {
        this.mediaAttribute = mediaAttribute;
    }

    public long getMsgSendTime() {
        return this.msgSendTime;
    }

    public void setMsgSendTime(long msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public boolean getBurnAfterReadingFlag() {
        return this.burnAfterReadingFlag;
    }

    public void setBurnAfterReadingFlag(boolean burnAfterReadingFlag) {
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    public boolean getAtFlag() {
        return this.atFlag;
    }

    public void setAtFlag(boolean atFlag) {
        this.atFlag = atFlag;
    }

    public boolean getReplyFlag() {
        return this.replyFlag;
    }

    public void setReplyFlag(boolean replyFlag) {
        this.replyFlag = replyFlag;
    }

    public boolean getReferenceFlag() {
        return this.referenceFlag;
    }

    public void setReferenceFlag(boolean referenceFlag) {
        this.referenceFlag = referenceFlag;
    }

    public long getMsgIdReferenced() {
        return this.msgIdReferenced;
    }

    public void setMsgIdReferenced(long msgIdReferenced) {
        this.msgIdReferenced = msgIdReferenced;
    }

    public boolean getOtherReadFlag() {
        return this.otherReadFlag;
    }

    public void setOtherReadFlag(boolean otherReadFlag) {
        this.otherReadFlag = otherReadFlag;
    }

    public boolean getOtherReceiveFlag() {
        return this.otherReceiveFlag;
    }

    public void setOtherReceiveFlag(boolean otherReceiveFlag) {
        this.otherReceiveFlag = otherReceiveFlag;
    }

    public String getStatusDetailJson() {
        return this.statusDetailJson;
    }

    public void setStatusDetailJson(String statusDetailJson) {
        this.statusDetailJson = statusDetailJson;
    }

    public String getReferenceMsgJson() {
        return this.referenceMsgJson;
    }

    public void setReferenceMsgJson(String referenceMsgJson) {
        this.referenceMsgJson = referenceMsgJson;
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

    public long getMsgReadingTime() {
        return this.msgReadingTime;
    }

    public void setMsgReadingTime(long msgReadingTime) {
        this.msgReadingTime = msgReadingTime;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao stays null until __setDaoSession has been called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Same attachment precondition as delete. refresh reloads this entity's columns from the
        // database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Writes this entity through the WCDB database when it is enabled,
     * otherwise through the attached DAO.
     */
    public void update() {
        // The WCDB branch ignores myDao entirely, so it also works on detached instances.
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            // Re-serialises the in-memory reference so the stored JSON reflects later changes to
            // referenceMsg. When referenceMsg is null, the existing referenceMsgJson is written
            // unchanged.
            if (this.referenceMsg != null) {
                referenceMsgJson = new GsonBuilder().create().toJson(this.referenceMsg);
            }
            // Rows are matched on LOCAL_ID rather than on the primary key id, so an instance whose
            // id is null can still be updated.
            String[] args = new String[]{String.valueOf(this.localId)};
            DatabaseManager.getInstance().getDatabase().update("LMESSAGE",
                    org.sydetix.foundation.db.wcdb.dao.LMessageDao.toContentValues(this), "LOCAL_ID=?", args);
        } else {
            // The greenDAO branch needs an attached DAO, and greenDAO matches the row by the
            // primary key id.
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }
}
