/*
 * Implements MessageDao on the WCDB SQLite database that DatabaseManager returns, reading and
 * writing the LMESSAGE, LDIALOG, LFILE, COLLECTION, GROUP_INFO, GROUP_CONTACT, USER, USER_CONFIG
 * and EXPRESSION tables. Each query is a SQL string built by concatenation and run through
 * rawQuery, execSQL, update, delete or insertWithOnConflict, and the table's Dao helper converts
 * rows to and from the bean. Each LMessage or Collection that a read returns first passes its
 * mediaConstructor through SGMediaObject.mediaConstructorTransfer. Some writes are posted to
 * RxJava schedulers and return at once, while others run on the calling thread. The
 * burn-after-reading and message-lifetime helpers share predicates and the queryLastSendTime
 * anchor, so their call order matters.
 */
package org.sydetix.account;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.AndroidException;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.foundation.database.DatabaseManager;
import org.sydetix.foundation.database.DatabaseNames;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupInfo;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.db.wcdb.dao.CollectionDao;
import org.sydetix.foundation.db.wcdb.dao.ExpressionDao;
import org.sydetix.foundation.db.wcdb.dao.GroupContactDao;
import org.sydetix.foundation.db.wcdb.dao.GroupInfoDao;
import org.sydetix.foundation.db.wcdb.dao.LDialogDao;
import org.sydetix.foundation.db.wcdb.dao.LFileDao;
import org.sydetix.foundation.db.wcdb.dao.LMessageDao;
import org.sydetix.foundation.db.wcdb.dao.UserConfigDao;
import org.sydetix.foundation.db.wcdb.dao.UserDao;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.foundation.event.LogUtils;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLNotificationObject;

/**
 * WCDB-backed implementation of {@link MessageDao}.
 */
public class WcdbChatStore implements MessageDao {

    /**
     * Fetches the database from DatabaseManager on every call and keeps no reference, so each
     * method works against whatever database the manager returns at that moment. The class holds
     * no state of its own between calls.
     */
    private SQLiteDatabase getDatabase() {
        return DatabaseManager.getInstance().getDatabase();
    }

    /**
     * The trailing space lets callers append a WHERE clause directly. Several callers also begin
     * their clause with a space, which SQL tolerates.
     */
    private String selectAllFrom(String table) {
        return "SELECT * FROM " + table + " ";
    }

    /**
     * Returns the send time of the last of the oldest {@code size} messages sent before {@code beforeTime},
     * or -1 if there is none.
     */
    private long queryLastSendTime(long dialogId, long beforeTime, int size) {
        // Example: send times 10, 20, 30, 40 and 50 with beforeTime 45 and size 3 select 10, 20
        // and 30 in ascending order, and moveToLast below yields 30. With fewer than size matching
        // rows, the newest send time before beforeTime is returned. Callers treat any result at or
        // below 0 as having no anchor, so a stored send time of 0 counts as none.
        String sql = "SELECT MSG_SEND_TIME FROM LMESSAGE WHERE DIALOG_ID=" + dialogId
                + " AND MSG_SEND_TIME<" + beforeTime + " ORDER BY MSG_SEND_TIME ASC LIMIT " + size;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        // Returning before moveToLast means getLong is never called when the cursor has no row.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        cursor.moveToLast();
        long sendTime = cursor.getLong(cursor.getColumnIndex("MSG_SEND_TIME"));
        cursor.close();
        return sendTime;
    }

    /**
     * Picks the row with the highest _id among rows with UNDISPOSED_FLAG 0. Ordering is by
     * insertion id, not MSG_SEND_TIME, so a later-inserted row wins even if its send time is
     * earlier. Returns null when the dialog has no such row.
     */
    @Override
    public LMessage getLastMessage(long dialogId) {
        String sql = selectAllFrom("LMESSAGE");
        String where = " WHERE UNDISPOSED_FLAG=0 AND DIALOG_ID=" + dialogId + " ORDER BY _id DESC  LIMIT 1 OFFSET 0";

        LMessage message = null;
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        if (cursor.moveToNext()) {
            message = LMessageDao.readEntity(cursor);
            if (message != null) {
                // Every LMessage and Collection this class returns carries the value produced by
                // SGMediaObject.mediaConstructorTransfer rather than the raw MEDIA_CONSTRUCTOR
                // column.
                message.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(message.mediaConstructor));
            }
        }

