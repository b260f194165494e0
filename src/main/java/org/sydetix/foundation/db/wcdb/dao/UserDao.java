/*
 * Creates the USER table with a named unique index on UIN, and converts User objects to and from
 * its rows. toContentValues turns each field into a column value for insert or update, and
 * fromCursor reads the cursor's current row back into a User. The column names are spelled out
 * separately in the CREATE statement and in both converters, so renaming a column means changing
 * all three places. Both converters return null for null input, and fromCursor also returns null
 * for a closed cursor or for any failed read.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.User;

public class UserDao {
    /**
     * With ifNotExists true, both statements get "IF NOT EXISTS ", so running this on a database
     * that already has the table and index changes nothing. With false, execSQL throws if either
     * one already exists.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL UNIQUE ," + // 1: uin
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"LANG_CODE\" TEXT," + // 3: langCode
                "\"PHONE\" TEXT," + // 4: phone
                "\"SMALL_AVATAR_URL\" TEXT," + // 5: smallAvatarUrl
                "\"ORIGINAL_AVATAR_URL\" TEXT," + // 6: originalAvatarUrl
                "\"EMAIL\" TEXT," + // 7: email
                "\"QRCODE_STRING\" TEXT," + // 8: qrcodeString
                "\"GENDER\" INTEGER NOT NULL ," + // 9: gender
                "\"CONTACT_STATUS\" INTEGER NOT NULL ," + // 10: contactStatus
                "\"ALIAS\" TEXT," + // 11: alias
                "\"IS_BLOCK\" INTEGER NOT NULL ," + // 12: isBlock
                "\"IS_MATCH\" INTEGER NOT NULL ," + // 13: isMatch
                "\"NUMBER_IN_PHONE_BOOK\" TEXT," + // 14: numberInPhoneBook
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," + // 15: isRecordEncrypt
                "\"ALIAS_MOBILE\" TEXT," + // 16: aliasMobile
                "\"ALIAS_DESP\" TEXT," + // 17: aliasDesp
                "\"USER_NAME\" TEXT);");
        // Uses the same guard as the table and must run after it, because the index refers to the
        // USER table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_UIN ON \"USER\"" + " (\"UIN\" ASC);");
    }

    public static class Properties {
    }

    public static ContentValues toContentValues(User user) {
        ContentValues values = null;
        if (null != user) {
            values = new ContentValues();
            // Each key here must match a column name in createTable, because ContentValues is
            // matched to columns by name.
            values.put("_id", user.getId());
            values.put("UIN", user.uin);
            values.put("NICK_NAME", user.nickName);
            values.put("LANG_CODE", user.langCode);
            values.put("PHONE", user.phone);
            values.put("SMALL_AVATAR_URL", user.smallAvatarUrl);
            values.put("ORIGINAL_AVATAR_URL", user.originalAvatarUrl);
            values.put("EMAIL", user.email);
            values.put("QRCODE_STRING", user.qrcodeString);
            values.put("GENDER", user.gender);
            values.put("CONTACT_STATUS", user.contactStatus);
            values.put("ALIAS", user.alias);
            // Booleans are stored as 1 or 0, which is why fromCursor tests each flag with "== 1".
            values.put("IS_BLOCK", user.isBlock);
            values.put("IS_MATCH", user.isMatch);
            values.put("NUMBER_IN_PHONE_BOOK", user.numberInPhoneBook);
            values.put("IS_RECORD_ENCRYPT", user.isRecordEncrypt);
            values.put("ALIAS_MOBILE", user.aliasMobile);
            values.put("ALIAS_DESP", user.aliasDesp);
            values.put("USER_NAME", user.userName);
        }
        return values;
    }

    /**
     * Reads only the row the cursor is on now, so the caller must move it to a row first, for
     * example with moveToFirst. Otherwise the first getLong throws, and the catch returns null.
     */
    public static User fromCursor(Cursor cursor) {
        User entity = null;
        if ((null != cursor) && (!cursor.isClosed())) {
            try {
                entity = new User();
                // getColumnIndex returns -1 when the query left a column out, and the getter then
                // throws. The whole result becomes null, so queries must select every column
                // listed here.
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                entity.uin = cursor.getLong(cursor.getColumnIndex("UIN"));
                entity.nickName = cursor.getString(cursor.getColumnIndex("NICK_NAME"));
                entity.langCode = cursor.getString(cursor.getColumnIndex("LANG_CODE"));
                entity.phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                entity.smallAvatarUrl = cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL"));
                entity.originalAvatarUrl = cursor.getString(cursor.getColumnIndex("ORIGINAL_AVATAR_URL"));
                entity.email = cursor.getString(cursor.getColumnIndex("EMAIL"));
                entity.qrcodeString = cursor.getString(cursor.getColumnIndex("QRCODE_STRING"));
                // Gender and contactStatus are narrowed to byte, so stored values outside
                // -128..127 wrap; for example, 200 reads back as -56.
                entity.gender = (byte) cursor.getInt(cursor.getColumnIndex("GENDER"));
                entity.contactStatus = (byte) cursor.getInt(cursor.getColumnIndex("CONTACT_STATUS"));
                entity.alias = cursor.getString(cursor.getColumnIndex("ALIAS"));
                // Only 1 counts as true; 0, 2 or a NULL read as 0 all give false.
                entity.isBlock = cursor.getInt(cursor.getColumnIndex("IS_BLOCK")) == 1;
                entity.isMatch = cursor.getInt(cursor.getColumnIndex("IS_MATCH")) == 1;
                entity.numberInPhoneBook = cursor.getString(cursor.getColumnIndex("NUMBER_IN_PHONE_BOOK"));
                entity.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;
                entity.aliasMobile = cursor.getString(cursor.getColumnIndex("ALIAS_MOBILE"));
                entity.aliasDesp = cursor.getString(cursor.getColumnIndex("ALIAS_DESP"));
                entity.userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            } catch (Exception e){
                e.printStackTrace();
                // Drops any fields already read and returns null instead of a partly filled User.
                entity = null;
            }
        }
        return entity;
    }
}
