/*
 * Persists GroupContact beans in the GROUP_CONTACT table, one row per group id, and maps them to
 * and from rows. The avatar URL list travels as a JSON string column. toContentValues writes the
 * bean's JSON form, and fromCursor reads that string back and parses it with fastjson into the
 * string list. Properties holds the shared column names.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.GroupContact;

public class GroupContactDao {
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"GROUP_TITLE\" TEXT," + // 2: groupTitle
                "\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," + // 3: totalMemberNumber
                "\"SMALL_AVATAR_URL\" TEXT," + // 4: smallAvatarUrl
                "\"SMALL_AVATAR_URL_LIST_JSON\" TEXT," + // 5: smallAvatarUrlListJson
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL );"); // 6: is_record_encrypt
        // The UNIQUE index on GROUP_ID allows a single row per group, so a second insert with the
        // same groupId fails and a changed contact has to update or replace the existing row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_CONTACT_GROUP_ID ON \"GROUP_CONTACT\"" +
                " (\"GROUP_ID\" ASC);");
    }
    /**
     * Returns null for null input. The avatar list is written through getSmallAvatarUrlListJson,
     * so the row receives that JSON string and not the list field itself.
     */
    public static ContentValues toContentValues(GroupContact groupContact) {
        if (groupContact == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(Properties.Id, groupContact.getId());
        values.put(Properties.GroupId, groupContact.groupId);
        values.put(Properties.GroupTitle, groupContact.groupTitle);
        values.put(Properties.TotalMemberNumber, groupContact.totalMemberNumber);
        values.put(Properties.SmallAvatarUrl, groupContact.smallAvatarUrl);
        values.put(Properties.SmallAvatarUrlListJson, groupContact.getSmallAvatarUrlListJson());
        values.put(Properties.IsRecordEncrypt, groupContact.isRecordEncrypt);
        return values;
    }

    /**
     * Reads the cursor's current row without moving or closing it. Every Properties column must be
     * in the projection, since getColumnIndex returns -1 for a missing column.
     */
    public static GroupContact fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        GroupContact groupContact = null;
        try {
            groupContact = new GroupContact();
            groupContact.setId(cursor.getLong(cursor.getColumnIndex(Properties.Id)));
            groupContact.groupId = cursor.getLong(cursor.getColumnIndex(Properties.GroupId));
            groupContact.groupTitle = cursor.getString(cursor.getColumnIndex(Properties.GroupTitle));
            groupContact.totalMemberNumber = cursor.getInt(cursor.getColumnIndex(Properties.TotalMemberNumber));
            groupContact.smallAvatarUrl = cursor.getString(cursor.getColumnIndex(Properties.SmallAvatarUrl));
            groupContact.setSmallAvatarUrlListJson(cursor.getString(cursor.getColumnIndex(Properties.SmallAvatarUrlListJson)));
            groupContact.isRecordEncrypt = (cursor.getInt(cursor.getColumnIndex(Properties.IsRecordEncrypt))) == 1;
            // Parsing comes last and uses the JSON already copied into the bean, so a text such as
            // ["a","b"] becomes a two-element list. If parsing throws, the catch prints the error
            // and the bean keeps its other fields, with the list left unassigned by this method.
            groupContact.groupMemberSmallAvatarUrlList = JSON.parseArray(groupContact.getSmallAvatarUrlListJson(), String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupContact;
    }

    public static class Properties {
        public static final String Id = "_id";
        public static final String GroupId = "GROUP_ID";
        public static final String GroupTitle = "GROUP_TITLE";
        public static final String TotalMemberNumber = "TOTAL_MEMBER_NUMBER";
        public static final String SmallAvatarUrl = "SMALL_AVATAR_URL";
        public static final String SmallAvatarUrlListJson = "SMALL_AVATAR_URL_LIST_JSON";
        public static final String IsRecordEncrypt = "IS_RECORD_ENCRYPT";
    }
}
