/*
 * Stores and lists each user's recently used emoji texts in the RECENT_EXPRESSION table. insert
 * maps an entity through toContentValues and replaces any row whose key clashes. queryByUser walks
 * a cursor through readEntity to build a list, and deleteByUserAndEmoji removes one entry by user
 * and emoji name.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.db.greendao.bean.RecentExpression;
import org.sydetix.foundation.emoji.EmojiItem;

public class RecentExpressionDao {

    public static void createTable(SQLiteDatabase db, boolean ifNotExit) {
        String constraint = ifNotExit ? "IF NOT EXISTS ": "";
        // EMOJI_TEXT is UNIQUE on its own rather than per USER_ID, so one text can occupy only one
        // row across all users.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_EXPRESSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"EMOJI_TEXT\" TEXT UNIQUE );"); // 2: emojiText
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECENT_EXPRESSION_USER_ID" +
                " ON \"RECENT_EXPRESSION\" (\"USER_ID\" ASC);");
    }

    public static void deleteByUserAndEmoji(SQLiteDatabase db, long userId, EmojiItem item) {
        // item must not be null; its name is matched against EMOJI_TEXT as a bound argument.
        db.delete("RECENT_EXPRESSION", "USER_ID=? AND EMOJI_TEXT=?", new String[]{String.valueOf(userId), item.name});
    }

    public static ContentValues toContentValues(RecentExpression entity) {
        if (entity == null) {
            return null;
        }

        ContentValues values = null;
        values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("USER_ID", entity.userId);
        values.put("EMOJI_TEXT", entity.emojiText);
        return values;
    }

    public static void insert(SQLiteDatabase db, RecentExpression entity) {
        if (entity == null) {
            return;
        }

        // CONFLICT_REPLACE deletes any row that clashes on _id or EMOJI_TEXT and then inserts the
        // new one, so storing an emoji already present does not fail.
        db.insertWithOnConflict("RECENT_EXPRESSION", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<RecentExpression> queryByUser(SQLiteDatabase db, long userId) {
        List<RecentExpression> list = new ArrayList<>();
        // Rows come back highest _id first. An empty result gives an empty list, never null, and
        // the cursor is closed once the loop ends.
        String selectSql = "SELECT * FROM RECENT_EXPRESSION WHERE USER_ID=" + userId + " ORDER BY _id DESC ";
        Cursor cursor = db.rawQuery(selectSql, null);
        while (cursor.moveToNext()) {
            RecentExpression entity = readEntity(cursor);
            if (entity != null) {
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    public static RecentExpression readEntity(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        RecentExpression entity = null;
        try {
            entity = new RecentExpression();
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id"))); // id
            entity.userId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
            entity.emojiText = cursor.getString(cursor.getColumnIndex("EMOJI_TEXT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static class Properties {
    }
}
