/*
 * Maps RecentExpression entities to the RECENT_EXPRESSION table for greenDAO: the static methods
 * create or drop the table and its USER_ID index, bindValues writes an entity into an insert or
 * update statement, and readKey and readEntity rebuild one from a cursor row. Column order is
 * shared by the Properties ordinals, the bind positions and the cursor offsets, so these must
 * change together. After an insert the generated row id is written back into the entity. Entities
 * loaded or inserted through this DAO receive the session this DAO was built with.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECENT_EXPRESSION".
 */
public class RecentExpressionDao extends AbstractDao<RecentExpression, Long> {

    public static final String TABLENAME = "RECENT_EXPRESSION";

    /**
     * Properties of entity RecentExpression.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the offsets readKey and readEntity add to the cursor start, and the
         * same order as bind positions 1 to 3 in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property EmojiText = new Property(2, String.class, "emojiText", false, "EMOJI_TEXT");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null to every
     * entity it attaches.
     */
    private DaoSession daoSession;


    public RecentExpressionDao(DaoConfig config) {
        super(config);
    }

    public RecentExpressionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so calling this again with true
        // succeeds.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EMOJI_TEXT is unique across the whole table, not per user: inserting a second row with
        // the same text fails the constraint even for another USER_ID, while SQLite lets several
        // rows hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_EXPRESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"EMOJI_TEXT\" TEXT UNIQUE );"); // 2: emojiText
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECENT_EXPRESSION_USER_ID" +
                " ON \"RECENT_EXPRESSION\"" +
                " (\"USER_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_EXPRESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentExpression entity) {
        // The compiled statement is reused, so clearing first makes a null id or emojiText go in
        // as NULL instead of the previous entity's value; a NULL id lets SQLite assign the next
        // row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is a primitive and is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getUserId());

        String emojiText = entity.getEmojiText();
        if (emojiText != null) {
            stmt.bindString(3, emojiText);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentExpression entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String emojiText = entity.getEmojiText();
        if (emojiText != null) {
            stmt.bindString(3, emojiText);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RecentExpression readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads _id from column 0, USER_ID from 1 and EMOJI_TEXT from 2; userId
        // needs no null check because the column is NOT NULL.
        RecentExpression entity = new RecentExpression( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // emojiText
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RecentExpression entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setEmojiText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RecentExpression entity, long rowId) {
        // Copying the new row id into the entity lets later update, delete and hasKey calls find
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RecentExpression entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final void attachEntity(RecentExpression entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecentExpression entity) {
        // greenDAO's save uses this to choose update for an entity with an id and insert for one
        // without.
        return entity.getId() != null;
    }

}
