/*
 * Defines the USER_CONFIG table, which holds one row of settings per UIN, and converts between its
 * rows and UserConfig objects. createTable issues the CREATE statement, and toContentValues
 * flattens an entity into ContentValues for an insert or update. readEntity rebuilds an entity
 * from the cursor's current row. Both conversions cover the same 33 columns, so a column added to
 * the schema must be added to both methods.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.UserConfig;

/**
 * Every method here is static and works only on the database, entity or cursor passed in.
 */
public class UserConfigDao {
    public static void createTable(SQLiteDatabase db, boolean ifNotExit) {
        // With ifNotExit true, the statement gets IF NOT EXISTS and a repeat call does nothing;
        // with false, it fails if the table exists. No index is created for this table.
        String constraint = ifNotExit ? "IF NOT EXISTS " : "";
        // UIN is UNIQUE, so a second insert with the same UIN fails unless a conflict strategy
        // replaces the old row. SENDER_NAME and LOGIN_PWD are INTEGER columns that readEntity
        // reads as booleans.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL UNIQUE ," + // 1: uin
                "\"MSG_LAST_OFFSET\" INTEGER NOT NULL ," + // 2: msgLastOffset
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"LANG_CODE\" TEXT," + // 4: langCode
                "\"PHONE\" TEXT," + // 5: phone
                "\"SMALL_AVATAR_URL\" TEXT," + // 6: smallAvatarUrl
                "\"ORIGINAL_AVATAR_URL\" TEXT," + // 7: originalAvatarUrl
                "\"EMAIL\" TEXT," + // 8: email
                "\"QR_CODE_STRING\" TEXT," + // 9: qrCodeString
                "\"GENDER\" INTEGER NOT NULL ," + // 10: gender
                "\"IS_LOGIN\" INTEGER NOT NULL ," + // 11: isLogin
                "\"M_ENABLE_FIND_BY_PHONE\" INTEGER NOT NULL ," + // 12: mEnableFindByPhone
                "\"ADD_ME_BY_GROUP_FLAG\" INTEGER NOT NULL ," + // 13: addMeByGroupFlag
                "\"ADD_ME_BY_QRCODE_FLAG\" INTEGER NOT NULL ," + // 14: addMeByQrcodeFlag
                "\"ADD_ME_BY_CONTACT_CARD_FLAG\" INTEGER NOT NULL ," + // 15: addMeByContactCardFlag
                "\"NOTICE_SWITCH\" INTEGER NOT NULL ," + // 16: noticeSwitch
                "\"NOTICE_SOUND\" INTEGER NOT NULL ," + // 17: noticeSound
                "\"NOTICE_VIBRATE\" INTEGER NOT NULL ," + // 18: noticeVibrate
                "\"SENDER_NAME\" INTEGER NOT NULL ," + // 19: senderName
                "\"LOGIN_PWD\" INTEGER NOT NULL ," + // 20: loginPwd
                "\"BACKGROUND\" TEXT," + // 21: background
                "\"TEXT_SIZE\" INTEGER NOT NULL ," + // 22: textSize
                "\"VOICE_CHAT_NOTICE\" INTEGER NOT NULL ," + // 23: voiceChatNotice
                "\"ONLINE_STATUS_STATE\" INTEGER NOT NULL ," + // 24: onlineStatusState
                "\"USER_RECEIPT_STATE\" INTEGER NOT NULL ," + // 25: userReceiptState
                "\"SAFE_PASSWORD\" TEXT," + // 26: safePassword
                "\"SAFE_PROTECT_STATE\" INTEGER NOT NULL ," + // 27: safeProtectState
                "\"SWITCH1\" INTEGER NOT NULL ," + // 28: switch1
                "\"SWITCH2\" INTEGER NOT NULL ," + // 29: switch2
                "\"SWITCH3\" INTEGER NOT NULL ," + // 30: switch3
                "\"USER_NAME\" TEXT," + // 31: userName
                "\"USER_NAME_STATE\" INTEGER NOT NULL );"); // 32: userNameState
    }

    /**
     * Returns null for a null entity. Every column, including _id and UIN, is put, so the values
     * describe a full row. The uin comes from getUin, and the other fields are read directly.
     */
    public static ContentValues toContentValues(UserConfig entity) {
        if (entity == null) {
            return null;
        }

        ContentValues values = null;
        values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("UIN", entity.getUin());
        values.put("MSG_LAST_OFFSET", entity.msgLastOffset);
        values.put("NICK_NAME", entity.nickName);
        values.put("LANG_CODE", entity.langCode);
        values.put("PHONE", entity.phone);
        values.put("SMALL_AVATAR_URL", entity.smallAvatarUrl);
        values.put("ORIGINAL_AVATAR_URL", entity.originalAvatarUrl);
        values.put("EMAIL", entity.email);
        values.put("QR_CODE_STRING", entity.qrCodeString);
        // gender is written as it is, but readEntity casts it back with (byte), so only values in
        // -128..127 survive the round trip unchanged.
        values.put("GENDER", entity.gender);
        // From here on, boolean settings are stored in INTEGER NOT NULL columns and read back as
        // true only when the stored value is 1.
        values.put("IS_LOGIN", entity.isLogin);
        values.put("M_ENABLE_FIND_BY_PHONE", entity.mEnableFindByPhone);
        values.put("ADD_ME_BY_GROUP_FLAG", entity.addMeByGroupFlag);
        values.put("ADD_ME_BY_QRCODE_FLAG", entity.addMeByQrcodeFlag);
        values.put("ADD_ME_BY_CONTACT_CARD_FLAG", entity.addMeByContactCardFlag);
        values.put("NOTICE_SWITCH", entity.noticeSwitch);
        values.put("NOTICE_SOUND", entity.noticeSound);
        values.put("NOTICE_VIBRATE", entity.noticeVibrate);
        values.put("SENDER_NAME", entity.senderName);
        values.put("LOGIN_PWD", entity.loginPwd);
        values.put("BACKGROUND", entity.background);
        values.put("TEXT_SIZE", entity.textSize);
        values.put("VOICE_CHAT_NOTICE", entity.voiceChatNotice);
        values.put("ONLINE_STATUS_STATE", entity.onlineStatusState);
        values.put("USER_RECEIPT_STATE", entity.userReceiptState);
        values.put("SAFE_PASSWORD", entity.safePassword);
        values.put("SAFE_PROTECT_STATE", entity.safeProtectState);
        values.put("SWITCH1", entity.switch1);
        values.put("SWITCH2", entity.switch2);
        values.put("SWITCH3", entity.switch3);
        values.put("USER_NAME", entity.userName);
        values.put("USER_NAME_STATE", entity.userNameState);
        return values;
    }

    /**
     * Returns null only for a null or closed cursor, and reads the current row without moving the
     * cursor. Columns are found by name. Any exception is caught and printed, and the entity is
     * still returned with only the fields set before the failure, not null.
     */
    public static UserConfig readEntity(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        UserConfig entity = null;
        try {
            entity = new UserConfig();
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id"))); // id
            entity.setUin(cursor.getLong(cursor.getColumnIndex("UIN"))); // uin
            entity.msgLastOffset = cursor.getLong(cursor.getColumnIndex("MSG_LAST_OFFSET")); // msgLastOffset
            entity.nickName = cursor.getString(cursor.getColumnIndex("NICK_NAME")); // nickName
            entity.langCode = cursor.getString(cursor.getColumnIndex("LANG_CODE")); // langCode
            entity.phone = cursor.getString(cursor.getColumnIndex("PHONE")); // phone
            entity.smallAvatarUrl = cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL")); // smallAvatarUrl
            entity.originalAvatarUrl = cursor.getString(cursor.getColumnIndex("ORIGINAL_AVATAR_URL")); // originalAvatarUrl
            entity.email = cursor.getString(cursor.getColumnIndex("EMAIL")); // email
            entity.qrCodeString = cursor.getString(cursor.getColumnIndex("QR_CODE_STRING")); // qrCodeString
            // The (byte) cast keeps the low 8 bits, e.g. a stored 200 reads back as -56.
            entity.gender = (byte) cursor.getInt(cursor.getColumnIndex("GENDER")); // gender
            // Only a stored 1 gives true; 0 or any other value gives false.
            entity.isLogin = cursor.getInt(cursor.getColumnIndex("IS_LOGIN")) == 1; // isLogin
            entity.mEnableFindByPhone = cursor.getInt(cursor.getColumnIndex("M_ENABLE_FIND_BY_PHONE")) == 1; // mEnableFindByPhone
            entity.addMeByGroupFlag = cursor.getInt(cursor.getColumnIndex("ADD_ME_BY_GROUP_FLAG")) == 1; // addMeByGroupFlag
            entity.addMeByQrcodeFlag = cursor.getInt(cursor.getColumnIndex("ADD_ME_BY_QRCODE_FLAG")) == 1; // addMeByQrcodeFlag
            entity.addMeByContactCardFlag = cursor.getInt(cursor.getColumnIndex("ADD_ME_BY_CONTACT_CARD_FLAG")) == 1; // addMeByContactCardFlag
            entity.noticeSwitch = cursor.getInt(cursor.getColumnIndex("NOTICE_SWITCH")) == 1; // noticeSwitch
            entity.noticeSound = cursor.getInt(cursor.getColumnIndex("NOTICE_SOUND")) == 1; // noticeSound
            entity.noticeVibrate = cursor.getInt(cursor.getColumnIndex("NOTICE_VIBRATE")) == 1; // noticeVibrate
            entity.senderName = cursor.getInt(cursor.getColumnIndex("SENDER_NAME")) == 1; // senderName
            entity.loginPwd = cursor.getInt(cursor.getColumnIndex("LOGIN_PWD")) == 1; // loginPwd
            entity.background = cursor.getString(cursor.getColumnIndex("BACKGROUND")); // background
            entity.textSize = cursor.getInt(cursor.getColumnIndex("TEXT_SIZE")); // textSize
            entity.voiceChatNotice = cursor.getInt(cursor.getColumnIndex("VOICE_CHAT_NOTICE")) == 1; // voiceChatNotice
            entity.onlineStatusState = cursor.getInt(cursor.getColumnIndex("ONLINE_STATUS_STATE")) == 1; // onlineStatusState
            entity.userReceiptState = cursor.getInt(cursor.getColumnIndex("USER_RECEIPT_STATE")) == 1; // userReceiptState
            // String columns such as this one come back exactly as stored, or null where the
            // column holds NULL.
            entity.safePassword = cursor.getString(cursor.getColumnIndex("SAFE_PASSWORD")); // safePassword
            entity.safeProtectState = cursor.getInt(cursor.getColumnIndex("SAFE_PROTECT_STATE")) == 1; // safeProtectState
            entity.switch1 = cursor.getInt(cursor.getColumnIndex("SWITCH1")) == 1; // switch1
            entity.switch2 = cursor.getInt(cursor.getColumnIndex("SWITCH2")) == 1; // switch2
            entity.switch3 = cursor.getInt(cursor.getColumnIndex("SWITCH3")) == 1; // switch3
            entity.userName = cursor.getString(cursor.getColumnIndex("USER_NAME")); // userName
            entity.userNameState = cursor.getInt(cursor.getColumnIndex("USER_NAME_STATE")) == 1; // userNameState
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static class Properties {
    }
}
