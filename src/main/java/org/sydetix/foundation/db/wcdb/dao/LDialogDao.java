package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.LDialog;

/**
 * Maps LDialog to and from the LDIALOG table by column name; the columns match the greenDAO LDialogDao.
 */
public class LDialogDao {
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LDIALOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 1: dialogId
                "\"DIALOG_TITLE\" TEXT," + // 2: dialogTitle
                "\"SMALL_AVATAR_URL\" TEXT," + // 3: smallAvatarUrl
                "\"BACKGROUND_IMAGE\" TEXT," + // 4: backgroundImage
                "\"STICKY_FLAG\" INTEGER NOT NULL ," + // 5: stickyFlag
                "\"MUTE_FLAG\" INTEGER NOT NULL ," + // 6: muteFlag
                "\"BLOCK_FLAG\" INTEGER NOT NULL ," + // 7: blockFlag
                "\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL ," + // 8: burnAfterReadingFlag
                "\"TAKE_SCREENSHOT_FLAG\" INTEGER NOT NULL ," + // 9: takeScreenshotFlag
                "\"GROUP_FLAG\" INTEGER NOT NULL ," + // 10: groupFlag
                "\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," + // 11: totalMemberNumber
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 12: unreadCount
                "\"TOP_MESSAGE_SRC_UIN\" INTEGER NOT NULL ," + // 13: topMessageSrcUin
                "\"TOP_MESSAGE_SRC_NAME\" TEXT," + // 14: topMessageSrcName
                "\"TOP_MESSAGE_IS_OUT\" INTEGER NOT NULL ," + // 15: topMessageIsOut
                "\"TOP_MESSAGE_PRE_CONTENT\" TEXT," + // 16: topMessagePreContent
                "\"TOP_MESSAGE_POST_CONTENT\" TEXT," + // 17: topMessagePostContent
                "\"TOP_MESSAGE_MEDIA_FLAG\" INTEGER NOT NULL ," + // 18: topMessageMediaFlag
                "\"TOP_MESSAGE_MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ," + // 19: topMessageMediaConstructor
                "\"TOP_MESSAGE_SEND_TIME\" INTEGER NOT NULL ," + // 20: topMessageSendTime
                "\"REFERENCE_FLAG\" INTEGER NOT NULL ," + // 21: referenceFlag
                "\"DRAFT_TEXT\" TEXT," + // 22: draftText
                "\"TOP_MSG_LOCAL_ID\" INTEGER NOT NULL ," + // 23: topMsgLocalId
                "\"TOP_MSG_STATUS\" INTEGER NOT NULL ," + // 24: topMsgStatus
                "\"CHAT_FLAG\" INTEGER NOT NULL ," + // 25: chatFlag
                "\"KICK_FLAG\" INTEGER NOT NULL ," + // 26: kickFlag
                "\"DIALOG_KEY_VERSION\" INTEGER NOT NULL ," + // 27: dialogKeyVersion
                "\"AES_KEY\" TEXT," + // 28: aesKey
                "\"AES_IV\" TEXT," + // 29: aesIV
                "\"DELETE_FLAG\" INTEGER NOT NULL ," + // 30: deleteFlag
                "\"QR_CODE_URL\" TEXT," + // 31: qrCodeUrl
                "\"ORIGINAL_AVATAR_URL\" TEXT," + // 32: originalAvatarUrl
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," + // 33: isRecordEncrypt
                "\"BURN_AFTER_READING_TIME\" INTEGER NOT NULL ," + // 34: burnAfterReadingTime
                "\"LAST_READ_OFFSET\" INTEGER NOT NULL ," + // 35: lastReadOffset
                "\"SHARING_GROUP_FLAG\" INTEGER NOT NULL ," + // 36: sharingGroupFlag
                "\"GROUP_MSG_SEQ_OFFSET\" INTEGER NOT NULL ," + // 37: groupMsgSeqOffset
                "\"GETTING_GROUP_MSG_SEQ_OFFSET\" INTEGER NOT NULL );"); // 38: gettingGroupMsgSeqOffset
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LDIALOG_DIALOG_ID ON \"LDIALOG\"" +
                " (\"DIALOG_ID\" ASC);");
    }

    /**
     * Returns null for a null dialog.
     */
    public static ContentValues toContentValues(LDialog dialog) {
        if (dialog == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_id", dialog.getId());
        values.put("DIALOG_ID", dialog.getDialogId());
        values.put("DIALOG_TITLE", dialog.getDialogTitle());
        values.put("SMALL_AVATAR_URL", dialog.getSmallAvatarUrl());
        values.put("BACKGROUND_IMAGE", dialog.getBackgroundImage());
        values.put("STICKY_FLAG", dialog.getStickyFlag());
        values.put("MUTE_FLAG", dialog.getMuteFlag());
        values.put("BLOCK_FLAG", dialog.getBlockFlag());
        values.put("BURN_AFTER_READING_FLAG", dialog.getBurnAfterReadingFlag());
        values.put("TAKE_SCREENSHOT_FLAG", dialog.getTakeScreenshotFlag());
        values.put("GROUP_FLAG", dialog.getGroupFlag());
        values.put("TOTAL_MEMBER_NUMBER", dialog.getTotalMemberNumber());
        values.put("UNREAD_COUNT", dialog.getUnreadCount());
        values.put("TOP_MESSAGE_SRC_UIN", dialog.getTopMessageSrcUin());
        values.put("TOP_MESSAGE_SRC_NAME", dialog.getTopMessageSrcName());
        values.put("TOP_MESSAGE_IS_OUT", dialog.getTopMessageIsOut());
        values.put("TOP_MESSAGE_PRE_CONTENT", dialog.getTopMessagePreContent());
        values.put("TOP_MESSAGE_POST_CONTENT", dialog.getTopMessagePostContent());
        values.put("TOP_MESSAGE_MEDIA_FLAG", dialog.getTopMessageMediaFlag());
        values.put("TOP_MESSAGE_MEDIA_CONSTRUCTOR", dialog.getTopMessageMediaConstructor());
        values.put("TOP_MESSAGE_SEND_TIME", dialog.getTopMessageSendTime());
        values.put("REFERENCE_FLAG", dialog.getReferenceFlag());
        values.put("DRAFT_TEXT", dialog.getDraftText());
        values.put("TOP_MSG_LOCAL_ID", dialog.getTopMsgLocalId());
        values.put("TOP_MSG_STATUS", dialog.getTopMsgStatus());
        values.put("CHAT_FLAG", dialog.getChatFlag());
        values.put("KICK_FLAG", dialog.getKickFlag());
        values.put("DIALOG_KEY_VERSION", dialog.getDialogKeyVersion());
        values.put("AES_KEY", dialog.getAesKey());
        values.put("AES_IV", dialog.getAesIV());
        values.put("DELETE_FLAG", dialog.getDeleteFlag());
        values.put("QR_CODE_URL", dialog.getQrCodeUrl());
        values.put("ORIGINAL_AVATAR_URL", dialog.getOriginalAvatarUrl());
        values.put("IS_RECORD_ENCRYPT", dialog.getIsRecordEncrypt());
        values.put("BURN_AFTER_READING_TIME", dialog.getBurnAfterReadingTime());
        values.put("LAST_READ_OFFSET", dialog.getLastReadOffset());
        values.put("SHARING_GROUP_FLAG", dialog.getSharingGroupFlag());
        values.put("GROUP_MSG_SEQ_OFFSET", dialog.getGroupMsgSeqOffset());
        values.put("GETTING_GROUP_MSG_SEQ_OFFSET", dialog.getGettingGroupMsgSeqOffset());
        return values;
    }

    /**
     * Reads the row the cursor is on; returns null for a null or closed cursor.
     */
    public static LDialog fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        LDialog entity = new LDialog();
        try {
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.setDialogId(cursor.getLong(cursor.getColumnIndex("DIALOG_ID")));
            entity.setDialogTitle(cursor.getString(cursor.getColumnIndex("DIALOG_TITLE")));
            entity.setSmallAvatarUrl(cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL")));
            entity.setBackgroundImage(cursor.getString(cursor.getColumnIndex("BACKGROUND_IMAGE")));
            entity.setStickyFlag(cursor.getInt(cursor.getColumnIndex("STICKY_FLAG")) == 1);
            entity.setMuteFlag(cursor.getInt(cursor.getColumnIndex("MUTE_FLAG")) == 1);
            entity.setBlockFlag(cursor.getInt(cursor.getColumnIndex("BLOCK_FLAG")) == 1);
            entity.setBurnAfterReadingFlag(cursor.getInt(cursor.getColumnIndex("BURN_AFTER_READING_FLAG")) == 1);
            entity.setTakeScreenshotFlag(cursor.getInt(cursor.getColumnIndex("TAKE_SCREENSHOT_FLAG")) == 1);
            entity.setGroupFlag(cursor.getInt(cursor.getColumnIndex("GROUP_FLAG")) == 1);
            entity.setTotalMemberNumber(cursor.getInt(cursor.getColumnIndex("TOTAL_MEMBER_NUMBER")));
            entity.setUnreadCount(cursor.getInt(cursor.getColumnIndex("UNREAD_COUNT")));
            entity.setTopMessageSrcUin(cursor.getLong(cursor.getColumnIndex("TOP_MESSAGE_SRC_UIN")));
            entity.setTopMessageSrcName(cursor.getString(cursor.getColumnIndex("TOP_MESSAGE_SRC_NAME")));
            entity.setTopMessageIsOut(cursor.getInt(cursor.getColumnIndex("TOP_MESSAGE_IS_OUT")) == 1);
            entity.setTopMessagePreContent(cursor.getString(cursor.getColumnIndex("TOP_MESSAGE_PRE_CONTENT")));
            entity.setTopMessagePostContent(cursor.getString(cursor.getColumnIndex("TOP_MESSAGE_POST_CONTENT")));
            entity.setTopMessageMediaFlag(cursor.getInt(cursor.getColumnIndex("TOP_MESSAGE_MEDIA_FLAG")) == 1);
            entity.setTopMessageMediaConstructor(cursor.getInt(cursor.getColumnIndex("TOP_MESSAGE_MEDIA_CONSTRUCTOR")));
            entity.setTopMessageSendTime(cursor.getLong(cursor.getColumnIndex("TOP_MESSAGE_SEND_TIME")));
            entity.setReferenceFlag((byte) cursor.getInt(cursor.getColumnIndex("REFERENCE_FLAG")));
            entity.setDraftText(cursor.getString(cursor.getColumnIndex("DRAFT_TEXT")));
            entity.setTopMsgLocalId(cursor.getLong(cursor.getColumnIndex("TOP_MSG_LOCAL_ID")));
            entity.setTopMsgStatus(cursor.getInt(cursor.getColumnIndex("TOP_MSG_STATUS")));
            entity.setChatFlag(cursor.getInt(cursor.getColumnIndex("CHAT_FLAG")) == 1);
            entity.setKickFlag(cursor.getInt(cursor.getColumnIndex("KICK_FLAG")) == 1);
            entity.setDialogKeyVersion(cursor.getLong(cursor.getColumnIndex("DIALOG_KEY_VERSION")));
            entity.setAesKey(cursor.getString(cursor.getColumnIndex("AES_KEY")));
            entity.setAesIV(cursor.getString(cursor.getColumnIndex("AES_IV")));
            entity.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("DELETE_FLAG")));
            entity.setQrCodeUrl(cursor.getString(cursor.getColumnIndex("QR_CODE_URL")));
            entity.setOriginalAvatarUrl(cursor.getString(cursor.getColumnIndex("ORIGINAL_AVATAR_URL")));
            entity.setIsRecordEncrypt(cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1);
            entity.setBurnAfterReadingTime(cursor.getLong(cursor.getColumnIndex("BURN_AFTER_READING_TIME")));
            entity.setLastReadOffset(cursor.getLong(cursor.getColumnIndex("LAST_READ_OFFSET")));
            entity.setSharingGroupFlag(cursor.getInt(cursor.getColumnIndex("SHARING_GROUP_FLAG")) == 1);
            entity.setGroupMsgSeqOffset(cursor.getLong(cursor.getColumnIndex("GROUP_MSG_SEQ_OFFSET")));
            entity.setGettingGroupMsgSeqOffset(cursor.getLong(cursor.getColumnIndex("GETTING_GROUP_MSG_SEQ_OFFSET")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return entity;
    }
}