        cursor.close();
        return message;
    }

    /**
     * Looks up by MSG_ID, not LOCAL_ID, and does not check UNDISPOSED_FLAG. If several rows share
     * a MSG_ID, only the first row the cursor yields is returned.
     */
    @Override
    public LMessage getLocalMessage(long msgId) {
        String sql = selectAllFrom("LMESSAGE");
        String where = " WHERE MSG_ID=" + msgId;

        LMessage message = null;
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        if (cursor.moveToNext()) {
            message = LMessageDao.readEntity(cursor);
            if (message != null) {
                message.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(message.mediaConstructor));
            }
        }

        cursor.close();
        return message;
    }

    /**
     * Runs the query on subscription, emits the list once and never calls onComplete. There is no
     * subscribeOn, so the read runs on whichever thread subscribes. The category argument is
     * compared with _id, so only rows at or above it are listed, oldest first. For example,
     * category 0 admits every undisposed row of the dialog whose _id is non-negative.
     */
    @Override
    public Flowable<List<LMessage>> observeDialogMessages(long dialogId, int category) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> e) throws Exception {
                String sql = selectAllFrom("LMESSAGE");
                String where = " WHERE UNDISPOSED_FLAG=0 AND DIALOG_ID=" + dialogId + " AND _id>=" + category + " ORDER BY _id ASC ";

                List<LMessage> results = new ArrayList<>();
                Cursor cursor = getDatabase().rawQuery(sql + where, null);
                while (cursor.moveToNext()) {
                    LMessage msg = LMessageDao.readEntity(cursor);
                    if (msg != null) {
                        msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                        results.add(msg);
                    }
                }
                cursor.close();
                e.onNext(results);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Uses the same single-emission pattern as observeDialogMessages, newest first. It keeps one
     * sender's rows (SRC_UIN) and excludes burn-after-reading rows and rows with SENDER_CATEGORY
     * 1.
     */
    @Override
    public Flowable<List<LMessage>> observeUserMessages(long dialogId, long srcUin) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> e) throws Exception {
                String sql = selectAllFrom("LMESSAGE");
                String where = " WHERE DIALOG_ID=" + dialogId + " AND UNDISPOSED_FLAG=0 AND SRC_UIN=" + srcUin
                        + " AND BURN_AFTER_READING_FLAG=0 AND SENDER_CATEGORY!=1 ORDER BY _id DESC ";

                List<LMessage> results = new ArrayList<>();
                Cursor cursor = getDatabase().rawQuery(sql + where, null);
                while (cursor.moveToNext()) {
                    LMessage msg = LMessageDao.readEntity(cursor);
                    if (msg != null) {
                        msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                        results.add(msg);
                    }
                }
                cursor.close();
                e.onNext(results);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The subscribe body calls ChatMessageHelper.deleteDialogFiles for the dialog before reading,
     * so every subscription has that side effect. Both steps run on the io scheduler, and the list
     * comes from getMessagesPage.
     */
    @Override
    public Flowable<List<LMessage>> observeMessages(long dialogId, int limit) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> e) throws Exception {
                ChatMessageHelper.deleteDialogFiles(dialogId);
                e.onNext(getMessagesPage(dialogId, limit));
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Returns at most limit undisposed rows, newest _id first. Example: with contiguous ids 1 to
     * 50 and limit 20, it returns _id 50 down to 31. Passing 31 to getMessagesInRange then gives
     * the following page.
     */
    @Override
    public List<LMessage> getMessagesPage(long dialogId, int limit) {
        String sql = selectAllFrom("LMESSAGE");
        String where = " WHERE UNDISPOSED_FLAG=0 AND DIALOG_ID=" + dialogId
                + " ORDER BY _id DESC  LIMIT " + limit;

        List<LMessage> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    @Override
    public List<LMessage> getMessagesInRange(long dialogId, long beforeId, int limit) {
        String sql = selectAllFrom("LMESSAGE");
        // Pages backwards: strictly older than beforeId by _id, newest first. Pass the smallest _id
        // of the previous page to get the next one.
        String where = " WHERE UNDISPOSED_FLAG=0 AND DIALOG_ID="
                + dialogId + " AND _id<" + beforeId
                + " ORDER BY _id DESC  LIMIT " + limit;

        List<LMessage> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Runs queryMessagesByDialogs on the io scheduler and emits its list once, without completing.
     */
    @Override
    public Flowable<List<LMessage>> getMessagesByIds(List<Long> dialogIds, int limit) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> e) throws Exception {
                e.onNext(queryMessagesByDialogs(dialogIds, limit));
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Dialog ids are joined into a comma list, so [3, 8] becomes IN (3,8). A single limit covers
     * all the listed dialogs together rather than each one, and rows are ordered by _id across
     * them.
     */
    public List<LMessage> queryMessagesByDialogs(List<Long> dialogIds, int limit) {
        String where = TextUtils.join(",", dialogIds);
        int article = XLNotificationObject.ArticlePushNotification.constructor;
        String sql = selectAllFrom("LMESSAGE");

        List<LMessage> results = new ArrayList<>();
        // At most limit rows come back. Only rows whose MEDIA_CONSTRUCTOR equals the article
        // push constructor are returned.
        String queryWhere = " WHERE UNDISPOSED_FLAG=0 AND DIALOG_ID IN (" + where + ") AND MEDIA_CONSTRUCTOR=" + article + " ORDER BY _id DESC  LIMIT " + limit;
        Cursor cursor = getDatabase().rawQuery(sql + queryWhere, null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Returns null rather than an empty list when the id list is null or empty, so callers must
     * handle both. With no ORDER BY the rows come in SQLite's own order, not the order of
     * localIds. Unlike most reads here, undisposed rows are included.
     */
    @Override
    public List<LMessage> getMessagesByLocalIds(ArrayList<Long> localIds) {
        if (localIds == null || localIds.isEmpty()) {
            return null;
        }
        List<LMessage> results = new ArrayList<>();
        String ids = TextUtils.join(",", localIds);
        String sql = selectAllFrom("LMESSAGE");
        Cursor cursor = getDatabase().rawQuery(sql + " WHERE LOCAL_ID IN (" + ids + ")", null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    @Override
    public void updateReadState(long localId, int status) {
        // The update is posted to the io scheduler and returns immediately; it matches on
        // LOCAL_ID.
        Flowable.just("").observeOn(Schedulers.io()).subscribe(new LambdaSubscriber<>(val -> {
            // The value emitted by Flowable.just is only a trigger and the lambda ignores it.
            // status is written to READ_STATE unchanged.
            ContentValues values = new ContentValues();
            values.put("READ_STATE", status);
            String whereClause = "LOCAL_ID=?";
            String[] whereArgs = new String[]{String.valueOf(localId)};
            getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
        }));
    }

    /**
     * Lists file-constructor messages newest first. Burn-after-reading rows are excluded, but
     * UNDISPOSED_FLAG is not checked, so undisposed file messages are listed too.
     */
    @Override
    public List<LMessage> getFileMessages(long dialogId) {
        int file = SGMediaObject.File.constructor;
        String sql = selectAllFrom("LMESSAGE");
        String where = " WHERE DIALOG_ID=" + dialogId
                + " AND BURN_AFTER_READING_FLAG=0 AND MEDIA_CONSTRUCTOR=" + file + " ORDER BY _id DESC ";

        List<LMessage> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * The type argument only sets the row limit, raised to at least 15: type 10 gives LIMIT 15 and
     * type 40 gives LIMIT 40. Rows must have OTHER_READ_FLAG 0 and SENDER_CATEGORY 9. ORDER BY has
     * no direction, so they come in ascending _id order.
     */
    @Override
    public List<LMessage> getMessagesByType(long dialogId, int type) {
        StringBuilder sql = new StringBuilder();
        sql.append(selectAllFrom("LMESSAGE"))
                .append(" WHERE ")
                .append("DIALOG_ID").append(" = ").append(dialogId).append(" AND ")
                .append("OTHER_READ_FLAG").append(" = ").append(0).append(" AND ")
                .append("SENDER_CATEGORY").append(" = ").append(9)
                .append(" ORDER BY ").append("_id")
                .append(" LIMIT ").append(type < 15 ? 15 : type);


        Cursor cursor = getDatabase().rawQuery(sql.toString(), null);
        List<LMessage> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Returns the rows the other readers skip, those with UNDISPOSED_FLAG 1, in ascending _id
     * order.
     */
    @Override
    public List<LMessage> getUndisposedMessages(long dialogId) {
        String sql = selectAllFrom("LMESSAGE");
        String where = " WHERE UNDISPOSED_FLAG=1 AND DIALOG_ID="
                + dialogId
                + " ORDER BY _id ASC ";

        List<LMessage> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * A null message is ignored. When referenceMsg is set, a fresh Gson serializes it into
     * referenceMsgJson first, so the stored JSON matches the object. When it is null, whatever
     * referenceMsgJson the object already holds is written. The whole row is then overwritten from
     * LMessageDao.toContentValues, matched on LOCAL_ID.
     */
    @Override
    public void updateMessage(LMessage message) {
        if (message == null) {
            return;
        }
        if (message.referenceMsg != null) {
            GsonBuilder mJsonCodec = new GsonBuilder();
            Gson gson = mJsonCodec.create();
            String textJson = gson.toJson(message.referenceMsg);
            message.setReferenceMsgJson(textJson);
        }
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(message.localId)};
        getDatabase().update("LMESSAGE", LMessageDao.toContentValues(message), whereClause, whereArgs);
    }

    @Override
    public void updateMediaAttribute(LMessage message) {
        // Writes MEDIA_ATTRIBUTE only.
        ContentValues values = new ContentValues();
        // update never inserts, so a message with no stored row for its localId changes nothing.
        values.put("MEDIA_ATTRIBUTE", message.mediaAttribute);
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(message.localId)};
        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    @Override
    public void setOtherReceiveFlags(List<Long> msgIds) {
        // Message ids are inlined, so [11, 12] becomes IN (11,12).
        String where = TextUtils.join(",", msgIds);
        // Sets OTHER_RECEIVE_FLAG, matching on MSG_ID.
        getDatabase().execSQL("UPDATE LMESSAGE SET OTHER_RECEIVE_FLAG=1 WHERE MSG_ID IN (" + where + ")");
    }

    /**
     * With async set, the write goes to Schedulers.single, whose one worker runs queued tasks in
     * order, so successive async calls take effect in call order. Otherwise it runs on the calling
     * thread before returning.
     */
    @Override
    public void markDialogRead(long dialogId, boolean async) {
        if (async) {
            Flowable.just("").observeOn(Schedulers.single()).subscribe(new LambdaSubscriber<>(val -> {
                markDialogMessagesRead(dialogId);
            }));
        } else {
            markDialogMessagesRead(dialogId);
        }
    }

    /**
     * Example: a text message with READ_STATE 0 becomes 1. An audio message stays as it is unless
     * its BURN_AFTER_READING_FLAG is 1. Any row whose READ_STATE is 3 is left untouched.
     */
    public void markDialogMessagesRead(long dialogId) {
        int type = SGMediaObject.Audio.constructor;
        String sql = "update LMESSAGE set READ_STATE = 1 where READ_STATE != 1 and READ_STATE != 3 "
                + "and DIALOG_ID = " + dialogId
                + " and " + " ( MEDIA_CONSTRUCTOR != " + type + " or BURN_AFTER_READING_FLAG = 1)";
        getDatabase().execSQL(sql);
    }

    /**
     * Looks only at the 50 rows with the highest _id across all dialogs. In those rows SEND_STATE
     * 3 becomes 2 and, in a separate statement, READ_STATE 3 becomes 2, while older rows keep
     * state 3.
     */
    @Override
    public void resetInProgressStates() {
        getDatabase().execSQL("update LMESSAGE set SEND_STATE = 2 where SEND_STATE = 3 and _id in ( select _id from LMESSAGE order by _id DESC limit 50)");
        getDatabase().execSQL("update LMESSAGE set READ_STATE = 2 where READ_STATE = 3 and _id in ( select _id from LMESSAGE order by _id DESC limit 50)");
    }

    @Override
    public int getUnreadCount() {
        // Sums UNREAD_COUNT over dialogs that are neither deleted nor muted. SUM without GROUP BY
        // always yields one row, so the cursor has a row even when no dialog matches, and that row
        // then holds SQL NULL.
        String sql = "SELECT SUM(" + "UNREAD_COUNT" + ") FROM " + "LDIALOG" + " WHERE "
                + "DELETE_FLAG" + "=0" + " AND " + "MUTE_FLAG" + "=0";
        Cursor cursor = getDatabase().rawQuery(sql, null);
        int unreadCount = 0;
        if (cursor.moveToNext()) {
            unreadCount = cursor.getInt(0);
        }
        cursor.close();
        return unreadCount;
    }

    @Override
    public LMessage getMessageByPair(long dialogId, long localId) {
        StringBuilder sql = new StringBuilder();
        sql.append(selectAllFrom("LMESSAGE"))
                .append(" WHERE ")
                .append("LOCAL_ID").append("=").append(localId);
        // A dialogId of 0 means match by LOCAL_ID alone; getMessageByLocalId relies on this.
        if (dialogId != 0) {
            sql.append(" AND ")
                    .append("DIALOG_ID").append("=").append(dialogId);
        }

        // Returns the first matching row or null. Undisposed rows are included.
        LMessage msg = null;
        Cursor cursor = getDatabase().rawQuery(sql.toString(), null);
        if (cursor.moveToNext()) {
            msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
            }
        }
        cursor.close();
        return msg;
    }

    @Override
    public List<LMessage> searchMessages(long dialogId, CharSequence text) {
        List<LMessage> results = new ArrayList<>();

        // The search text is encoded with DatabaseNames.encrypt, keyed by the dialog id as a
        // string, and the encoded form is LIKE-matched as a bound argument. Each hit is then
        // checked again with contains(text) on msgPostContent as readEntity returns it. Only rows
        // that pass both checks are transferred and added, newest first.
        String userId = dialogId + "";
        String encoded = DatabaseNames.encrypt(text.toString(), userId);

        String sql = selectAllFrom("LMESSAGE")
                + " WHERE DIALOG_ID=" + dialogId
                + " AND UNDISPOSED_FLAG=0 AND " + "BURN_AFTER_READING_FLAG=0 AND MSG_POST_CONTENT LIKE ?"
                + " ORDER BY _id DESC ";

        Cursor cursor = getDatabase().rawQuery(sql, new String[]{"%" + encoded + "%"});
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null && msg.msgPostContent.contains(text)) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    @Override
    public List<LMessage> getLinkAndInvitationMessages(long dialogId) {
        // Collects group-invitation and link messages with a single IN list, newest first,
        // excluding undisposed and burn-after-reading rows.
        int invitation = SGMediaObject.GroupInvitation.constructor;
        int link = SGMediaObject.Link.constructor;
        StringBuilder sql = new StringBuilder();
        sql.append(selectAllFrom("LMESSAGE"))
                .append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("UNDISPOSED_FLAG").append("=").append(0).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                .append("MEDIA_CONSTRUCTOR").append(" IN ").append("(" + invitation + "," + link + ")")
                .append(" ORDER BY ")
                .append("_id").append(" DESC ");

        List<LMessage> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readEntity(cursor);
            if (msg != null) {
                msg.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(msg.mediaConstructor));
                results.add(msg);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Null is ignored. Conflict mode 5 is CONFLICT_REPLACE in the SQLiteDatabase constants: a row
     * that clashes on a unique key is removed and the new one is inserted, so the call acts as
     * insert-or-replace. Every insert in this class uses this mode.
     */
    @Override
    public void saveDialog(LDialog dialog) {
        if (dialog == null) {
            return;
        }
        getDatabase().insertWithOnConflict("LDIALOG", null, LDialogDao.toContentValues(dialog), 5);
    }

    /**
     * Converts on the calling thread and writes on the io scheduler, returning before the write.
     * Unlike saveDialog, it checks the converted values for null rather than the dialog itself.
     */
    @Override
    public void updateDialog(LDialog dialog) {
        ContentValues contentValues = LDialogDao.toContentValues(dialog);
        if (null == contentValues) {
            return;
        }
        Observable.just(contentValues).observeOn(Schedulers.io()).subscribe(new LambdaObserver(v ->
                getDatabase().insertWithOnConflict("LDIALOG", null, contentValues, 5)
        ));
    }

    /**
     * Copies the request fields into a new GroupInfo whose groupId is the dialog id and writes it
     * with replace, so an earlier row for the group is replaced as a whole. loadGroupChatDetail
     * copies the same fields back, so a field added here needs adding there as well.
     */
    @Override
    public void saveGroupChatDetail(SGLocalRPC.LGroupChatDialogDetail detailRequest) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.groupId = detailRequest.dialogId;
        // The admin id list is stored as a fastjson string and the members as the request's own DB
        // JSON; loadGroupChatDetail reads the stored row back into a request.
        groupInfo.setAdminIdListJson(JSON.toJSONString(detailRequest.adminIdList));
        groupInfo.isUntitled = detailRequest.isUntitled;
        groupInfo.groupContactFlag = detailRequest.groupContactFlag;
        groupInfo.groupAuthFlag = detailRequest.groupAuthFlag;
        groupInfo.forbidVisitGroupMember = detailRequest.forbidVisitGroupMember;
        groupInfo.notice = detailRequest.notice;
        groupInfo.noticePostTime = detailRequest.noticePostTime;
        groupInfo.noticePostUin = detailRequest.noticePostUin;
        groupInfo.noticePostUserAvatar = detailRequest.noticePostUserAvatar;
        groupInfo.totalMemberNumber = detailRequest.totalMemberNumber;
        groupInfo.msgLifetimeFlag = detailRequest.msgLifetimeFlag;
        groupInfo.msgLifetime = detailRequest.msgLifetime;
        groupInfo.lastClearTime = detailRequest.lastClearTime;
        groupInfo.memberFlag = detailRequest.memberFlag;
        groupInfo.setMembersJson(detailRequest.parseMemberInfoToDBJson());
        ContentValues contentValues = GroupInfoDao.toContentValues(groupInfo);
        getDatabase().insertWithOnConflict("GROUP_INFO", null, contentValues, 5);
    }

    /**
     * Returns one dialog by DIALOG_ID, or null if none. DELETE_FLAG is not checked, so deleted
     * dialogs are still returned.
     */
    @Override
    public LDialog getDialog(long dialogId) {
        String sql = selectAllFrom("LDIALOG");
        String where = " WHERE DIALOG_ID=" + dialogId;
        Cursor cursor = getDatabase().rawQuery(sql + where, null);

        LDialog dialog = null;
        if (cursor.moveToNext()) {
            dialog = LDialogDao.fromCursor(cursor);
        }
        cursor.close();
        return dialog;
    }

    /**
     * Returns sharing-group dialogs whose GETTING_GROUP_MSG_SEQ_OFFSET is still positive. Deleted
     * dialogs are included.
     */
    @Override
    public List<LDialog> getOutstandingSharingGroupDialogs() {
        List<LDialog> results = new ArrayList<>();
        String sql = selectAllFrom("LDIALOG");
        String where = " WHERE SHARING_GROUP_FLAG=1" + " AND GETTING_GROUP_MSG_SEQ_OFFSET>0";

        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        while (cursor.moveToNext()) {
            LDialog dialog = LDialogDao.fromCursor(cursor);
            if (dialog != null) {
                results.add(dialog);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Lists non-deleted dialogs, with higher STICKY_FLAG values first, then by
     * TOP_MESSAGE_SEND_TIME descending. Rows that tie on both keys keep SQLite's own order.
     */
    @Override
    public List<LDialog> getDialogs() {
        List<LDialog> results = new ArrayList<>();

        String sql = selectAllFrom("LDIALOG");
        String where = " WHERE DELETE_FLAG=0 " + " ORDER BY STICKY_FLAG DESC ,TOP_MESSAGE_SEND_TIME DESC ";

        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        while (cursor.moveToNext()) {
            LDialog dialog = LDialogDao.fromCursor(cursor);
            if (dialog != null) {
                results.add(dialog);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Requires a non-null message, since it is dereferenced at once. It repeats the reference JSON
     * step from updateMessage and then inserts or replaces the row.
     */
    @Override
    public void saveMessage(LMessage message) {
        if (message.referenceMsg != null) {
            GsonBuilder mJsonCodec = new GsonBuilder();
            Gson gson = mJsonCodec.create();
            String textJson = gson.toJson(message.referenceMsg);
            message.setReferenceMsgJson(textJson);
        }
        getDatabase().insertWithOnConflict("LMESSAGE", null, LMessageDao.toContentValues(message), 5);
    }

    @Override
    public void saveMessages(List<LMessage> preHandMessage) {
        // A one-element list goes straight to saveMessage, with no transaction. Larger lists
        // insert inside one transaction: setTransactionSuccessful marks it for commit, and if any
        // insert throws, endTransaction in finally rolls back the whole batch. An empty list opens
        // and commits an empty transaction.
        if (preHandMessage.size() == 1) {
            saveMessage(preHandMessage.get(0));
            return;
        }

        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (LMessage message : preHandMessage) {
                if (message.referenceMsg != null) {
                    GsonBuilder mJsonCodec = new GsonBuilder();
                    Gson gson = mJsonCodec.create();
                    String textJson = gson.toJson(message.referenceMsg);
                    message.setReferenceMsgJson(textJson);
                }
                db.insertWithOnConflict("LMESSAGE", null, LMessageDao.toContentValues(message), 5);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null message is ignored. The collection's msgId holds the message's localId, and
     * hasCollection and deleteCollection match that value against MSG_ID. A positive displayType
     * is normalized by CollectionActions, and zero or below is computed from the message by
     * MessageUtils. Avatar and nick come from DialogCenter's user for srcUin and stay unset when
     * that user is unknown.
     */
    @Override
    public void saveMessageAsCollection(LMessage message) {
        if (message == null) {
            return;
        }

        Collection collection = new Collection();
        collection.msgId = message.localId;
        collection.userId = CurrentUserManager.getInstance().getUin();
        collection.dialogId = message.dialogId;
        collection.srcId = message.srcUin;
        collection.createTime = System.currentTimeMillis();

        collection.mediaFlag = message.mediaFlag;
        collection.mediaConstructor = message.mediaConstructor;
        collection.mediaAttribute = message.mediaAttribute;
        collection.msgContent = message.msgPostContent;
        if (message.displayType > 0) {
            collection.displayType = CollectionActions.normalizeType(message.displayType);
        } else {
            collection.displayType = MessageUtils.computeDisplayType(message);
        }
        SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(collection.srcId);
        if (user != null) {
            collection.smallIcon = user.smallAvatarUrl;
            collection.nick = user.name;
        }
        insertCollection(collection);
    }

    /**
     * Removes every GROUP_CONTACT row with this GROUP_ID, with the id bound as an argument.
     */
    @Override
    public void deleteGroupContact(long groupId) {
        String[] msgArgs = new String[]{String.valueOf(groupId)};
        getDatabase().delete("GROUP_CONTACT", "GROUP_ID=?", msgArgs);
    }

    @Override
    public void deleteMessageByLocalId(long localId) {
        String[] msgArgs = new String[]{String.valueOf(localId)};
        getDatabase().delete("LMESSAGE", "LOCAL_ID=?", msgArgs);
    }

    @Override
    public void deleteExpiredBurnMessages(long dialogId) {
        // The cutoff comes from NettyEndpoint's getServerTimeMillis. Messages whose
        // MSG_READING_TIME equals it exactly are kept, because the comparison is strict.
        long now = NettyEndpoint.getInstance().getServerTimeMillis();
        StringBuilder sql = new StringBuilder();
        // Deletes burn-after-reading messages that are read and whose reading time has passed.
        // hasExpiredBurnMessages counts exactly this set.
        sql.append("delete")
                .append(" from ").append("LMESSAGE")
                .append(" where ").append("BURN_AFTER_READING_FLAG").append(" = ").append(1)
                .append(" and").append(" ").append("READ_STATE").append(" = ").append(1)
                .append(" and ").append("DIALOG_ID").append(" = ").append(dialogId)
                .append(" and ").append("MSG_READING_TIME").append(" < ").append(now);

        getDatabase().execSQL(sql.toString());
    }

    @Override
    public void deleteExpiredBurnMessageFiles(long dialogId) {
        // Reads its own cutoff from getServerTimeMillis, independent of the cutoff the message
        // delete reads.
        long now = NettyEndpoint.getInstance().getServerTimeMillis();
        // The subquery selects from LMESSAGE with the same predicate as deleteExpiredBurnMessages,
        // so this must run before those messages are deleted; afterwards it would find nothing.
        StringBuilder sql = new StringBuilder()
                .append("DELETE FROM ")
                .append("LFILE")
                .append(" WHERE ")
                .append("DIALOG_ID").append(" = ").append(dialogId).append(" and ")
                .append("BURN_AFTER_READING_FLAG").append(" = ").append(1).append(" and ")
                .append("MSG_LOCAL_ID").append(" in ").append("( ")
                .append("select ").append("LOCAL_ID").append(" from ").append("LMESSAGE").append(" where ")
                .append("DIALOG_ID").append(" = ").append(dialogId).append(" and ")
                .append("BURN_AFTER_READING_FLAG").append(" = ").append(1).append(" and ")
                .append("READ_STATE").append(" = ").append(1).append(" AND ")
                .append("MSG_READING_TIME").append("<").append(now)
                .append(")");
        getDatabase().execSQL(sql.toString());
    }

    /**
     * Pages backwards through the current user's collections, taking only _id values below
     * collectionId, newest first. Example: collectionId 100 with limit 20 gives up to 20 rows from
     * _id 99 downward, and the smallest _id returned is the collectionId for the next page.
     */
    @Override
    public List<Collection> getCollectionsOfUser(long collectionId, int limit) {
        String sql = selectAllFrom("COLLECTION") + " WHERE USER_ID = "
                + CurrentUserManager.getInstance().getUin() + " AND _id < "
                + collectionId + " ORDER BY _id DESC  LIMIT " + limit;

        List<Collection> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Collection collection = CollectionDao.fromCursor(cursor);
            if (collection != null) {
                collection.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(collection.mediaConstructor));
                results.add(collection);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Filters only on DISPLAY_TYPE, so rows of every USER_ID match, newest first.
     */
    @Override
    public List<Collection> getCollectionsByType(int displayType) {
        String sql = selectAllFrom("COLLECTION") + " WHERE DISPLAY_TYPE = " + displayType + " ORDER BY _id DESC ";

        List<Collection> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Collection collection = CollectionDao.fromCursor(cursor);
            if (collection != null) {
                collection.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(collection.mediaConstructor));
                results.add(collection);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Returns the current user's newest collections, at most count rows.
     */
    @Override
    public List<Collection> getCollectionsByCount(int count) {
        String sql = selectAllFrom("COLLECTION") + " WHERE USER_ID = "
                + CurrentUserManager.getInstance().getUin() + " ORDER BY _id DESC  LIMIT " + count;

        List<Collection> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Collection collection = CollectionDao.fromCursor(cursor);
            if (collection != null) {
                collection.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(collection.mediaConstructor));
                results.add(collection);
            }
        }
        cursor.close();
        return results;
    }

    @Override
    public List<Collection> getCollectionsByKey(String text) {
        // Excludes display types 200, 300 and 400, then matches the text anywhere in MSG_CONTENT,
        // MEDIA_ATTRIBUTE or NICK, with one bound pattern used three times. Because the pattern
        // goes through LIKE, a percent sign or underscore in the text acts as a wildcard, and
        // SQLite's LIKE ignores ASCII case. There is no USER_ID filter.
        String sql = selectAllFrom("COLLECTION") + " WHERE DISPLAY_TYPE != 200 AND DISPLAY_TYPE != 300 AND DISPLAY_TYPE != 400 AND " + "(MSG_CONTENT" + " LIKE ?"
                + " OR "
                + "MEDIA_ATTRIBUTE" + " LIKE ?"
                + " OR "
                + "NICK" + " LIKE ?"
                + " )"
                + " ORDER BY _id DESC ";
        String pattern = "%" + text + "%";

        List<Collection> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{pattern, pattern, pattern});
        while (cursor.moveToNext()) {
            Collection collection = CollectionDao.fromCursor(cursor);
            if (collection != null) {
                collection.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(collection.mediaConstructor));
                results.add(collection);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Returns true when any COLLECTION row has this MSG_ID. Only the first row is read.
     */
    @Override
    public boolean hasCollection(long msgId) {
        String sql = selectAllFrom("COLLECTION") + " WHERE MSG_ID = " + msgId;

        Collection collection = null;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            collection = CollectionDao.fromCursor(cursor);
        }
        cursor.close();
        return collection != null;
    }

    /**
     * Null is ignored, and mediaConstructor is transferred before the write. Observable.just has
     * no scheduler here, so onNext runs on the calling thread and the insert has finished when
     * this method returns.
     */
    public void insertCollection(Collection collection) {
        if (collection == null) {
            return;
        }
        collection.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(collection.mediaConstructor));
        Observable.just(collection).subscribe(new LambdaObserver<Collection>() {
            @Override
            public void onNext(Collection collection) {
                getDatabase().insertWithOnConflict("COLLECTION", null, CollectionDao.toContentValues(collection), 5);
            }
        });
    }

    /**
     * Deletes every collection row sharing this msgId, not only the given object. The collection
     * must be non-null.
     */
    @Override
    public void deleteCollection(Collection collection) {
        String[] msgArgs = new String[]{String.valueOf(collection.msgId)};
        getDatabase().delete("COLLECTION", "MSG_ID=?", msgArgs);
    }

    @Override
    public List<GroupInfo> getGroupInfosWithMsgLifetime() {
        // Returns groups whose MSG_LIFETIME_FLAG is 1, in SQLite's own order.
        StringBuffer sql = new StringBuffer()
                .append(selectAllFrom("GROUP_INFO"))
                .append(" WHERE ")
                .append("MSG_LIFETIME_FLAG").append(" = ").append(1);

        List<GroupInfo> results = new ArrayList<>();
        String sqlQuery = sql.toString();
        Cursor cursor = getDatabase().rawQuery(sqlQuery, null);
        while (cursor.moveToNext()) {
            GroupInfo groupInfo = GroupInfoDao.fromCursor(cursor);
            if (groupInfo != null) {
                results.add(groupInfo);
            }
        }
        cursor.close();
        return results;
    }

    @Override
    public void deleteUser(long uin) {
        String[] msgArgs = new String[]{String.valueOf(uin)};
        getDatabase().delete("USER", "UIN=?", msgArgs);
    }

    /**
     * Fills the passed request in place from the GROUP_INFO row for its dialogId. When no row
     * exists the request is left unchanged, and since the method returns nothing, the caller
     * cannot tell the two cases apart.
     */
    @Override
    public void loadGroupChatDetail(SGLocalRPC.LGroupChatDialogDetail detailRequest) {
        String sql = selectAllFrom("GROUP_INFO");
        String where = " WHERE GROUP_ID=" + detailRequest.dialogId;

        GroupInfo groupInfo = null;
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        if (cursor.moveToNext()) {
            groupInfo = GroupInfoDao.fromCursor(cursor);
        }
        cursor.close();

        if (groupInfo == null) {
            return;
        }

        detailRequest.adminIdList = groupInfo.adminIdList;
        detailRequest.isUntitled = groupInfo.isUntitled;
        detailRequest.groupContactFlag = groupInfo.groupContactFlag;
        detailRequest.groupAuthFlag = groupInfo.groupAuthFlag;
        detailRequest.forbidVisitGroupMember = groupInfo.forbidVisitGroupMember;
        detailRequest.notice = groupInfo.notice;
        detailRequest.noticePostTime = groupInfo.noticePostTime;
        detailRequest.noticePostUin = groupInfo.noticePostUin;
        detailRequest.noticePostUserAvatar = groupInfo.noticePostUserAvatar;
        detailRequest.members = groupInfo.members;
        detailRequest.totalMemberNumber = groupInfo.totalMemberNumber;
        detailRequest.msgLifetimeFlag = groupInfo.msgLifetimeFlag;
        detailRequest.msgLifetime = groupInfo.msgLifetime;
        detailRequest.lastClearTime = groupInfo.lastClearTime;
        detailRequest.memberFlag = groupInfo.memberFlag;
    }

    @Override
    public LMessage getMessageByLocalId(long localId) {
        return getMessageByPair(0, localId);
    }

    /**
     * On the io scheduler, emits the message once, or fails with a plain Throwable when no row has
     * this localId. It never completes.
     */
    @Override
    public Flowable<LMessage> observeMessage(long localId) {
        return Flowable.create(new FlowableOnSubscribe<LMessage>() {
            @Override
            public void subscribe(FlowableEmitter<LMessage> e) throws Exception {
                LMessage lastMsg = getMessageByLocalId(localId);
                if (lastMsg != null) {
                    e.onNext(lastMsg);
                } else {
                    e.onError(new Throwable("message is null"));
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    @Override
    public void saveGroupContact(GroupContact contact) {
        if (contact != null) {
            ContentValues contentValues = GroupContactDao.toContentValues(contact);
            getDatabase().insertWithOnConflict("GROUP_CONTACT", null, contentValues, 5);
        }
    }

    /**
     * Deletes LFILE rows whose MSG_LOCAL_ID is in ids. Each id is appended with a comma and
     * deleteCharAt drops the last character, so [7, 9] gives DELETE FROM LFILE WHERE MSG_LOCAL_ID
     * IN (7,9). ids must hold at least one element, because with none the dropped character is the
     * opening parenthesis.
     */
    @Override
    public void deleteGroupContacts(List<Long> ids) {
        StringBuilder sb = new StringBuilder()
                .append("DELETE FROM ")
                .append("LFILE")
                .append(" WHERE ")
                .append("MSG_LOCAL_ID").append(" IN ")
                .append("(");

        for (Long item : ids) {
            sb.append(item.longValue()).append(",");
        }
        sb.deleteCharAt(sb.length() - 1).append(")");
        getDatabase().execSQL(sb.toString());
    }

    /**
     * Null or empty input returns early. Otherwise every contact is inserted with replace inside
     * one transaction, which rolls back entirely if any insert throws.
     */
    @Override
    public void saveGroupContacts(ArrayList<GroupContact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (GroupContact groupContact : contacts) {
                ContentValues contentValues = GroupContactDao.toContentValues(groupContact);
                db.insertWithOnConflict("GROUP_CONTACT", null, contentValues, 5);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<GroupContact> getGroupContacts(int page, int size) {
        String sql = selectAllFrom("GROUP_CONTACT");

        List<GroupContact> results = new ArrayList<>();
        // Reads every GROUP_CONTACT row; page and size do not narrow the query.
        Cursor cursor = getDatabase().rawQuery(sql + "", null);
        while (cursor.moveToNext()) {
            GroupContact groupContact = GroupContactDao.fromCursor(cursor);
            if (groupContact != null) {
                results.add(groupContact);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Removes the file rows attached to one message through MSG_LOCAL_ID.
     */
    @Override
    public void deleteMessageFiles(long localId) {
        String[] msgArgs = new String[]{String.valueOf(localId)};
        getDatabase().delete("LFILE", "MSG_LOCAL_ID=?", msgArgs);
    }

    @Override
    public void saveUser(User user) {
        if (user == null) {
            return;
        }
        getDatabase().insertWithOnConflict("USER", null, UserDao.toContentValues(user), 5);
    }

    /**
     * Null is ignored. saveUser runs later on the io scheduler, and this method returns
     * immediately.
     */
    @Override
    public void updateUser(User user) {
        if (user == null) {
            return;
        }
        Flowable.just("").observeOn(Schedulers.io()).subscribe(new LambdaSubscriber<>(val -> {
            saveUser(user);
        }));
    }

    /**
     * Reads the user first, and when no row has this uin nothing happens. A user who is kept gets
     * IS_BLOCK set to false, and every other column stays as stored.
     */
    @Override
    public void unblockUser(long uin) {
        String sql = selectAllFrom("USER");
        String where = " WHERE UIN=" + uin;

        User user = null;
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        if (cursor.moveToNext()) {
            user = UserDao.fromCursor(cursor);
        }
        cursor.close();
        if (user == null) {
            return;
        }
        String[] whereArgs = new String[]{String.valueOf(uin)};
        // Users that are neither matched nor contacts are dropped instead of just being unblocked
        if (!user.isMatch && user.contactStatus != 5) {
            getDatabase().delete("USER", "UIN=?", whereArgs);
        } else {
            ContentValues values = new ContentValues();
            values.put("IS_BLOCK", false);
            getDatabase().update("USER", values, "UIN=?", whereArgs);
        }
    }

    /**
     * Returns null when no row has this UIN.
     */
    @Override
    public User getUser(long userId) {
        String sql = selectAllFrom("USER");
        String where = " WHERE UIN=" + userId;
        Cursor cursor = getDatabase().rawQuery(sql + where, null);

        User user = null;
        if (cursor.moveToNext()) {
            user = UserDao.fromCursor(cursor);
        }
        cursor.close();
        return user;
    }

    @Override
    public List<User> getUnblockedContacts() {
        String sql = selectAllFrom("USER");
        // CONTACT_STATUS 5 with IS_BLOCK 0 is the same set that deleteUnblockedContacts deletes and
        // that unblockUser keeps.
        String where = " WHERE CONTACT_STATUS=5 AND IS_BLOCK=0";

        List<User> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        while (cursor.moveToNext()) {
            User user = UserDao.fromCursor(cursor);
            if (user != null) {
                results.add(user);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Null or empty input returns early. Because the input is a Set, elements equal under the
     * Set's own equality are already collapsed. All writes share one transaction that rolls back
     * if any insert throws.
     */
    @Override
    public void saveUsers(Set<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (User user : users) {
                ContentValues contentValues = UserDao.toContentValues(user);
                db.insertWithOnConflict("USER", null, contentValues, 5);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteUnblockedContacts() {
        // Deletes exactly the rows getUnblockedContacts returns; other users remain.
        String whereClause = "CONTACT_STATUS=? AND IS_BLOCK=?";
        String[] whereArgs = new String[]{String.valueOf(5), String.valueOf(0)};
        getDatabase().delete("USER", whereClause, whereArgs);
    }

    @Override
    public void clearGroupContacts() {
        // A null whereClause deletes every row of GROUP_CONTACT.
        getDatabase().delete("GROUP_CONTACT", null, null);
    }

    @Override
    public List<LMessage> getMessagesBetween(long dialogId, long beforeTime, int limit) {
        // The anchor is the limit-th oldest send time before beforeTime. Everything at or before
        // it is in scope, so the result can exceed limit rows when send times tie.
        long sendTime = queryLastSendTime(dialogId, beforeTime, limit);
        // Returns null when there is no anchor, while an anchor that matches no qualifying rows
        // gives an empty list. Example: anchor 30 selects every row of the dialog sent at or
        // before 30 that carries the fixed MEDIA_CONSTRUCTOR value below, with no UNDISPOSED_FLAG
        // check and no ORDER BY.
        if (sendTime <= 0) {
            return null;
        }

        String sql = selectAllFrom("LMESSAGE");
        String where = " WHERE DIALOG_ID=" + dialogId + " AND MSG_SEND_TIME<=" + sendTime
                + " AND MEDIA_CONSTRUCTOR=268439573";

        Cursor cursor = getDatabase().rawQuery(sql + where, null);
        List<LMessage> forwardMessages = new ArrayList<>();
        while (cursor.moveToNext()) {
            LMessage message = LMessageDao.readEntity(cursor);
            if (message != null) {
                message.setMediaConstructor(SGMediaObject.mediaConstructorTransfer(message.mediaConstructor));
                forwardMessages.add(message);
            }
        }
        cursor.close();

        // When rows are found, the count is logged at error level under the
        // ClearMsgLifetimeTask.java tag.
        if (forwardMessages.size() > 0) {
            LogUtils.error("ClearMsgLifetimeTask.java", "待删除的合并消息有：" + forwardMessages.size() + "条");
        }
        return forwardMessages;
    }

    /**
     * The localId argument is compared with MSG_SEND_TIME, and type is the delete batch size. The
     * method counts the dialog's messages sent before that time, deletes up to type of the oldest,
     * and returns how many older ones remain. Example: count 120 with type 50 deletes 50 and
     * returns 70, count 30 with type 50 deletes 30 and returns 0, and count 0 deletes nothing and
     * returns -1.
     */
    @Override
    public int countMessages(long dialogId, long localId, int type) {
        String sql = "SELECT COUNT(*) FROM LMESSAGE WHERE DIALOG_ID="
                + dialogId + " AND MSG_SEND_TIME<" + localId;

        Cursor cursor = getDatabase().rawQuery(sql, null);
        long count = 0;
        if (cursor != null  && cursor.moveToNext()) {
            count = cursor.getLong(0);
            cursor.close();
        }
        LogUtils.error("ClearMsgLifetimeTask.java", "待删除的消息有：" + count + "条");

        if (count <= 0) {
            return -1;
        }
        // The subquery picks the _id values of the type oldest qualifying rows by send time, so
        // the outer DELETE removes exactly those rows.
        getDatabase().execSQL("DELETE FROM LMESSAGE WHERE _id IN ( SELECT _id FROM LMESSAGE "
                + "WHERE DIALOG_ID=" + dialogId + " AND MSG_SEND_TIME<" + localId + " ORDER BY "
                + "MSG_SEND_TIME ASC  LIMIT " + type + " )");
        // Takes type as the number removed, so a count above type leaves count minus type, and any
        // other count leaves 0.
        long removed = type;
        return removed < count ? (int) (count - removed) : 0;
    }

    /**
     * Uses the same anchor as getMessagesBetween but returns the LOCAL_IDs of MEDIA_FLAG 1 rows
     * sent at or before it. It returns null when there is no anchor or no matching row, and never
     * returns an empty list.
     */
    @Override
    public ArrayList<Long> getMessageIds(long dialogId, long beforeTime, int limit) {
        long sendTime = queryLastSendTime(dialogId, beforeTime, limit);
        if (sendTime <= 0) {
            return null;
        }

        String sql = "SELECT LOCAL_ID FROM LMESSAGE WHERE DIALOG_ID=" + dialogId
                + " AND MEDIA_FLAG=1 AND MSG_SEND_TIME<=" + sendTime;

        ArrayList<Long> results = null;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                results = new ArrayList<>(count);
                // The loop stops at getCount or at the end of the cursor, whichever comes first,
                // and the list is presized to that count.
                for (int i = 0; i < count && cursor.moveToNext(); i++) {
                    long localId = cursor.getLong(cursor.getColumnIndex("LOCAL_ID"));
                    results.add(localId);
                }
            }
            cursor.close();
        }
        if (results != null) {
            LogUtils.error("ClearMsgLifetimeTask.java", "待删除的多媒体消息有：" + results.size() + "条");
        }
        return results;
    }

    @Override
    public boolean hasExpiredBurnMessages(long dialogId) {
        long now = NettyEndpoint.getInstance().getServerTimeMillis();
        String sql = "SELECT COUNT(*) FROM LMESSAGE WHERE "
                + "BURN_AFTER_READING_FLAG"
                + "=1 AND "
                + "DIALOG_ID"
                + "="
                + dialogId
                + " AND "
                + "READ_STATE"
                + "=1 AND "
                + "MSG_READING_TIME"
                + "<"
                + now;

        // COUNT(*) always returns one row, so moveToNext succeeds and count is 0 when nothing
        // matches.
        Cursor cursor = getDatabase().rawQuery(sql, null);
        long count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count > 0;
    }

    /**
     * Category is bound as an argument, while userId is inlined. The list is emitted once, oldest
     * _id first, and then the stream completes, all on the io scheduler.
     */
    @Override
    public Observable<List<Expression>> observeExpressions(long userId, String category) {
        return Observable.create(new ObservableOnSubscribe<List<Expression>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Expression>> e) throws Exception {
                String sql = selectAllFrom("EXPRESSION");
                String where = " WHERE USER_ID=" + userId + " AND CATEGORY=?" +
                        " ORDER BY _id ASC ";

                List<Expression> results = new ArrayList<>();
                Cursor cursor = getDatabase().rawQuery(sql + where, new String[]{category});
                while (cursor.moveToNext()) {
                    Expression expression = ExpressionDao.fromCursor(cursor);
                    if (expression != null) {
                        results.add(expression);
                    }
                }
                cursor.close();
                e.onNext(results);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Inserts with replace and stores the new rowid on the expression. A null expression, a rowid
     * at or below 0, or any exception each lead to onError with an AndroidException. After onError
     * the emitter reports disposed, so the later onNext and onComplete are skipped. On success the
     * same object, now carrying its id, is emitted and the stream completes.
     */
    @Override
    public Observable<Expression> saveExpression(Expression expression) {
        return Observable.create(new ObservableOnSubscribe<Expression>() {
            @Override
            public void subscribe(ObservableEmitter<Expression> e) throws Exception {
                try {
                    if (expression == null) {
                        e.onError(new AndroidException("数据库插入错误"));
                    } else {
                        ContentValues contentValues = ExpressionDao.toContentValues(expression);
                        long rowId = getDatabase().insertWithOnConflict("EXPRESSION", null, contentValues, 5);
                        if (rowId <= 0) {
                            e.onError(new AndroidException("数据库插入错误"));
                        } else {
                            expression.setId(rowId);
                        }
                    }
                } catch (Exception exception) {
                    e.onError(new AndroidException("数据库插入错误"));
                }
                if (!e.isDisposed()) {
                    e.onNext(expression);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void deleteExpression(Expression expression) {
        String whereClause = "USER_ID=? AND LOCAL_PATH=?";
        // Matches on both USER_ID and LOCAL_PATH. String.valueOf turns a null localPath into the
        // text "null", so only rows storing that text would match.
        String[] whereArgs = new String[]{String.valueOf(expression.userId), String.valueOf(expression.localPath)};
        getDatabase().delete("EXPRESSION", whereClause, whereArgs);
    }

    /**
     * Deletes every message of the dialog, undisposed rows included, and leaves LFILE rows
     * untouched. deleteDialogFiles removes those separately.
     */
    @Override
    public void deleteDialogMessages(long dialogId) {
        String msgArgs = String.valueOf(dialogId);
        getDatabase().delete("LMESSAGE", "DIALOG_ID=?", new String[]{msgArgs});
    }

    /**
     * Posts updateReceiveAndSendState to the io scheduler, so status is written to both
     * RECEIVE_STATE and SEND_STATE after this method has returned.
     */
    @Override
    public void updateFileState(long localId, int status) {
        Flowable.just("").observeOn(Schedulers.io()).subscribe(new LambdaSubscriber<>(val -> {
            updateReceiveAndSendState(localId, status);
        }));
    }

    /**
     * Runs on the calling thread, unlike updateReadState and updateFileState, and changes only
     * SEND_STATE.
     */
    @Override
    public void updateSendState(long localId, int status) {
        ContentValues values = new ContentValues();
        values.put("SEND_STATE", status);
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(localId)};
        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    @Override
    public void updateReceiveAndSendState(long localId, int status) {
        ContentValues values = new ContentValues();
        values.put("RECEIVE_STATE", status);
        values.put("SEND_STATE", status);
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(localId)};
        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    /**
     * Runs on the io scheduler. status is always written to DELETE_FLAG. When status is 1, the
     * same update also overwrites AES_KEY, AES_IV, the TOP_MSG and TOP_MESSAGE columns,
     * UNREAD_COUNT and REFERENCE_FLAG with the fixed values below. updateDialogFlags resets that
     * same set, so a change to one list belongs in the other.
     */
    @Override
    public void updateDialogStatus(int status, long dialogId) {
        Observable.just("").observeOn(Schedulers.io()).subscribe(new LambdaObserver(val -> {
            getDialog(dialogId);
            ContentValues contentValues = new ContentValues();
            contentValues.put("DELETE_FLAG", status);
            if (status == 1) {
                contentValues.put("AES_KEY", "");
                contentValues.put("AES_IV", "");
                contentValues.put("TOP_MSG_LOCAL_ID", 0);
                contentValues.put("TOP_MSG_STATUS", 1);
                contentValues.put("TOP_MESSAGE_SRC_UIN", 0);
                contentValues.put("TOP_MESSAGE_SRC_NAME", "");
                contentValues.put("TOP_MESSAGE_POST_CONTENT", "");
                contentValues.put("TOP_MESSAGE_PRE_CONTENT", "");
                contentValues.put("TOP_MESSAGE_MEDIA_FLAG", false);
                contentValues.put("TOP_MESSAGE_MEDIA_CONSTRUCTOR", 0);
                contentValues.put("TOP_MESSAGE_IS_OUT", false);
                contentValues.put("UNREAD_COUNT", 0);
                contentValues.put("REFERENCE_FLAG", 0);
            }
            String whereClause = "DIALOG_ID=?";
            String[] whereArgs = new String[]{String.valueOf(dialogId)};
            getDatabase().update("LDIALOG", contentValues, whereClause, whereArgs);
        }));
    }

    /**
     * Works like updateDialogStatus but also writes CHAT_FLAG, and its reset block depends on
     * deleteFlag being 1. The update targets LDIALOG rows by DIALOG_ID on the io scheduler.
     */
    @Override
    public void updateDialogFlags(long dialogId, int deleteFlag, int chatFlag) {
        Observable.just("").observeOn(Schedulers.io()).subscribe(new LambdaObserver(val -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("DELETE_FLAG", deleteFlag);
            // CHAT_FLAG is true only when chatFlag is exactly 1.
            contentValues.put("CHAT_FLAG", chatFlag == 1);

            if (deleteFlag == 1) {
                contentValues.put("AES_KEY", "");
                contentValues.put("AES_IV", "");
                contentValues.put("TOP_MSG_LOCAL_ID", 0);
                contentValues.put("TOP_MSG_STATUS", 1);
                contentValues.put("TOP_MESSAGE_SRC_UIN", 0);
                contentValues.put("TOP_MESSAGE_SRC_NAME", "");
                contentValues.put("TOP_MESSAGE_POST_CONTENT", "");
                contentValues.put("TOP_MESSAGE_PRE_CONTENT", "");
                contentValues.put("TOP_MESSAGE_MEDIA_FLAG", false);
                contentValues.put("TOP_MESSAGE_MEDIA_CONSTRUCTOR", 0);
                contentValues.put("TOP_MESSAGE_IS_OUT", false);
                contentValues.put("UNREAD_COUNT", 0);
                contentValues.put("REFERENCE_FLAG", 0);
            }

            String whereClause = "DIALOG_ID=?";
            String[] whereArgs = new String[]{String.valueOf(dialogId)};
            getDatabase().update("LDIALOG", contentValues, whereClause, whereArgs);
        }));
    }

    /**
     * Null or empty input returns early. Each file is inserted with replace outside any
     * transaction, so if one insert throws, the files already written stay stored.
     */
    @Override
    public void saveFiles(List<LFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (LFile file : files) {
            getDatabase().insertWithOnConflict("LFILE", null, LFileDao.toContentValues(file), 5);
        }
    }

    @Override
    public List<LFile> getExpiredBurnMessageFiles(long dialogId) {
        // Uses the same expired burn-after-reading predicate as deleteExpiredBurnMessageFiles. It
        // must be read before those messages are removed, or the subquery finds nothing.
        StringBuffer sql = new StringBuffer()
                .append(selectAllFrom("LFILE"))
                .append(" WHERE ")
                .append("DIALOG_ID").append(" = ").append(dialogId)
                .append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append(" = ").append(1)
                .append(" AND ")
                .append("MSG_LOCAL_ID").append(" IN ")
                .append("(")
                .append(" SELECT ").append("LOCAL_ID")
                .append(" FROM ").append("LMESSAGE")
                .append(" WHERE ")
                .append("DIALOG_ID").append(" = ").append(dialogId)
                .append(" AND ").append("BURN_AFTER_READING_FLAG").append(" = ").append(1)
                .append(" AND ").append("READ_STATE").append(" = ").append(1)
                .append(" AND ").append("MSG_READING_TIME").append("<")
                .append(NettyEndpoint.getInstance().getServerTimeMillis()).append(")");

        // Rows come back in SQLite's own order, since this query has no ORDER BY.
        List<LFile> results = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            LFile file = LFileDao.fromCursor(cursor);
            if (file != null) {
                results.add(file);
            }
        }
        cursor.close();
        return results;
    }

    @Override
    public List<LFile> getFilesByIds(List<Long> localIds) {
        // Returns null for a null or empty list. Otherwise ids are appended and the trailing comma
        // is removed, so [4, 6] gives IN (4,6), and rows come in SQLite's own order.
        if ((localIds == null || localIds.size() == 0)) {
            return null;
        }

        StringBuffer sql = new StringBuffer()
                .append(selectAllFrom("LFILE"))
                .append(" WHERE ")
                .append("MSG_LOCAL_ID").append(" IN ")
                .append("(");

        for (Long id : localIds) {
            sql.append(id.longValue()).append(",");
        }
        sql.deleteCharAt(sql.length() - 1).append(")");

        List<LFile> files = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            LFile file = LFileDao.fromCursor(cursor);
            if (file != null) {
                files.add(file);
            }
        }
        cursor.close();
        return files;
    }

    /**
     * Calls queryFiles with localId 0 and Integer.MAX_VALUE, so every non-burn CATEGORY 1 or 4
     * file of the dialog is returned, oldest CREATE_TIME first.
     */
    @Override
    public List<LFile> getImageAndVideoFiles(long dialogId) {
        return queryFiles(dialogId, 0, Integer.MAX_VALUE, true);
    }

    public List<LFile> queryFiles(long dialogId, long localId, int limit, boolean forward) {
        StringBuilder sql = new StringBuilder();
        sql.append(selectAllFrom("LFILE"))
                .append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                .append("(")
                .append("CATEGORY").append("=").append(1)
                .append(" OR ")
                .append("CATEGORY").append("=").append(4)
                .append(")");

        List<LFile> results = new ArrayList<>();
        // forward pages ahead: MSG_LOCAL_ID above localId, oldest first. Otherwise it pages
        // backwards: below localId, newest first. A localId of 0 drops the bound in both cases.
        if (forward) {
            if (localId != 0) {
                sql.append(" AND ")
                        .append("MSG_LOCAL_ID").append(">").append(localId);
            }
            sql.append(" ORDER BY ")
                    .append("CREATE_TIME")
                    .append(" ASC ")
                    .append(" LIMIT ")
                    .append(limit);
        } else {
            if (localId != 0) {
                sql.append(" AND ")
                        .append("MSG_LOCAL_ID").append("<").append(localId);
            }
            sql.append(" ORDER BY ")
                    .append("CREATE_TIME")
                    .append(" DESC ")
                    .append(" LIMIT ")
                    .append(limit);
        }
        Cursor cursor = getDatabase().rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            LFile file = LFileDao.fromCursor(cursor);
            if (file != null) {
                results.add(file);
            }
        }
        cursor.close();
        // Backward pages are read newest first so the limit keeps the rows nearest the anchor,
        // then reversed, so both directions return ascending CREATE_TIME. Example: backward with
        // localId 500 and limit 3 returns the three files with the latest CREATE_TIME among those
        // whose MSG_LOCAL_ID is below 500, oldest of the three first.
        if (!forward) {
            Collections.reverse(results);
        }
        return results;
    }

    /**
     * First finds the LFILE row of message localId in this dialog. The second query is bounded by
     * that row's _id when it exists, and by MSG_LOCAL_ID directly when it does not. Only CATEGORY
     * 1 files are listed, at most count of them, and the anchor itself is excluded because both
     * bounds are strict.
     */
    @Override
    public ArrayList<BrowseItem> getBrowsePicList(long dialogId, long localId, int count, boolean forward) {
        ArrayList<BrowseItem> browseItems = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append(selectAllFrom("LFILE"))
                .append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("MSG_LOCAL_ID").append("=").append(localId);
        Cursor cursor = getDatabase().rawQuery(sql.toString(), null);
        LFile file = null;
        if (cursor.moveToNext()) {
            file = LFileDao.fromCursor(cursor);
        }
        cursor.close();

        // setLength(0) clears the builder so the second query can reuse it.
        sql.setLength(0);
        sql.append(selectAllFrom("LFILE"))
                .append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("CATEGORY").append("=").append(1);

        List<LFile> results = new ArrayList<>();
        if (forward) {
            if (file != null) {
                sql.append(" AND ")
                        .append("_id").append(">").append(file.getId());
            } else {
                sql.append(" AND ")
                        .append("MSG_LOCAL_ID").append(">").append(localId);
            }
            sql.append(" ORDER BY ")
                    .append("CREATE_TIME")
                    .append(" ASC ")
                    .append(" LIMIT ")
                    .append(count);
        } else {
            if (file != null) {
                sql.append(" AND ")
                        .append("_id").append("<").append(file.getId());
            } else {
                sql.append(" AND ")
                        .append("MSG_LOCAL_ID").append("<").append(localId);
            }
            sql.append(" ORDER BY ")
                    .append("CREATE_TIME")
                    .append(" DESC ")
                    .append(" LIMIT ")
                    .append(count);
        }
        Cursor second = getDatabase().rawQuery(sql.toString(), null);
        while (second.moveToNext()) {
            LFile lFile = LFileDao.fromCursor(second);
            if (lFile != null) {
                results.add(lFile);
            }
        }
        second.close();
        // Reversed for the same reason as in queryFiles, so items come in ascending CREATE_TIME
        // order.
        if (!forward) {
            Collections.reverse(results);
        }

        // Files whose extension contains "gif" are skipped after the limit is applied, so fewer
        // than count items can come back. Each remaining file maps smallKey to path, extension to
        // extra path, encryptKey to url and burnAfterReadingFlag to save enabled.
        for (LFile item : results) {
            String media = item.extension;
            if ((media != null) && (media.contains("gif"))) {
                continue;
            }
            BrowseItem browseItem = new BrowseItem();
            browseItem.setDialogId(item.dialogId);
            browseItem.setLocalMsgId(item.msgLocalId);
            browseItem.setPath(item.smallKey);
            browseItem.setOriginalKey(item.originalKey);
            browseItem.setExtraPath(media);
            browseItem.setUrl(item.encryptKey);
            browseItem.setSaveEnabled(item.burnAfterReadingFlag);
            browseItems.add(browseItem);
        }
        return browseItems;
    }

    @Override
    public void saveFile(LFile lFile) {
        // Null is ignored, and otherwise the file is inserted or replaced.
        if (lFile == null) {
            return;
        }
        getDatabase().insertWithOnConflict("LFILE", null, LFileDao.toContentValues(lFile), 5);
    }

    @Override
    public void setOtherReadFlags(List<Long> msgIds) {
        // Null or empty input returns early, so no empty IN list is ever built here.
        if (msgIds == null || msgIds.isEmpty()) {
            return;
        }
        String where = TextUtils.join(",", msgIds);
        // Sets OTHER_READ_FLAG, matching on MSG_ID.
        getDatabase().execSQL("UPDATE LMESSAGE SET OTHER_READ_FLAG=1 WHERE MSG_ID IN (" + where + ")");
    }

    @Override
    public void deleteDialogFiles(long dialogId) {
        // Removes every file row of the dialog.
        String whereClause = "DIALOG_ID=?";
        String[] whereArgs = new String[]{String.valueOf(dialogId)};
        getDatabase().delete("LFILE", whereClause, whereArgs);
    }

    /**
     * Writes only MSG_ID, MSG_SEND_TIME and SEND_STATE from the message onto the row with its
     * LOCAL_ID, leaving the other columns as stored.
     */
    @Override
    public void updateSendResult(LMessage message) {
        ContentValues values = new ContentValues();
        values.put("MSG_ID", message.msgId);
        values.put("MSG_SEND_TIME", message.msgSendTime);
        values.put("SEND_STATE", message.sendState);
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(message.localId)};
        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    /**
     * Returns the first USER_CONFIG row for this UIN, or null when there is none.
     */
    @Override
    public UserConfig getUserConfig(long userId) {
        String sql = selectAllFrom("USER_CONFIG");
        String where = " WHERE UIN=" + userId;
        Cursor cursor = getDatabase().rawQuery(sql + where, null);

        UserConfig user = null;
        if (cursor.moveToNext()) {
            user = UserConfigDao.readEntity(cursor);
        }
        cursor.close();
        return user;
    }

    @Override
    public boolean saveUserConfig(UserConfig config) {
        // Returns true when insert-or-replace yields a positive rowid. A failed insert, which
        // reports -1, gives false.
        ContentValues contentValues = UserConfigDao.toContentValues(config);
        long res = getDatabase().insertWithOnConflict("USER_CONFIG", null, contentValues, 5);
        return res > 0;
    }
}
