/*
 * Stores Expression records in the EXPRESSION table and converts them in both directions.
 * createTable builds the table and an index on USER_ID, toContentValues copies the bean's public
 * fields into a column-keyed ContentValues, and fromCursor fills a new bean from the cursor's
 * current row. Column names come only from Properties, which both mappers and the SQL must keep in
 * step.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.Expression;

public class ExpressionDao {

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"CATEGORY\" TEXT," + // 2: category
                "\"URL\" TEXT," + // 3: url
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"THUMBNAIL_URL\" TEXT," + // 5: thumbnailUrl
                "\"THUMBNAIL_PATH\" TEXT," + // 6: thumbnailPath
                "\"MD5\" TEXT," + // 7: md5
                "\"ENCRYPT_KEY\" TEXT," + // 8: encryptKey
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL );"); // 9: is_record_encrypt
        // The index must be created after the table it refers to. It is not UNIQUE, so one user
        // may own many rows, and the same IF NOT EXISTS prefix keeps a repeated call from failing
        // here as well.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXPRESSION_USER_ID ON \"EXPRESSION\"" +
                " (\"USER_ID\" ASC);");
    }

    /**
     * A null bean yields null instead of an empty value set. The boolean isRecordEncrypt is bound
     * as 1 or 0 in the NOT NULL integer column, and fromCursor turns it back by comparing with 1.
     */
    public static ContentValues toContentValues(Expression expression) {
        if (expression == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(Properties.Id, expression.getId());
        values.put(Properties.UserId, expression.userId);
        values.put(Properties.Category, expression.category);
        values.put(Properties.Url, expression.url);
        values.put(Properties.LocalPath, expression.localPath);
        values.put(Properties.ThumbnailUrl, expression.thumbnailUrl);
        values.put(Properties.ThumbnailPath, expression.thumbnailPath);
        values.put(Properties.Md5, expression.md5);
        values.put(Properties.EncryptKey, expression.encryptKey);
        values.put(Properties.IsRecordEncrypt, expression.isRecordEncrypt);
        return values;
    }

    /**
     * Works on the current row only and leaves the cursor open; the caller moves it to a row
     * beforehand and closes it afterwards.
     */
    public static Expression fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        // If any column read throws, the stack trace is printed and the bean is returned with the
        // fields read so far.
        Expression expression = null;
        try {
            expression = new Expression();
            expression.setId(cursor.getLong(cursor.getColumnIndex(Properties.Id)));
            expression.userId = cursor.getLong(cursor.getColumnIndex(Properties.UserId));
            expression.category = cursor.getString(cursor.getColumnIndex(Properties.Category));
            expression.url = cursor.getString(cursor.getColumnIndex(Properties.Url));
            expression.localPath = cursor.getString(cursor.getColumnIndex(Properties.LocalPath));
            expression.thumbnailUrl = cursor.getString(cursor.getColumnIndex(Properties.ThumbnailUrl));
            expression.thumbnailPath = cursor.getString(cursor.getColumnIndex(Properties.ThumbnailPath));
            expression.md5 = cursor.getString(cursor.getColumnIndex(Properties.Md5));
            expression.encryptKey = cursor.getString(cursor.getColumnIndex(Properties.EncryptKey));
            // Only exactly 1 maps to true; 0 or any other stored number, such as 2, gives false.
            expression.isRecordEncrypt = (cursor.getInt(cursor.getColumnIndex(Properties.IsRecordEncrypt))) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expression;
    }
    public static class Properties {
        public static final String Id = "_id";
        public static final String UserId = "USER_ID";
        public static final String Category = "CATEGORY";
        public static final String Url = "URL";
        public static final String LocalPath = "LOCAL_PATH";
        public static final String ThumbnailUrl = "THUMBNAIL_URL";
        public static final String ThumbnailPath = "THUMBNAIL_PATH";
        public static final String Md5 = "MD5";
        public static final String EncryptKey = "ENCRYPT_KEY";
        public static final String IsRecordEncrypt = "IS_RECORD_ENCRYPT";
    }
}
