/*
 * Holds the values of one LFILE row, which ties a message local id and a dialog id to a category,
 * two storage keys, an extension, a creation time, an encryption key and a burn-after-reading
 * flag. LFileDao builds instances from cursor rows and binds their getters into insert and update
 * statements. When the DAO attaches an instance it hands over its session, and the delete, refresh
 * and greenDAO update calls go through that session. When WCDB is enabled, update skips the
 * session and writes straight through DatabaseManager's database.
 */
package org.sydetix.foundation.db.greendao.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;

public class LFile {

    /**
     * Null until an insert assigns the row id through LFileDao.updateKeyAfterInsert. It is also
     * the key that the WCDB update matches against _id.
     */
    private Long id;
    public long msgLocalId;
    public long dialogId;
    /**
     * Stored as an INTEGER column and read back through getShort, then narrowed to byte.
     */
    public byte category;
    public String smallKey;
    public String originalKey;
    public String extension;
    public long createTime;
    public String encryptKey;
    /**
     * Persisted as 1 for true and 0 for false.
     */
    public boolean burnAfterReadingFlag;

    public LFile() {
    }

    /**
     * Parameter order follows the column order 0 to 9 that readEntity reads from the cursor.
     */
    public LFile(Long id, long msgLocalId, long dialogId, byte category, String smallKey, String originalKey, String extension, long createTime, String encryptKey, boolean burnAfterReadingFlag) {
        this.id = id;
        this.msgLocalId = msgLocalId;
        this.dialogId = dialogId;
        this.category = category;
        this.smallKey = smallKey;
        this.originalKey = originalKey;
        this.extension = extension;
        this.createTime = createTime;
        this.encryptKey = encryptKey;
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    /**
     * Called from LFileDao.attachEntity. A null session also clears myDao, so later delete,
     * refresh or a greenDAO-path update throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLFileDao() : null;
    }

    public boolean getBurnAfterReadingFlag() {
        return burnAfterReadingFlag;
    }

    public byte getCategory() {
        return category;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDialogId() {
        return dialogId;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getExtension() {
        return extension;
    }

    public Long getId() {
        return id;
    }

    public long getMsgLocalId() {
        return msgLocalId;
    }

    public String getOriginalKey() {
        return originalKey;
    }

    public String getSmallKey() {
        return smallKey;
    }

    public void setBurnAfterReadingFlag(boolean burnAfterReadingFlag) {
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgLocalId(long msgLocalId) {
        this.msgLocalId = msgLocalId;
    }

    public void setOriginalKey(String originalKey) {
        this.originalKey = originalKey;
    }

    public void setSmallKey(String smallKey) {
        this.smallKey = smallKey;
    }

    // Writes through the WCDB database when it is active, otherwise through the greenDAO session.
    public void update() {
        // The flag is read on every call, so each update follows whichever backend is active at
        // that moment.
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            String where = "_id=?";
            // The id is passed as a text argument that fills the single placeholder in "_id=?".
            String[] whereArgs = new String[]{String.valueOf(this.id)};
            // Overwrites the matching row with the column values that the WCDB-side
            // LFileDao.toContentValues builds from this entity.
            DatabaseManager.getInstance().getDatabase().update("LFILE", org.sydetix.foundation.db.wcdb.dao.LFileDao.toContentValues(this), where, whereArgs);
        } else {
            // An entity that was built by hand and never loaded or inserted through a session has
            // no DAO here.
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletion always goes through the greenDAO DAO, whatever the WCDB setting.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Transient, so Java serialization skips both fields. They are written only by
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient LFileDao myDao;

}
