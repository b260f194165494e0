/*
 * Maps chat message rows between the LMESSAGE table and LMessage objects: it creates the table and
 * its DIALOG_ID index, turns an entity into ContentValues for a write, and rebuilds an entity from
 * a cursor row. Four text columns are passed through DatabaseNames.encrypt on the way in and
 * DatabaseNames.decrypt on the way out: MSG_PRE_CONTENT, MSG_POST_CONTENT, MEDIA_ATTRIBUTE and
 * REFERENCE_MSG_JSON. Both calls use the message's dialogId, as a decimal string, as the key. The
 * entity's isRecordEncrypt flag links the two paths: readEntity clears it after decrypting, and
 * toContentValues encrypts only when it is clear, so a read, change and write cycle stores the
 * content encrypted once.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.DatabaseNames;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;

/**
 * Every method here is static and works only on the database, entity or cursor passed in.
 */
public class LMessageDao {
    /**
     * 建表
     *
     * @param db        db
     * @param ifNotExit 原语句是否是CREATE TABLE IF NOT EXISTS
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExit) {
        // With ifNotExit true, both the table statement and the index statement get IF NOT EXISTS,
        // so a repeat call on an existing database does nothing; with false, either statement
        // fails if its object already exists.
        String constraint = ifNotExit ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 1: dialogId
                "\"ASSOCIATE_ID\" INTEGER NOT NULL ," + // 2: associateId
                "\"READ_STATE\" INTEGER NOT NULL ," + // 3: readState
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 4: sendState
                "\"RECEIVE_STATE\" INTEGER NOT NULL ," + // 5: receiveState
                "\"UNDISPOSED_FLAG\" INTEGER NOT NULL ," + // 6: undisposedFlag
                "\"DECRYPT_FAIL_FLAG\" INTEGER NOT NULL ," + // 7: decryptFailFlag
                "\"MSG_ID\" INTEGER NOT NULL ," + // 8: msgId
                "\"LOCAL_ID\" INTEGER NOT NULL UNIQUE ," + // 9: localId
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 10: msgStatus
                "\"SRC_UIN\" INTEGER NOT NULL ," + // 11: srcUin
                "\"DEST_UIN\" INTEGER NOT NULL ," + // 12: destUin
                "\"IS_OUT\" INTEGER NOT NULL ," + // 13: isOut
                "\"SENDER_CATEGORY\" INTEGER NOT NULL ," + // 14: senderCategory
                "\"MSG_CATEGORY\" INTEGER NOT NULL ," + // 15: msgCategory
                "\"MSG_PRE_CONTENT\" TEXT," + // 16: msgPreContent
                "\"MSG_POST_CONTENT\" TEXT," + // 17: msgPostContent
                "\"MEDIA_FLAG\" INTEGER NOT NULL ," + // 18: mediaFlag
                "\"UPLOAD_FLAG\" INTEGER NOT NULL ," + // 19: uploadFlag
                "\"MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ," + // 20: mediaConstructor
                "\"MEDIA_ATTRIBUTE\" TEXT," + // 21: mediaAttribute
                "\"MSG_SEND_TIME\" INTEGER NOT NULL ," + // 22: msgSendTime
                "\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL ," + // 23
                "\"AT_FLAG\" INTEGER NOT NULL ," + // 24
                "\"REPLY_FLAG\" INTEGER NOT NULL ," + // 25
                "\"REFERENCE_FLAG\" INTEGER NOT NULL ," + // 26
                "\"MSG_ID_REFERENCED\" INTEGER NOT NULL ," + // 27
                "\"OTHER_READ_FLAG\" INTEGER NOT NULL ," + // 28
                "\"OTHER_RECEIVE_FLAG\" INTEGER NOT NULL ," + // 29
                "\"STATUS_DETAIL_JSON\" TEXT," + // 30
                "\"REFERENCE_MSG_JSON\" TEXT," + // 31
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," + // 32
                "\"BURN_AFTER_READING_TIME\" INTEGER NOT NULL ," + // 33
                "\"MSG_READING_TIME\" INTEGER NOT NULL );"); // 34
        // The index is created after the table it refers to, in the same call, so lookups filtered
        // by DIALOG_ID can use it instead of scanning every row.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LMESSAGE_DIALOG_ID ON \"LMESSAGE\"" +
                " (\"DIALOG_ID\" ASC);");
    }

    /**
     * Returns null for a null entity. The entity passed in is left as it is, so a later call with
     * the same object encrypts its plain content again.
     */
    public static ContentValues toContentValues(LMessage entity) {
        if (entity == null) {
            return null;
        }

        ContentValues values = null;
        // 记录尚未加密，写入时加密内容
        boolean needEncrypt = !entity.isRecordEncrypt;

        values = new ContentValues();

        values.put("_id", entity.getId());
        values.put("DIALOG_ID", entity.dialogId);
        values.put("ASSOCIATE_ID", entity.associateId);
        values.put("READ_STATE", entity.readState);
        values.put("SEND_STATE", entity.sendState);
        values.put("RECEIVE_STATE", entity.receiveState);
        values.put("UNDISPOSED_FLAG", entity.undisposedFlag);
        values.put("DECRYPT_FAIL_FLAG", entity.decryptFailFlag);
        values.put("MSG_ID", entity.msgId);
        // LOCAL_ID is UNIQUE in the schema, so inserting a second message with the same localId
        // breaks that constraint.
        values.put("LOCAL_ID", entity.localId);

        values.put("MSG_STATUS", entity.msgStatus);
        values.put("SRC_UIN", entity.srcUin);
        values.put("DEST_UIN", entity.destUin);
        // Boolean fields such as isOut go into INTEGER NOT NULL columns; readEntity turns only a
        // stored 1 back into true.
        values.put("IS_OUT", entity.isOut);
        values.put("SENDER_CATEGORY", entity.senderCategory);
        values.put("MSG_CATEGORY", entity.msgCategory);

        values.put("MEDIA_FLAG", entity.mediaFlag);
        values.put("UPLOAD_FLAG", entity.uploadFlag);
        values.put("MEDIA_CONSTRUCTOR", entity.mediaConstructor);
        values.put("MSG_SEND_TIME", entity.msgSendTime);
        values.put("BURN_AFTER_READING_FLAG", entity.burnAfterReadingFlag);

        values.put("AT_FLAG", entity.atFlag);
        values.put("REPLY_FLAG", entity.replyFlag);
        values.put("REFERENCE_FLAG", entity.referenceFlag);
        values.put("MSG_ID_REFERENCED", entity.msgIdReferenced);

        // Always written as true: the content below is stored encrypted either way.
        values.put("IS_RECORD_ENCRYPT", true);

        values.put("OTHER_READ_FLAG", entity.otherReadFlag);
        values.put("OTHER_RECEIVE_FLAG", entity.otherReceiveFlag);
        values.put("STATUS_DETAIL_JSON", entity.statusDetailJson);

        // Entities from readEntity arrive with isRecordEncrypt cleared and plain content, so they
        // take this branch. The key is the string "" + dialogId, e.g. dialogId 42 gives "42", and
        // readEntity must build the same string from DIALOG_ID for the round trip to work.
        if (needEncrypt) {
            values.put("MSG_PRE_CONTENT", DatabaseNames.encrypt(entity.msgPreContent, "" + entity.dialogId));
            values.put("MSG_POST_CONTENT", DatabaseNames.encrypt(entity.msgPostContent, "" + entity.dialogId));
            values.put("MEDIA_ATTRIBUTE", DatabaseNames.encrypt(entity.mediaAttribute, "" + entity.dialogId));
            values.put("REFERENCE_MSG_JSON", DatabaseNames.encrypt(entity.getReferenceMsgJson(), "" + entity.dialogId));
        } else {
            // When isRecordEncrypt is set, the four strings are stored as the entity holds them
            // and are not encrypted a second time.
            values.put("MSG_PRE_CONTENT", entity.msgPreContent);
            values.put("MSG_POST_CONTENT", entity.msgPostContent);
            values.put("MEDIA_ATTRIBUTE", entity.mediaAttribute);
            values.put("REFERENCE_MSG_JSON", entity.getReferenceMsgJson());
        }

        values.put("BURN_AFTER_READING_TIME", entity.burnAfterReadingTime);
        values.put("MSG_READING_TIME", entity.msgReadingTime);
        return values;
    }

