/*
 * Holds one group's settings and membership as a greenDAO entity for the GROUP_INFO table, with
 * members and adminIdList kept both as live collections and as JSON strings in adminIdListJson and
 * membersJson. The two full constructors copy each column value and then parse those strings into
 * the collections, so members and adminIdList reflect the row when an entity is built from one.
 * The public fields and the getter/setter pairs expose the same state, and nothing here turns the
 * collections back into JSON. delete and refresh need a DAO set by __setDaoSession, while update
 * writes through the WCDB database instead whenever DatabaseManager reports it enabled.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;

/**
 * Entity mapped to table "GROUP_INFO".
 */
public class GroupInfo {

    /**
     * Primary key; null until the row is inserted, after which the DAO fills it in.
     */
    private Long id;
    public long groupId;
    public String notice;
    public long noticePostTime;
    public long noticePostUin;
    public String noticePostUserAvatar;//群公告发布用户头像
    /**
     * 群总人数
     */
    public int totalMemberNumber;
    public boolean isUntitled;
    public boolean groupContactFlag;
    public boolean groupAuthFlag; //群内加好友开关
    /**
     * adminIdList拼成json字符串
     */
    private String adminIdListJson;
    /**
     * members拼成json字符串
     */
    private String membersJson;

    public boolean isRecordEncrypt;//是否加密聊天
    /**
     * 是否禁止群成员查看群成员列表
     */
    public boolean forbidVisitGroupMember;

    /**
     * These defaults apply only through the no-argument constructor; the full constructors
     * overwrite them with column values.
     */
    public boolean msgLifetimeFlag = false; //阅后即焚
    public long msgLifetime = 0L;
    public long lastClearTime = 0L;
    public boolean memberFlag = true;

    /**
     * Field initializers run before any constructor body, so this map and the list below start
     * non-null and stay so when the JSON columns are null or fail to parse.
     */
    public LinkedHashMap<Long, GroupMember> members = new LinkedHashMap<>();

    public List<Long> adminIdList = new ArrayList<>();


    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GroupInfoDao myDao;

    /**
     * Leaves the JSON strings null and the collections empty.
     */
    public GroupInfo() {
    }

    /**
     * This constructor fills members and adminIdList from the two JSON columns, as does the one
     * below.
     */
    public GroupInfo(Long id, long groupId, String notice, long noticePostTime,
                     long noticePostUin, String noticePostUserAvatar, int totalMemberNumber,
                     boolean isUntitled, boolean groupContactFlag, boolean groupAuthFlag,
                     String adminIdListJson, String membersJson, boolean isRecordEncrypt,
                     boolean msgLifetimeFlag, long msgLifetime, long lastClearTime,
                     boolean memberFlag) {
        this.id = id;
        this.groupId = groupId;
        this.notice = notice;
        this.noticePostTime = noticePostTime;
        this.noticePostUin = noticePostUin;
        this.noticePostUserAvatar = noticePostUserAvatar;
        this.totalMemberNumber = totalMemberNumber;
        this.isUntitled = isUntitled;
        this.groupContactFlag = groupContactFlag;
        this.groupAuthFlag = groupAuthFlag;
        this.adminIdListJson = adminIdListJson;
        this.membersJson = membersJson;
        this.isRecordEncrypt = isRecordEncrypt;
        this.msgLifetimeFlag = msgLifetimeFlag;
        this.msgLifetime = msgLifetime;
        this.lastClearTime = lastClearTime;
        this.memberFlag = memberFlag;

        // Parsing runs after both JSON fields are assigned, and a failed or null parse keeps the
        // empty defaults rather than leaving null collections.
        parseMemberInfoFromDBJson(membersJson);
        parseAdminIdListFromDBJson(adminIdListJson);
    }

