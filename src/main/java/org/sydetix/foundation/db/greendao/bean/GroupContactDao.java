/*
 * Maps GroupContact objects to rows of the GROUP_CONTACT SQLite table through greenDAO's
 * AbstractDao, with the nullable Long id as primary key. createTable and dropTable manage the
 * schema, and the two bindValues overloads write an entity's fields into insert or update
 * statements in column order. readKey and both readEntity methods turn a cursor row back into a
 * key or an entity. After an insert, the generated row id is copied into the entity, and every
 * attached entity is handed the DaoSession this DAO was built with.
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
 * DAO for table "GROUP_CONTACT".
*/
public class GroupContactDao extends AbstractDao<GroupContact, Long> {

    public static final String TABLENAME = "GROUP_CONTACT";

    /**
     * Properties of entity GroupContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, so it must match the position used by
         * createTable, bindValues (ordinal + 1) and readEntity (offset + ordinal); reordering one
         * without the others misreads columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property GroupTitle = new Property(2, String.class, "groupTitle", false, "GROUP_TITLE");
        public final static Property TotalMemberNumber = new Property(3, int.class, "totalMemberNumber", false, "TOTAL_MEMBER_NUMBER");
        public final static Property SmallAvatarUrl = new Property(4, String.class, "smallAvatarUrl", false, "SMALL_AVATAR_URL");
        public final static Property SmallAvatarUrlListJson = new Property(5, String.class, "smallAvatarUrlListJson", false, "SMALL_AVATAR_URL_LIST_JSON");
        public final static Property IsRecordEncrypt = new Property(6, boolean.class, "isRecordEncrypt", false, "IS_RECORD_ENCRYPT");
    }

    /**
     * Stays null when the single-argument constructor is used, in which case attachEntity hands
     * entities a null session.
     */
    private DaoSession daoSession;


    public GroupContactDao(DaoConfig config) {
        super(config);
    }
    
    public GroupContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index below, so with ifNotExists both statements are
        // skipped on an existing schema instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"GROUP_TITLE\" TEXT," + // 2: groupTitle
                "\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," + // 3: totalMemberNumber
                "\"SMALL_AVATAR_URL\" TEXT," + // 4: smallAvatarUrl
                "\"SMALL_AVATAR_URL_LIST_JSON\" TEXT," + // 5: smallAvatarUrlListJson
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL );"); // 6: isRecordEncrypt
        // The unique index allows at most one row per GROUP_ID, so inserting a second contact for
        // the same group fails with a constraint error instead of adding a duplicate.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_CONTACT_GROUP_ID ON \"GROUP_CONTACT\"" +
                " (\"GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the table's indexes along with it, so IDX_GROUP_CONTACT_GROUP_ID needs no
        // separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupContact entity) {
        // Clearing first matters because greenDAO reuses statements: a null field is simply not
        // bound, and without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the column ordinal; a null id leaves _id unbound
        // so AUTOINCREMENT assigns it.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
 
        String groupTitle = entity.getGroupTitle();
        if (groupTitle != null) {
            stmt.bindString(3, groupTitle);
        }
        stmt.bindLong(4, entity.getTotalMemberNumber());
 
        String smallAvatarUrl = entity.getSmallAvatarUrl();
        if (smallAvatarUrl != null) {
            stmt.bindString(5, smallAvatarUrl);
        }
 
        String smallAvatarUrlListJson = entity.getSmallAvatarUrlListJson();
        if (smallAvatarUrlListJson != null) {
            stmt.bindString(6, smallAvatarUrlListJson);
        }
        // The boolean is stored as 1 or 0 in the INTEGER column; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(7, entity.getIsRecordEncrypt() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupContact entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
 
        String groupTitle = entity.getGroupTitle();
        if (groupTitle != null) {
            stmt.bindString(3, groupTitle);
        }
        stmt.bindLong(4, entity.getTotalMemberNumber());
 
        String smallAvatarUrl = entity.getSmallAvatarUrl();
        if (smallAvatarUrl != null) {
            stmt.bindString(5, smallAvatarUrl);
        }
 
        String smallAvatarUrlListJson = entity.getSmallAvatarUrlListJson();
        if (smallAvatarUrlListJson != null) {
            stmt.bindString(6, smallAvatarUrlListJson);
        }
        stmt.bindLong(7, entity.getIsRecordEncrypt() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row at offset, e.g. offset 3 reads column 3; a NULL _id
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupContact readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so with offset 0 groupTitle comes from column 2;
        // NOT NULL columns are read without a null check, and only nullable ones map NULL to null.
        GroupContact entity = new GroupContact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupTitle
            cursor.getInt(offset + 3), // totalMemberNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // smallAvatarUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // smallAvatarUrlListJson
            cursor.getShort(offset + 6) != 0 // isRecordEncrypt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupContact entity, int offset) {
        // Overwrites every field of an existing entity from the row, which lets refresh reuse the
        // same object instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setGroupTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalMemberNumber(cursor.getInt(offset + 3));
        entity.setSmallAvatarUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSmallAvatarUrlListJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRecordEncrypt(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupContact entity, long rowId) {
        // The SQLite row id becomes the entity's id, so after insert the object carries the _id
        // chosen by AUTOINCREMENT.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupContact entity) {
        // Unlike hasKey below, this tolerates a null entity and returns a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(GroupContact entity) {
        // Throws on a null entity; a false result means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO's update path rewrite an existing row by its key.
        return true;
    }
    
    @Override
    protected final void attachEntity(GroupContact entity) {
        // The superclass handles the identity-scope attach; the session is then handed to the
        // entity so its own delete, refresh and update calls can reach a DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
