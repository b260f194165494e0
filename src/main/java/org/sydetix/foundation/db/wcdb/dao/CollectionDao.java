/*
 * Maps Collection beans to and from rows of the COLLECTION table over a WCDB SQLiteDatabase.
 * createTable lays down the schema, toContentValues turns a bean into a name-keyed value set for
 * insert or update, and fromCursor rebuilds a bean from the current cursor row. All three share
 * the column names in Properties, so a renamed or added column has to change the SQL, both mappers
 * and Properties together.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.Collection;

public class CollectionDao {

    /**
     * MSG_ID is UNIQUE, so each message can be stored once, and inserting a row whose msgId
     * already exists fails the constraint. With ifNotExists false, the call errors if the table is
     * already present.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL UNIQUE ," + // 1: msg id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user id
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 3: dialog id
                "\"SRC_ID\" INTEGER NOT NULL ," + // 4: src id
                "\"SMALL_ICON\" TEXT," + // 5: small icon
                "\"NICK\" TEXT," + // 6: nick
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: create time
                "\"MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ," + //8: media constructor
                "\"MEDIA_ATTRIBUTE\" TEXT," + // 9:media attribute
                "\"MEDIA_FLAG\" INTEGER NOT NULL ," + // 10: media flag
                "\"MSG_CONTENT\" TEXT," + // 11: msg content
                "\"DISPLAY_TYPE\" INTEGER NOT NULL );"); // 12: display type
    }

    /**
     * Returns null for a null bean instead of an empty value set. Keys are column names, so the
     * put order does not need to follow the schema order. If getId() yields null, the null stored
     * under _id lets SQLite assign the next AUTOINCREMENT value on insert.
     */
    public static ContentValues toContentValues(Collection collection) {
        if (collection == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(Properties.Id, collection.getId());
        values.put(Properties.MsgId, collection.getMsgId());
        values.put(Properties.UserId, collection.getUserId());
        values.put(Properties.DialogId, collection.getDialogId());
        values.put(Properties.SrcId, collection.getSrcId());
        values.put(Properties.Nick, collection.getNick());
        values.put(Properties.SmallIcon, collection.getSmallIcon());
        values.put(Properties.CreateTime, collection.getCreateTime());
        values.put(Properties.MediaConstructor, collection.getMediaConstructor());
        values.put(Properties.MediaAttribute, collection.getMediaAttribute());
        values.put(Properties.MediaFlag, collection.getMediaFlag());
        values.put(Properties.MsgContent, collection.getMsgContent());
        values.put(Properties.DisplayType, collection.getDisplayType());
        return values;
    }

    /**
     * Reads only the row the cursor already points at; the caller positions it first and keeps
     * ownership, since it is never closed here. Every column in Properties must be in the cursor's
     * projection, because getColumnIndex returns -1 for a missing one.
     */
    public static Collection fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        Collection collection = null;
        // The bean is created before any column is read, so if a read throws, the exception is
        // printed and the partly filled bean is returned rather than null.
        try {
            collection = new Collection();
            collection.setId(cursor.getLong(cursor.getColumnIndex(Properties.Id)));
            collection.setMsgId(cursor.getLong(cursor.getColumnIndex(Properties.MsgId)));
            collection.setUserId(cursor.getLong(cursor.getColumnIndex(Properties.UserId)));
            collection.setDialogId(cursor.getLong(cursor.getColumnIndex(Properties.DialogId)));
            collection.setSrcId(cursor.getLong(cursor.getColumnIndex(Properties.SrcId)));
            collection.setNick(cursor.getString(cursor.getColumnIndex(Properties.Nick)));
            collection.setSmallIcon(cursor.getString(cursor.getColumnIndex(Properties.SmallIcon)));
            collection.setCreateTime(cursor.getLong(cursor.getColumnIndex(Properties.CreateTime)));
            collection.setMediaConstructor(cursor.getInt(cursor.getColumnIndex(Properties.MediaConstructor)));
            collection.setMediaAttribute(cursor.getString(cursor.getColumnIndex(Properties.MediaAttribute)));
            // Any non-zero value counts as set: a stored 2 gives true, and only 0 gives false.
            collection.setMediaFlag((cursor.getShort(cursor.getColumnIndex(Properties.MediaFlag))) != 0);
            collection.setMsgContent(cursor.getString(cursor.getColumnIndex(Properties.MsgContent)));
            collection.setDisplayType(cursor.getInt(cursor.getColumnIndex(Properties.DisplayType)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collection;
    }

    public static class Properties {
        public static final String Id = "_id";
        public static final String MsgId = "MSG_ID";
        public static final String UserId = "USER_ID";
        public static final String DialogId = "DIALOG_ID";
        public static final String SrcId = "SRC_ID";
        public static final String SmallIcon = "SMALL_ICON";
        public static final String Nick = "NICK";
        public static final String CreateTime = "CREATE_TIME";
        public static final String MediaConstructor = "MEDIA_CONSTRUCTOR";
        public static final String MediaAttribute = "MEDIA_ATTRIBUTE";
        public static final String MediaFlag = "MEDIA_FLAG";
        public static final String MsgContent = "MSG_CONTENT";
        public static final String DisplayType = "DISPLAY_TYPE";

    }
}
