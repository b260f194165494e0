package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.LFile;

/**
 * Maps LFile to and from the LFILE table by column name; the columns match the greenDAO LFileDao.
 */
public class LFileDao {
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LFILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_LOCAL_ID\" INTEGER NOT NULL ," + // 1: msgLocalId
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 2: dialogId
                "\"CATEGORY\" INTEGER NOT NULL ," + // 3: category
                "\"SMALL_KEY\" TEXT," + // 4: smallKey
                "\"ORIGINAL_KEY\" TEXT," + // 5: originalKey
                "\"EXTENSION\" TEXT," + // 6: extension
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"ENCRYPT_KEY\" TEXT," + // 8: encryptKey
                "\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL );"); // 9: burnAfterReadingFlag
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LFILE_MSG_LOCAL_ID ON \"LFILE\"" +
                " (\"MSG_LOCAL_ID\" ASC);");
    }

    /**
     * Returns null for a null file.
     */
    public static ContentValues toContentValues(LFile file) {
        if (file == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_id", file.getId());
        values.put("MSG_LOCAL_ID", file.getMsgLocalId());
        values.put("DIALOG_ID", file.getDialogId());
        values.put("CATEGORY", file.getCategory());
        values.put("SMALL_KEY", file.getSmallKey());
        values.put("ORIGINAL_KEY", file.getOriginalKey());
        values.put("EXTENSION", file.getExtension());
        values.put("CREATE_TIME", file.getCreateTime());
        values.put("ENCRYPT_KEY", file.getEncryptKey());
        values.put("BURN_AFTER_READING_FLAG", file.getBurnAfterReadingFlag());
        return values;
    }

    /**
     * Reads the row the cursor is on; returns null for a null or closed cursor.
     */
    public static LFile fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        LFile entity = new LFile();
        try {
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.setMsgLocalId(cursor.getLong(cursor.getColumnIndex("MSG_LOCAL_ID")));
            entity.setDialogId(cursor.getLong(cursor.getColumnIndex("DIALOG_ID")));
            entity.setCategory((byte) cursor.getInt(cursor.getColumnIndex("CATEGORY")));
            entity.setSmallKey(cursor.getString(cursor.getColumnIndex("SMALL_KEY")));
            entity.setOriginalKey(cursor.getString(cursor.getColumnIndex("ORIGINAL_KEY")));
            entity.setExtension(cursor.getString(cursor.getColumnIndex("EXTENSION")));
            entity.setCreateTime(cursor.getLong(cursor.getColumnIndex("CREATE_TIME")));
            entity.setEncryptKey(cursor.getString(cursor.getColumnIndex("ENCRYPT_KEY")));
            entity.setBurnAfterReadingFlag(cursor.getInt(cursor.getColumnIndex("BURN_AFTER_READING_FLAG")) == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
