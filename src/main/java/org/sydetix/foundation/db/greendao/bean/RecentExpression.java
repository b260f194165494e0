/*
 * Holds one row (id, userId, emojiText) plus an optional DAO link set by __setDaoSession. delete
 * and refresh go through that link and throw DaoException when it is absent. update instead writes
 * straight to the RECENT_EXPRESSION table when WCDB is enabled, and otherwise uses the DAO link.
 */
package org.sydetix.foundation.db.greendao.bean;

import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;

public class RecentExpression {

    private Long id;
    public long userId;
    public String emojiText;

    /**
     * transient keeps the session and DAO out of Java serialization.
     */
    private transient DaoSession daoSession;

    private transient RecentExpressionDao myDao;

    public RecentExpression(Long id, long userId, String emojiText) {
        this.id = id;
        this.userId = userId;
        this.emojiText = emojiText;
    }

    public RecentExpression() {
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. After that, delete, refresh and the non-WCDB update
        // path throw DaoException.
        myDao = daoSession != null ? daoSession.getRecentExpressionDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public String getEmojiText() {
        return emojiText;
    }

    public Long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void update() {
        // When WCDB is enabled, no DAO link is needed: the row is matched on _id using the current
        // id as text, and all values come from toContentValues.
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            // Write directly through the WCDB database instead of the greenDAO session
            DatabaseManager.getInstance().getDatabase().update("RECENT_EXPRESSION",
                    org.sydetix.foundation.db.wcdb.dao.RecentExpressionDao.toContentValues(this), "_id=?",
                    new String[]{String.valueOf(id)});
        } else {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

}
