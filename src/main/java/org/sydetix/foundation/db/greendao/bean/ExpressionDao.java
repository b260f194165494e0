/*
 * Maps Expression objects to the EXPRESSION table using greenDAO. It creates and drops the table
 * with a USER_ID index. It binds an entity's ten fields to statement parameters 1 to 10, and reads
 * them back from cursor columns offset+0 to offset+9. The same column order is repeated in
 * createTable, both bindValues overloads, both readEntity overloads and the Properties indices, so
 * a change to one must be made in all of them. Entities that are loaded or inserted are attached
 * to the session passed in, which gives them working active methods.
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
 * DAO for table "EXPRESSION".
 */
public class ExpressionDao extends AbstractDao<Expression, Long> {

    /**
     * Expression.update also uses this name on its WCDB path, so both paths address the same
     * table.
     */
    public static final String TABLENAME = "EXPRESSION";
    /**
     * Stays null when the one-argument constructor is used. Entities attached then get a null
     * session and cannot use their active methods.
     */
    private DaoSession daoSession;


    public ExpressionDao(DaoConfig config) {
        super(config);
    }

    public ExpressionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the prefix is "IF NOT EXISTS ", otherwise "". The same prefix also
        // guards the index below, so repeated calls with true do not fail on existing objects.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // `_id` is the SQLite rowid alias with AUTOINCREMENT, so new ids keep rising and are not
        // reused after deletes. The NOT NULL columns are the two fields with primitive types.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"CATEGORY\" TEXT," + // 2: category
                "\"URL\" TEXT," + // 3: url
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"THUMBNAIL_URL\" TEXT," + // 5: thumbnailUrl
                "\"THUMBNAIL_PATH\" TEXT," + // 6: thumbnailPath
                "\"MD5\" TEXT," + // 7: md5
                "\"ENCRYPT_KEY\" TEXT," + // 8: encryptKey
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL );"); // 9: isRecordEncrypt
        // The index on USER_ID serves lookups of one user's expressions.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXPRESSION_USER_ID ON \"EXPRESSION\"" +
                " (\"USER_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(Expression entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(Expression entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Expression entity) {
        // The entity must not be null. It counts as stored once its id is set.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0. A NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Expression entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Expression entity) {
        // Statements are reused between entities. Clearing the bindings first lets any parameter
        // skipped below bind as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(3, category);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(6, thumbnailUrl);
        }

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(7, thumbnailPath);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }

        String encryptKey = entity.getEncryptKey();
        if (encryptKey != null) {
            stmt.bindString(9, encryptKey);
        }
        // The boolean is stored as 1 or 0 to fit the INTEGER NOT NULL column.
        stmt.bindLong(10, entity.getIsRecordEncrypt() ? 1L : 0L);
    }

    @Override
    public Expression readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider cursor. Column
        // offset+0 is always the id.
        Expression entity = new Expression(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),   // id
                cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),        // category
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),        // url
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),        // localPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),        // thumbnailUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),        // thumbnailPath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),        // md5
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),        // encryptKey
                cursor.getShort(offset + 9) != 0     // isRecordEncrypt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Expression entity, int offset) {
        // Refills an existing instance in place, as refresh does. NULL text columns become null,
        // not "".
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnailUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnailPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEncryptKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero value reads as true, so a stored 1 becomes true.
        entity.setIsRecordEncrypt(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Expression entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(3, category);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(6, thumbnailUrl);
        }

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(7, thumbnailPath);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }

        String encryptKey = entity.getEncryptKey();
        if (encryptKey != null) {
            stmt.bindString(9, encryptKey);
        }
        stmt.bindLong(10, entity.getIsRecordEncrypt() ? 1L : 0L);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property's ordinal equals its column index and its offset in readEntity. They let
     * queries name columns without raw strings. Only Id is flagged as the primary key, mapped to
     * `_id`.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Category = new Property(2, String.class, "category", false, "CATEGORY");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ThumbnailUrl = new Property(5, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ThumbnailPath = new Property(6, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Md5 = new Property(7, String.class, "md5", false, "MD5");
        public final static Property EncryptKey = new Property(8, String.class, "encryptKey", false, "ENCRYPT_KEY");
        public final static Property IsRecordEncrypt = new Property(9, boolean.class, "isRecordEncrypt", false, "IS_RECORD_ENCRYPT");
    }

}