    public GroupInfo(Long id, long groupId, String notice, long noticePostTime,
                     long noticePostUin, String noticePostUserAvatar, int totalMemberNumber,
                     boolean isUntitled, boolean groupContactFlag, boolean groupAuthFlag,
                     String adminIdListJson, String membersJson, boolean isRecordEncrypt,
                     boolean msgLifetimeFlag, long msgLifetime, long lastClearTime,
                     boolean memberFlag, boolean forbidVisitGroupMember) {
        this.id = id;
        this.groupId = groupId;
        this.notice = notice;
        this.noticePostTime = noticePostTime;
        this.noticePostUin = noticePostUin;
        this.noticePostUserAvatar = noticePostUserAvatar;
        this.totalMemberNumber = totalMemberNumber;
        this.isUntitled = isUntitled;
        this.groupContactFlag = groupContactFlag;
        this.groupAuthFlag = groupAuthFlag;
        this.adminIdListJson = adminIdListJson;
        this.membersJson = membersJson;
        this.isRecordEncrypt = isRecordEncrypt;
        this.msgLifetimeFlag = msgLifetimeFlag;
        this.msgLifetime = msgLifetime;
        this.lastClearTime = lastClearTime;
        this.memberFlag = memberFlag;
        // Like the constructor above, this one parses the JSON strings into members and adminIdList.
        this.forbidVisitGroupMember = forbidVisitGroupMember;
        parseMemberInfoFromDBJson(membersJson);
        parseAdminIdListFromDBJson(adminIdListJson);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getNotice() {
        return this.notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getNoticePostTime() {
        return this.noticePostTime;
    }

    public void setNoticePostTime(long noticePostTime) {
        this.noticePostTime = noticePostTime;
    }

    public long getNoticePostUin() {
        return this.noticePostUin;
    }

    public void setNoticePostUin(long noticePostUin) {
        this.noticePostUin = noticePostUin;
    }

    public String getNoticePostUserAvatar() {
        return this.noticePostUserAvatar;
    }

    public void setNoticePostUserAvatar(String noticePostUserAvatar) {
        this.noticePostUserAvatar = noticePostUserAvatar;
    }

    public int getTotalMemberNumber() {
        return this.totalMemberNumber;
    }

    public void setTotalMemberNumber(int totalMemberNumber) {
        this.totalMemberNumber = totalMemberNumber;
    }

    public boolean getIsUntitled() {
        return this.isUntitled;
    }

    public void setIsUntitled(boolean isUntitled) {
        this.isUntitled = isUntitled;
    }

    public boolean getGroupContactFlag() {
        return this.groupContactFlag;
    }

    public void setGroupContactFlag(boolean groupContactFlag) {
        this.groupContactFlag = groupContactFlag;
    }

    public boolean getGroupAuthFlag() {
        return this.groupAuthFlag;
    }

    public void setGroupAuthFlag(boolean groupAuthFlag) {
        this.groupAuthFlag = groupAuthFlag;
    }

    public String getAdminIdListJson() {
        return this.adminIdListJson;
    }

    /**
     * Only stores the string; adminIdList is unchanged until parseAdminIdListFromDBJson is called
     * with it.
     */
    public void setAdminIdListJson(String adminIdListJson) {
        this.adminIdListJson = adminIdListJson;
    }

    public String getMembersJson() {
        return this.membersJson;
    }

    /**
     * Only stores the string; members is unchanged until parseMemberInfoFromDBJson is called with
     * it.
     */
    public void setMembersJson(String membersJson) {
        this.membersJson = membersJson;
    }

    public boolean getIsRecordEncrypt() {
        return this.isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    public boolean getMsgLifetimeFlag() {
        return this.msgLifetimeFlag;
    }

    public void setMsgLifetimeFlag(boolean msgLifetimeFlag) {
        this.msgLifetimeFlag = msgLifetimeFlag;
    }

    public long getMsgLifetime() {
        return this.msgLifetime;
    }

    public void setMsgLifetime(long msgLifetime) {
        this.msgLifetime = msgLifetime;
    }

    public long getLastClearTime() {
        return this.lastClearTime;
    }

    public void setLastClearTime(long lastClearTime) {
        this.lastClearTime = lastClearTime;
    }

    public boolean getMemberFlag() {
        return this.memberFlag;
    }

    public void setMemberFlag(boolean memberFlag) {
        this.memberFlag = memberFlag;
    }

    public boolean getForbidVisitGroupMember() {
        return this.forbidVisitGroupMember;
    }

    public void setForbidVisitGroupMember(boolean forbidVisitGroupMember) {
        this.forbidVisitGroupMember = forbidVisitGroupMember;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity built with new and never loaded
        // or inserted through a DAO fails here.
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads every field from the row with the same key, discarding unsaved changes to this
        // object.
        myDao.refresh(this);
    }

    /**
     * Updates the row by GROUP_ID through the WCDB database when it is enabled,
     * otherwise a convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // When WCDB is enabled the update bypasses myDao, so a detached entity can still be saved
        // on that path.
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            // Rows are matched by GROUP_ID rather than _id, so the row for this groupId is updated
            // even when id is null; if no row has that groupId, nothing changes and no error is
            // raised.
            String[] whereArgs = new String[]{String.valueOf(groupId)};
            // The row contents come from the wcdb package's GroupInfoDao.toContentValues, a
            // different class from the greenDAO GroupInfoDao held in myDao.
            DatabaseManager.getInstance().getDatabase().update("GROUP_INFO",
                    org.sydetix.foundation.db.wcdb.dao.GroupInfoDao.toContentValues(this), "GROUP_ID=?", whereArgs);
        } else {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao also becomes null, and delete, refresh and the
        // greenDAO update path then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGroupInfoDao() : null;
    }

    public void parseMemberInfoFromDBJson(String json) {
        try {
            // fastjson builds a LinkedHashMap keyed by Long from a JSON object, and the linked map
            // keeps the JSON's key order.
            LinkedHashMap<Long, GroupMember> parsed = JSON.parseObject(json, new TypeReference<LinkedHashMap<Long, GroupMember>>() {
            });
            // A null result keeps the current map instead of replacing it with null.
            if (parsed != null) {
                members = parsed;
            }
        } catch (Exception e) {
            Log.e("GroupInfo", "LGroupChatDialogDetail - parseMemberInfoFromDBJson error=", e);
        }
    }

    public void parseAdminIdListFromDBJson(String json) {
        try {
            // Expects a JSON array of numbers, e.g. [1001,1002] becomes a two-element list.
            List<Long> parsed = JSON.parseObject(json, new TypeReference<List<Long>>() {
            });
            // As with members, a null result or an exception leaves the existing list in place, so
            // adminIdList is never set to null here.
            if (parsed != null) {
                adminIdList = parsed;
            }
        } catch (Exception e) {
            Log.e("GroupInfo", "LGroupChatDialogDetail - parseMemberInfoFromDBJson error=", e);
        }
    }
}
