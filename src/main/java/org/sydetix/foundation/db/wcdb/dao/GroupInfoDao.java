/*
 * Maps GroupInfo beans to and from the GROUP_INFO table, keyed uniquely by group id. Scalar fields
 * go straight to columns, while the member list and the admin id list are kept as JSON text
 * columns. toContentValues stores the bean's JSON strings, and fromCursor reads every column and
 * then asks the bean to parse those two strings back into its structures. createTable, both
 * mappers and the Properties names must stay in step when a column is added, because each of them
 * lists the columns by hand.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.GroupInfo;

public class GroupInfoDao {
    /**
     * Every flag and number column is NOT NULL, so an insert must supply each of them; only
     * NOTICE, NOTICE_POST_USER_AVATAR and the two JSON columns may be null. With ifNotExists
     * false, an existing table makes this call throw.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"NOTICE\" TEXT," + // 2: notice
                "\"NOTICE_POST_TIME\" INTEGER NOT NULL ," + // 3: noticePostTime
                "\"NOTICE_POST_UIN\" INTEGER NOT NULL ," + // 4: noticePostUin
                "\"NOTICE_POST_USER_AVATAR\" TEXT," + // 5: noticePostUserAvatar
                "\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," + // 6: totalMemberNumber
                "\"IS_UNTITLED\" INTEGER NOT NULL ," + // 7: isUntitled
                "\"GROUP_CONTACT_FLAG\" INTEGER NOT NULL ," + // 8: groupContactFlag
                "\"GROUP_AUTH_FLAG\" INTEGER NOT NULL ," + // 9: groupAuthFlag
                "\"ADMIN_ID_LIST_JSON\" TEXT," + // 10: adminIdListJson
                "\"MEMBERS_JSON\" TEXT," + // 11: MembersJson
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," + // 12: is_record_encrypt
                "\"MSG_LIFETIME_FLAG\" INTEGER NOT NULL ," + // 13: msgLifetimeFlag
                "\"MSG_LIFETIME\" INTEGER NOT NULL ," + // 14: msgLifetime
                "\"LAST_CLEAR_TIME\" INTEGER NOT NULL ," + // 15: lastClearTime
                "\"MEMBER_FLAG\" INTEGER NOT NULL, " + // 16: memberFlag
                "\"FORBID_VISIT_GROUP_MEMBER\" INTEGER NOT NULL );"); // 17: forbidVisitGroupMember
        // Runs after the table exists. Because the index is UNIQUE, it allows one row per groupId,
        // and a second insert for the same group violates the constraint.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_INFO_GROUP_ID ON \"GROUP_INFO\" (\"GROUP_ID\" ASC);");
    }

    /**
     * Returns null for null input. The seven booleans, such as isUntitled and memberFlag, are
     * bound as 1 or 0, and fromCursor reads them back by comparing with 1.
     */
    public static ContentValues toContentValues(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(Properties.Id, groupInfo.getId());
        values.put(Properties.GroupId, groupInfo.groupId);
        values.put(Properties.Notice, groupInfo.notice);
        values.put(Properties.NoticePostTime, groupInfo.noticePostTime);
        values.put(Properties.NoticePostUin, groupInfo.noticePostUin);
        values.put(Properties.NoticePostUserAvatar, groupInfo.noticePostUserAvatar);
        values.put(Properties.TotalMemberNumber, groupInfo.totalMemberNumber);
        values.put(Properties.IsUntitled, groupInfo.isUntitled);
        values.put(Properties.GroupContactFlag, groupInfo.groupContactFlag);
        values.put(Properties.GroupAuthFlag, groupInfo.groupAuthFlag);
        values.put(Properties.AdminIdListJson, groupInfo.getAdminIdListJson());
        values.put(Properties.MembersJson, groupInfo.getMembersJson());
        values.put(Properties.IsRecordEncrypt, groupInfo.isRecordEncrypt);
        values.put(Properties.MsgLifetimeFlag, groupInfo.msgLifetimeFlag);
        values.put(Properties.MsgLifetime, groupInfo.msgLifetime);
        values.put(Properties.ClearTime, groupInfo.lastClearTime);
        values.put(Properties.MemberFlag, groupInfo.memberFlag);
        values.put(Properties.ForbidVisitGroupMember, groupInfo.forbidVisitGroupMember);
        return values;
    }

    /**
     * Reads the current row only and never moves or closes the cursor. Each column in Properties
     * must be in the projection, because getColumnIndex returns -1 for an absent one.
     */
    public static GroupInfo fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        GroupInfo groupInfo = null;
        // The bean exists before the first read, so a failing read or parse prints the exception
        // and returns a partly filled bean.
        try {
            groupInfo = new GroupInfo();
            groupInfo.setId(cursor.getLong(cursor.getColumnIndex(Properties.Id)));
            groupInfo.groupId = cursor.getLong(cursor.getColumnIndex(Properties.GroupId));
            groupInfo.notice = cursor.getString(cursor.getColumnIndex(Properties.Notice));
            groupInfo.noticePostTime = cursor.getLong(cursor.getColumnIndex(Properties.NoticePostTime));
            groupInfo.noticePostUin = cursor.getLong(cursor.getColumnIndex(Properties.NoticePostUin));
            groupInfo.noticePostUserAvatar = cursor.getString(cursor.getColumnIndex(Properties.NoticePostUserAvatar));
            groupInfo.totalMemberNumber = cursor.getInt(cursor.getColumnIndex(Properties.TotalMemberNumber));
            // Flag columns use an exact match: 1 gives true, while 0 or any other stored number
            // gives false.
            groupInfo.isUntitled = (cursor.getInt(cursor.getColumnIndex(Properties.IsUntitled))) == 1;
            groupInfo.groupContactFlag = (cursor.getInt(cursor.getColumnIndex(Properties.GroupContactFlag))) == 1;
            groupInfo.groupAuthFlag = (cursor.getInt(cursor.getColumnIndex(Properties.GroupAuthFlag))) == 1;
            groupInfo.setAdminIdListJson(cursor.getString(cursor.getColumnIndex(Properties.AdminIdListJson)));
            groupInfo.setMembersJson((cursor.getString(cursor.getColumnIndex(Properties.MembersJson))));
            groupInfo.isRecordEncrypt = (cursor.getInt(cursor.getColumnIndex(Properties.IsRecordEncrypt))) == 1;
            groupInfo.msgLifetimeFlag = (cursor.getInt(cursor.getColumnIndex(Properties.MsgLifetimeFlag))) == 1;
            groupInfo.msgLifetime = cursor.getLong(cursor.getColumnIndex(Properties.MsgLifetime));
            groupInfo.lastClearTime = cursor.getLong(cursor.getColumnIndex(Properties.ClearTime));
            groupInfo.memberFlag = (cursor.getInt(cursor.getColumnIndex(Properties.MemberFlag))) == 1;
            groupInfo.forbidVisitGroupMember = (cursor.getInt(cursor.getColumnIndex(Properties.ForbidVisitGroupMember))) == 1;
            // JSON parsing runs only after every column has been copied, so a parse failure cannot
            // drop scalar fields. Members are parsed before admin ids, so if the member parse
            // throws, the admin list stays unparsed.
            groupInfo.parseMemberInfoFromDBJson(groupInfo.getMembersJson());
            groupInfo.parseAdminIdListFromDBJson(groupInfo.getAdminIdListJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupInfo;
    }

    public static class Properties {
        public static final String Id = "_id";
        public static final String GroupId = "GROUP_ID";
        public static final String Notice = "NOTICE";
        public static final String NoticePostTime = "NOTICE_POST_TIME";
        public static final String NoticePostUin = "NOTICE_POST_UIN";
        public static final String NoticePostUserAvatar = "NOTICE_POST_USER_AVATAR";
        public static final String TotalMemberNumber = "TOTAL_MEMBER_NUMBER";
        public static final String IsUntitled = "IS_UNTITLED";
        public static final String GroupContactFlag = "GROUP_CONTACT_FLAG";
        public static final String GroupAuthFlag = "GROUP_AUTH_FLAG";
        public static final String AdminIdListJson = "ADMIN_ID_LIST_JSON";
        public static final String MembersJson = "MEMBERS_JSON";
        public static final String IsRecordEncrypt = "IS_RECORD_ENCRYPT";
        public static final String MsgLifetime = "MSG_LIFETIME";
        public static final String MsgLifetimeFlag = "MSG_LIFETIME_FLAG";
        /**
         * The constant name differs from the column: ClearTime maps lastClearTime to
         * LAST_CLEAR_TIME.
         */
        public static final String ClearTime = "LAST_CLEAR_TIME";
        public static final String MemberFlag = "MEMBER_FLAG";
        public static final String ForbidVisitGroupMember = "FORBID_VISIT_GROUP_MEMBER";
    }
}