    /**
     * Returns null only for a null or closed cursor, and reads the current row without moving the
     * cursor. Columns are looked up by name, so their order in the query does not matter. Any
     * exception is caught and printed, and the message is still returned with only the fields set
     * before the failure, not null.
     */
    public static LMessage readEntity(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        LMessage msg = null;
        try {
            msg = new LMessage();

            msg.setId(cursor.getLong(cursor.getColumnIndex("_id"))); // id
            msg.dialogId = cursor.getLong(cursor.getColumnIndex("DIALOG_ID")); // dialogId
            msg.associateId = cursor.getLong(cursor.getColumnIndex("ASSOCIATE_ID")); // associateId
            msg.readState = cursor.getInt(cursor.getColumnIndex("READ_STATE")); // readState
            msg.sendState = cursor.getInt(cursor.getColumnIndex("SEND_STATE")); // sendState
            msg.receiveState = cursor.getInt(cursor.getColumnIndex("RECEIVE_STATE")); // receiveState
            // Flag columns are compared with 1, so a stored 0 or any value other than 1 gives
            // false.
            msg.undisposedFlag = cursor.getInt(cursor.getColumnIndex("UNDISPOSED_FLAG")) == 1; // undisposedFlag
            msg.decryptFailFlag = cursor.getInt(cursor.getColumnIndex("DECRYPT_FAIL_FLAG")) == 1; // decryptFailFlag
            msg.msgId = cursor.getLong(cursor.getColumnIndex("MSG_ID")); // msgId
            msg.localId = cursor.getLong(cursor.getColumnIndex("LOCAL_ID")); // localId

            // The (byte) cast keeps the low 8 bits of the stored int, e.g. a stored 300 reads back
            // as 44; the same holds for SENDER_CATEGORY and MSG_CATEGORY.
            msg.msgStatus = (byte) cursor.getInt(cursor.getColumnIndex("MSG_STATUS")); // msgStatus
            msg.srcUin = cursor.getLong(cursor.getColumnIndex("SRC_UIN")); // srcUin
            msg.destUin = cursor.getLong(cursor.getColumnIndex("DEST_UIN")); // destUin
            msg.isOut = cursor.getInt(cursor.getColumnIndex("IS_OUT")) == 1; // isOut
            msg.senderCategory = (byte) cursor.getInt(cursor.getColumnIndex("SENDER_CATEGORY")); // senderCategory
            msg.msgCategory = (byte) cursor.getInt(cursor.getColumnIndex("MSG_CATEGORY")); // msgCategory
            // These strings are still in their stored form here; they are replaced by their
            // decrypted form below when IS_RECORD_ENCRYPT is 1.
            msg.msgPreContent = cursor.getString(cursor.getColumnIndex("MSG_PRE_CONTENT")); // msgPreContent
            msg.msgPostContent = cursor.getString(cursor.getColumnIndex("MSG_POST_CONTENT")); // msgPostContent

            msg.mediaFlag = cursor.getInt(cursor.getColumnIndex("MEDIA_FLAG")) == 1; // mediaFlag
            msg.uploadFlag = cursor.getInt(cursor.getColumnIndex("UPLOAD_FLAG")) == 1; // uploadFlag
            msg.mediaConstructor = cursor.getInt(cursor.getColumnIndex("MEDIA_CONSTRUCTOR")); // mediaConstructor
            msg.mediaAttribute = cursor.getString(cursor.getColumnIndex("MEDIA_ATTRIBUTE")); // mediaAttribute
            msg.msgSendTime = cursor.getLong(cursor.getColumnIndex("MSG_SEND_TIME")); // msgSendTime
            msg.burnAfterReadingFlag = cursor.getInt(cursor.getColumnIndex("BURN_AFTER_READING_FLAG")) == 1;

            msg.atFlag = cursor.getInt(cursor.getColumnIndex("AT_FLAG")) == 1;
            msg.replyFlag = cursor.getInt(cursor.getColumnIndex("REPLY_FLAG")) == 1;
            msg.referenceFlag = cursor.getInt(cursor.getColumnIndex("REFERENCE_FLAG")) == 1;
            msg.msgIdReferenced = cursor.getLong(cursor.getColumnIndex("MSG_ID_REFERENCED"));

            msg.setReferenceMsgJson(cursor.getString(cursor.getColumnIndex("REFERENCE_MSG_JSON")));
            msg.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;

            msg.otherReadFlag = cursor.getInt(cursor.getColumnIndex("OTHER_READ_FLAG")) == 1;
            msg.otherReceiveFlag = cursor.getInt(cursor.getColumnIndex("OTHER_RECEIVE_FLAG")) == 1;
            msg.statusDetailJson = cursor.getString(cursor.getColumnIndex("STATUS_DETAIL_JSON"));

            // This runs only after dialogId and all four content columns are loaded, because the
            // decrypt key is built from dialogId. Clearing isRecordEncrypt marks the fields as
            // plain, so passing this object back to toContentValues encrypts them again.
            if (msg.isRecordEncrypt) {
                msg.msgPreContent = DatabaseNames.decrypt(msg.msgPreContent, "" + msg.dialogId);
                msg.msgPostContent = DatabaseNames.decrypt(msg.msgPostContent, "" + msg.dialogId);
                msg.mediaAttribute = DatabaseNames.decrypt(msg.mediaAttribute, "" + msg.dialogId);
                msg.setReferenceMsgJson(DatabaseNames.decrypt(msg.getReferenceMsgJson(), "" + msg.dialogId));
                msg.isRecordEncrypt = false;
            }

            // Parsing comes after decryption so that ReferenceDialogMessage.parse sees the plain
            // JSON; if it throws, the two time fields below keep their default values.
            msg.referenceMsg = ReferenceDialogMessage.parse(msg.getReferenceMsgJson());

            msg.burnAfterReadingTime = cursor.getLong(cursor.getColumnIndex("BURN_AFTER_READING_TIME"));
            msg.msgReadingTime = cursor.getLong(cursor.getColumnIndex("MSG_READING_TIME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static class Properties {
    }
}
