/*
 * Holds one row of the GROUP_CONTACT table: a group's id, title, member count, avatar and member
 * avatar URLs. The member avatar URLs are kept twice, as a JSON string for storage and as a parsed
 * list. They are matched only when the full constructor parses the string. Equality and hash code
 * depend only on groupId. delete and refresh go through the DAO attached by __setDaoSession.
 * update either writes through WCDB, keyed on GROUP_ID, or goes through that DAO.
 */
package org.sydetix.foundation.db.greendao.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;

/**
 * 群联系人
 */
/**
 * Entity mapped to table "GROUP_CONTACT".
 */
public class GroupContact {

    /**
     * Not-null value.
     */
    public long groupId;
    /**
     * Field order here does not set column order; the full constructor's argument order does.
     */
    public String groupTitle;
    public int totalMemberNumber;    // 群成员数

    public String smallAvatarUrl;    // 群小图标
    public boolean isRecordEncrypt;
    /**
     * Starts empty for the no-argument constructor. The full constructor replaces it with the list
     * parsed from the JSON string.
     */
    public List<String> groupMemberSmallAvatarUrlList = new ArrayList<>();
    private Long id;
    /**
     * The stored form of the avatar list. Setting it later does not update
     * groupMemberSmallAvatarUrlList, and changing the list does not update it.
     */
    private String smallAvatarUrlListJson;
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient GroupContactDao myDao;

    public GroupContact() {
    }

    public GroupContact(Long id, long groupId,
                        String groupTitle, int totalMemberNumber,
                        String smallAvatarUrl, String smallAvatarUrlListJson, boolean isRecordEncrypt) {
        this.id = id;
        this.groupId = groupId;
        this.groupTitle = groupTitle;
        this.totalMemberNumber = totalMemberNumber;
        this.smallAvatarUrl = smallAvatarUrl;
        this.smallAvatarUrlListJson = smallAvatarUrlListJson;
        this.isRecordEncrypt = isRecordEncrypt;

        // Parses the JSON array into strings. For example, ["a","b"] becomes a list of "a" and
        // "b".
        groupMemberSmallAvatarUrlList = JSON.parseArray(smallAvatarUrlListJson, String.class);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so later active calls without WCDB throw a
        // DaoException.
        myDao = daoSession != null ? daoSession.getGroupContactDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        AbstractDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }


    @Override
    public boolean equals(Object o) {
        // Only groupId is compared. Two contacts with groupId 7 are equal even if their ids or
        // titles differ.
        boolean b = false;
        if (o instanceof GroupContact) {
            GroupContact other = (GroupContact) o;
            b = (groupId == other.groupId);
        }
        return b;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit groupId into 32 bits the way Long.hashCode does, so equal groupIds give
        // equal hashes. For example, groupId 7 hashes to 7.
        return (int) (groupId ^ (groupId >>> 32));
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsRecordEncrypt() {
        return isRecordEncrypt;
    }

    public String getSmallAvatarUrl() {
        return smallAvatarUrl;
    }

    public String getSmallAvatarUrlListJson() {
        return smallAvatarUrlListJson;
    }

    public int getTotalMemberNumber() {
        return totalMemberNumber;
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        AbstractDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    public void setSmallAvatarUrlListJson(String smallAvatarUrlListJson) {
        this.smallAvatarUrlListJson = smallAvatarUrlListJson;
    }

    public void setTotalMemberNumber(int totalMemberNumber) {
        this.totalMemberNumber = totalMemberNumber;
    }

    /**
     * Updates through WCDB when it is enabled, otherwise a convenient call for
     * {@link AbstractDao#update(Object)}; then the entity must be attached to an entity context.
     */
    public void update() {
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            // The WCDB path matches on GROUP_ID, not `_id`, so it updates every row carrying this
            // group id.
            String groupId = String.valueOf(this.groupId);
            String[] whereArgs = {groupId};
            DatabaseManager.getInstance().getDatabase()
                    .update("GROUP_CONTACT", org.sydetix.foundation.db.wcdb.dao.GroupContactDao.toContentValues(this), "GROUP_ID=?", whereArgs);
        } else {
            // Without WCDB the update goes by the primary key and needs an attached DAO.
            AbstractDao myDao = this.myDao;
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

}
