/*
 * Maps LFile onto the LFILE table for greenDAO. The static methods create and drop the table, and
 * Properties lists each column with an ordinal from 0 to 9. That same ordinal is the cursor offset
 * used in readEntity, and one less than the parameter position used in bindValues. Inserts bind
 * values through bindValues, copy the new row id back through updateKeyAfterInsert, and
 * attachEntity gives the entity the session so it can call update, delete and refresh on itself.
 * The key is the nullable Long id in the _id column.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LFileDao extends AbstractDao<LFile, Long> {

    /**
     * LFile.update's WCDB path also writes to a table with this name.
     */
    public static final String TABLENAME = "LFILE";

    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the CREATE TABLE and the CREATE UNIQUE INDEX
        // statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on MSG_LOCAL_ID means at most one row per message local id. Inserting a
        // second row with the same value fails with a constraint error.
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
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LFILE_MSG_LOCAL_ID ON \"LFILE\"" +
                " (\"MSG_LOCAL_ID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named here; SQLite removes its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LFILE\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity LFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column's position in a cursor row, and the true flag marks _id as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgLocalId = new Property(1, long.class, "msgLocalId", false, "MSG_LOCAL_ID");
        public final static Property DialogId = new Property(2, long.class, "dialogId", false, "DIALOG_ID");
        public final static Property Category = new Property(3, byte.class, "category", false, "CATEGORY");
        public final static Property SmallKey = new Property(4, String.class, "smallKey", false, "SMALL_KEY");
        public final static Property OriginalKey = new Property(5, String.class, "originalKey", false, "ORIGINAL_KEY");
        public final static Property Extension = new Property(6, String.class, "extension", false, "EXTENSION");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EncryptKey = new Property(8, String.class, "encryptKey", false, "ENCRYPT_KEY");
        /**
         * Declared boolean but stored as INTEGER, converted by bindValues and readEntity.
         */
        public final static Property BurnAfterReadingFlag = new Property(9, boolean.class, "burnAfterReadingFlag", false, "BURN_AFTER_READING_FLAG");
    }

    /**
     * Stays null when the one-argument constructor is used. In that case attachEntity passes null
     * on and entities stay detached.
     */
    private DaoSession daoSession;


    public LFileDao(DaoConfig config) {
        super(config);
    }

    public LFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LFile entity) {
        // The statement is reused across entities, so old bindings are cleared first. Each null
        // field is then left unbound, which SQLite treats as NULL, so a null id lets AUTOINCREMENT
        // choose a new row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgLocalId());
        stmt.bindLong(3, entity.getDialogId());
        // The byte widens to a long, keeping its sign, so -1 is stored as -1.
        stmt.bindLong(4, entity.getCategory());

        String smallKey = entity.getSmallKey();
        if (smallKey != null) {
            stmt.bindString(5, smallKey);
        }

        String originalKey = entity.getOriginalKey();
        if (originalKey != null) {
            stmt.bindString(6, originalKey);
        }

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
        stmt.bindLong(8, entity.getCreateTime());

        String encryptKey = entity.getEncryptKey();
        if (encryptKey != null) {
            stmt.bindString(9, encryptKey);
        }
        // The flag is written as 1 for true and 0 for false, matching the != 0 test in readEntity.
        stmt.bindLong(10, entity.getBurnAfterReadingFlag() ? 1L : 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LFile entity) {
        // Same bindings as the DatabaseStatement overload for the Android SQLiteStatement type;
        // the two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgLocalId());
        stmt.bindLong(3, entity.getDialogId());
        stmt.bindLong(4, entity.getCategory());

        String smallKey = entity.getSmallKey();
        if (smallKey != null) {
            stmt.bindString(5, smallKey);
        }

        String originalKey = entity.getOriginalKey();
        if (originalKey != null) {
            stmt.bindString(6, originalKey);
        }

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
        stmt.bindLong(8, entity.getCreateTime());

        String encryptKey = entity.getEncryptKey();
        if (encryptKey != null) {
            stmt.bindString(9, encryptKey);
        }
        stmt.bindLong(10, entity.getBurnAfterReadingFlag() ? 1L : 0L);
    }

    @Override
    protected final void attachEntity(LFile entity) {
        super.attachEntity(entity);
        // This is what lets the entity's own update, delete and refresh calls reach this DAO.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so offset + 0 is _id. A
        // NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LFile readEntity(Cursor cursor, int offset) {
        // Columns are read by offset in the same order the constructor takes its parameters.
        LFile entity = new LFile( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // msgLocalId
                cursor.getLong(offset + 2), // dialogId
                (byte) cursor.getShort(offset + 3), // category
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // smallKey
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originalKey
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extension
                cursor.getLong(offset + 7), // createTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // encryptKey
                cursor.getShort(offset + 9) != 0 // burnAfterReadingFlag
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LFile entity, int offset) {
        // Fills an existing instance in place instead of building a new one, using the same
        // offsets and conversions as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgLocalId(cursor.getLong(offset + 1));
        entity.setDialogId(cursor.getLong(offset + 2));
        entity.setCategory((byte) cursor.getShort(offset + 3));
        entity.setSmallKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginalKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtension(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setEncryptKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBurnAfterReadingFlag(cursor.getShort(offset + 9) != 0);
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(LFile entity, long rowId) {
        // Copies the row id produced by the insert into the entity, so later update or delete
        // calls find this row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(LFile entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(LFile entity) {
        // True only once an id is set, either by an insert or by reading the row from the
        // database.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that LFile rows may be changed after they are loaded.
        return true;
    }
    
}
