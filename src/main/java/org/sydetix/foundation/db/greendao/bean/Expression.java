/*
 * Holds one row of the EXPRESSION table, which records a user's emoticon with its remote URLs,
 * local file paths, md5 and encryption settings. It can also be passed between Android components
 * as a Parcelable. ExpressionDao fills instances through the full constructor or the setters, and
 * reads them back through the getters. It also attaches a session through __setDaoSession, which
 * gives delete, refresh and update their DAO. update goes straight to the database by `_id` when
 * DatabaseManager reports WCDB as enabled. Equality is decided by md5, or by localPath when either
 * md5 is empty.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;

/**
 * 表情实体类，用来缓存本地表情，封装表情Url对应本地路径
 */
/**
 * Entity mapped to table "EXPRESSION".
 */
public class Expression implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Expression> CREATOR = new Parcelable.Creator<Expression>() {
        @Override
        public Expression createFromParcel(Parcel source) {
            return new Expression(source);
        }

        @Override
        public Expression[] newArray(int size) {
            return new Expression[size];
        }
    };
    /**
     * resouceId and flag have no table column. They survive only through the parcel, not through
     * the database.
     */
    public int resouceId;
    public int flag;
    /**
     * Stays null until the row is inserted. ExpressionDao.updateKeyAfterInsert then sets it to the
     * new row id.
     */
    private Long id;
    /**
     * Not-null value.
     */
    public long userId;
    public String category = "";  //记录表情所属系列名
    public String url = ""; // 表情原图 URL
    public String localPath = ""; // 表情原图存储本地地址
    public String thumbnailUrl = ""; // 表情动图 URL
    public String thumbnailPath = ""; // 表情动图存储本地地址
    public String md5 = "";
    public String encryptKey;
    public boolean isRecordEncrypt;
    /**
     * Session and DAO are transient and are not written to the parcel, so a copy read from a
     * parcel starts detached.
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient ExpressionDao myDao;

    /**
     * ExpressionDao.readEntity calls this. Any string argument may be null when its column is
     * NULL, which replaces the "" field defaults.
     */
    public Expression(Long id, long userId, String category, String url, String localPath,
                      String thumbnailUrl, String thumbnailPath, String md5,
                      String encryptKey, boolean isRecordEncrypt) {
        this.id = id;
        this.userId = userId;
        this.category = category;
        this.url = url;
        this.localPath = localPath;
        this.thumbnailUrl = thumbnailUrl;
        this.thumbnailPath = thumbnailPath;
        this.md5 = md5;
        this.encryptKey = encryptKey;
        this.isRecordEncrypt = isRecordEncrypt;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. delete and refresh then throw, and so does update when
        // WCDB is off.
        myDao = daoSession != null ? daoSession.getExpressionDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // The field is copied into a local once, so the null check and the call below see the same
        // reference.
        AbstractDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public boolean equals(Object o) {
        // Example: if both md5 values are "a", the result is true whatever the paths. If they are
        // "a" and "b", it is false and localPath is not consulted. If either md5 is empty, two
        // equal non-empty localPaths give true. An entity with both md5 and localPath empty equals
        // nothing, not even itself.
        boolean b = false;
        if (o instanceof Expression) {
            Expression other = (Expression) o;
            if (!TextUtils.isEmpty(md5)
                    && !TextUtils.isEmpty(other.md5)) {
                b = md5.equals(other.md5);
            } else if (!TextUtils.isEmpty(localPath)
                    && !TextUtils.isEmpty(other.localPath)
                    && localPath.equals(other.localPath)) {
                b = true;
            }
        }
        return b;
    }

    public String getCategory() {
        return category;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsRecordEncrypt() {
        return isRecordEncrypt;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMd5() {
        return md5;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Reloads this entity's fields from its row by key. It requires an attached entity, just
        // as delete does.
        AbstractDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Updates through WCDB when it is enabled, otherwise a convenient call for
     * {@link AbstractDao#update(Object)}; then the entity must be attached to an entity context.
     */
    public void update() {
        // The WCDB branch needs no attached DAO. It matches the row on `_id`, using the id
        // converted to text, so the entity must already carry its row id.
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            String id = String.valueOf(this.id);
            String[] whereArgs = {id};
            // The table name is shared with the greenDAO DAO, so both branches write the same
            // table.
            DatabaseManager.getInstance().getDatabase()
                    .update(ExpressionDao.TABLENAME, org.sydetix.foundation.db.wcdb.dao.ExpressionDao.toContentValues(this), "_id=?", whereArgs);
        } else {
            AbstractDao myDao = this.myDao;
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field. Moving one line on only one side shifts every later value.
        dest.writeLong(this.userId);
        dest.writeString(this.category);
        dest.writeString(this.url);
        dest.writeString(this.localPath);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.md5);
        dest.writeString(this.encryptKey);
        // The boolean travels as one byte, 1 for true and 0 for false, and is read back as nonzero
        // means true.
        dest.writeByte(this.isRecordEncrypt ? (byte) 1 : (byte) 0);
        dest.writeInt(this.flag);
        dest.writeInt(this.resouceId);
        // The id is written with writeValue because it may be null, which writeLong cannot carry.
        dest.writeValue(this.id);
    }

    /**
     * Leaves the strings at "", the id null and the numbers zero. The caller sets the fields
     * afterwards.
     */
    public Expression() {
    }

    protected Expression(Parcel in) {
        this.userId = in.readLong();
        this.category = in.readString();
        this.url = in.readString();
        this.localPath = in.readString();
        this.thumbnailUrl = in.readString();
        this.thumbnailPath = in.readString();
        this.md5 = in.readString();
        this.encryptKey = in.readString();
        this.isRecordEncrypt = in.readByte() != 0;
        this.flag = in.readInt();
        this.resouceId = in.readInt();
        // readValue restores a boxed Long, or null when a null id was written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

}
