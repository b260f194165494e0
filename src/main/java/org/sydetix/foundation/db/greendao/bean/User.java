/*
 * Holds a contact's profile, stored through greenDAO and passed between Android components as a
 * Parcel. Identity is the uin alone: equals and hashCode ignore every other field. refresh and
 * delete need a DAO session set through __setDaoSession, while update writes through a separate
 * database path when DatabaseManager reports it enabled and through greenDAO otherwise. attach
 * copies another user's profile into this object without touching its id or session.
 * getSortPinyinName and getAliasMobileList derive values from alias, nickName and aliasMobile on
 * each call.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;

import org.sydetix.foundation.database.DatabaseManager;
import org.sydetix.foundation.event.PinyinConverter;

public class User implements Parcelable {
    /**
     * greenDAO row key; it takes no part in equals, hashCode, the Parcel format or attach.
     */
    private Long id;
    public long uin;
    public String nickName;
    public String langCode;
    public String phone;
    public String smallAvatarUrl;
    public String originalAvatarUrl;
    public String email;
    public String qrcodeString;
    public byte gender;
    public byte contactStatus;
    public String alias;
    public boolean isBlock;
    public boolean isMatch; /*是否匹配通讯录*/
    public String numberInPhoneBook;
    public boolean isRecordEncrypt;
    /**
     * phones and displayName are not set by the greenDAO constructor below, so there they keep
     * these starting values; reading from a Parcel replaces both.
     */
    public ArrayList<String> phones = new ArrayList<>();
    public String displayName = "";
    public String aliasMobile; /* 个人备注的手机号 */
    public String aliasDesp; /* 个人备注的说明 */
    public String userName = ""; /*用户账号名 */

    /**
     * Both are transient so Java serialization skips them; they are set only through
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient UserDao myDao;

    /**
     * Must read in the order writeToParcel writes. Neither id nor the session travels, so a user
     * rebuilt here has a null id and is detached until a session is set.
     */
    protected User(Parcel in) {
        uin = in.readLong();
        nickName = in.readString();
        langCode = in.readString();
        phone = in.readString();
        smallAvatarUrl = in.readString();
        originalAvatarUrl = in.readString();
        email = in.readString();
        qrcodeString = in.readString();
        gender = in.readByte();
        contactStatus = in.readByte();
        alias = in.readString();
        isBlock = in.readByte() != 0;
        isMatch = in.readByte() != 0;
        numberInPhoneBook = in.readString();
        isRecordEncrypt = in.readByte() != 0;
        // If a null list was written, this yields null instead of an empty list.
        phones = in.createStringArrayList();
        displayName = in.readString();
        aliasMobile = in.readString();
        aliasDesp = in.readString();
        userName = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Only uin is compared, so two objects with different ids or names but the same uin count
        // as equal in sets and maps.
        if (obj instanceof User) {
            User lhr = (User) obj;
            return lhr.uin == uin;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uin into 32 bits: for uin 0x100000002 the high word 1 XOR the low word
        // 2 gives 3.
        return (int) (uin ^ (uin >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uin);
        dest.writeString(nickName);
        dest.writeString(langCode);
        dest.writeString(phone);
        dest.writeString(smallAvatarUrl);
        dest.writeString(originalAvatarUrl);
        dest.writeString(email);
        dest.writeString(qrcodeString);
        dest.writeByte(gender);
        dest.writeByte(contactStatus);
        dest.writeString(alias);
        dest.writeByte((byte)(isBlock ? 1 : 0));
        dest.writeByte((byte)(isMatch ? 1 : 0));
        dest.writeString(numberInPhoneBook);
        dest.writeByte((byte)(isRecordEncrypt ? 1 : 0));
        dest.writeStringList(phones);
        dest.writeString(displayName);
        dest.writeString(aliasMobile);
        dest.writeString(aliasDesp);
        dest.writeString(userName);
    }

    /**
     * Copies the uin and profile fields, but leaves id, session, phones, displayName, aliasMobile
     * and aliasDesp as they were; the copied strings are the same instances, not copies.
     */
    public void attach(User user) {
        this.uin = user.uin;
        this.nickName = user.nickName;
        this.langCode = user.langCode;
        this.phone = user.phone;
        this.smallAvatarUrl = user.smallAvatarUrl;
        this.originalAvatarUrl = user.originalAvatarUrl;
        this.email = user.email;
        this.qrcodeString = user.qrcodeString;
        this.gender = user.gender;
        this.contactStatus = user.contactStatus;
        this.alias = user.alias;
        this.isBlock = user.isBlock;
        this.isMatch = user.isMatch;
        this.numberInPhoneBook = user.numberInPhoneBook;
        this.isRecordEncrypt = user.isRecordEncrypt;
        this.userName = user.userName;
    }

    public String getSortPinyinName() {
        // A non-empty alias wins: alias "" with nickName "Li" converts "Li", and if both are empty
        // the result is "".
        String name = TextUtils.isEmpty(alias) ? nickName : alias;
        name = (TextUtils.isEmpty(name) ? "" : PinyinConverter.toPinyin(name)).trim();
        return name;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Also resolves the user DAO from the session; passing null detaches the entity, and
        // refresh and delete then throw.
        myDao = daoSession != null ? daoSession.getUserDao() : null;
    }

    /**
     * Convenient call for refresh().
     */
    public void refresh() {
        // refresh reloads this entity from greenDAO and fails fast when no session is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for update().
     */
    public void update() {
        // Here the row is matched on the UIN column, not on id, and no DAO session is needed; the
        // column values come from the other UserDao's toContentValues.
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            String[] args = {String.valueOf(uin)};
            DatabaseManager.getInstance().getDatabase().update("USER",
                    org.sydetix.foundation.db.wcdb.dao.UserDao.toContentValues(this), "UIN=?", args);
        } else {
            // The greenDAO path needs an attached session and updates the row by id.
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    /**
     * Convenient call for delete().
     */
    public void delete() {
        // delete always goes through greenDAO, even when the other database path is enabled.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Sets every persisted field; phones and displayName keep their field initializers.
     */
    public User(Long id, long uin, String nickName, String langCode, String phone, String smallAvatarUrl,
            String originalAvatarUrl, String email, String qrcodeString, byte gender, byte contactStatus,
            String alias, boolean isBlock, boolean isMatch, String numberInPhoneBook, boolean isRecordEncrypt,
            String aliasMobile, String aliasDesp, String userName) {
        this.id = id;
        this.uin = uin;
        this.nickName = nickName;
        this.langCode = langCode;
        this.phone = phone;
        this.smallAvatarUrl = smallAvatarUrl;
        this.originalAvatarUrl = originalAvatarUrl;
        this.email = email;
        this.qrcodeString = qrcodeString;
        this.gender = gender;
        this.contactStatus = contactStatus;
        this.alias = alias;
        this.isBlock = isBlock;
        this.isMatch = isMatch;
        this.numberInPhoneBook = numberInPhoneBook;
        this.isRecordEncrypt = isRecordEncrypt;
        this.aliasMobile = aliasMobile;
        this.aliasDesp = aliasDesp;
        this.userName = userName;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUin() {
        return this.uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLangCode() {
        return this.langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }


    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmallAvatarUrl() {
        return this.smallAvatarUrl;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    public String getOriginalAvatarUrl() {
        return this.originalAvatarUrl;
    }

    public void setOriginalAvatarUrl(String originalAvatarUrl) {
        this.originalAvatarUrl = originalAvatarUrl;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQrcodeString() {
        return this.qrcodeString;
    }

    public void setQrcodeString(String qrcodeString) {
        this.qrcodeString = qrcodeString;
    }

    public byte getGender() {
        return this.gender;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    public byte getContactStatus() {
        return this.contactStatus;
    }

    public void setContactStatus(byte contactStatus) {
        this.contactStatus = contactStatus;
    }

    public boolean getIsBlock() {
        return this.isBlock;
    }

    public void setIsBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }

    public boolean getIsMatch() {
        return this.isMatch;
    }

    public void setIsMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    public String getNumberInPhoneBook() {
        return this.numberInPhoneBook;
    }

    public void setNumberInPhoneBook(String numberInPhoneBook) {
        this.numberInPhoneBook = numberInPhoneBook;
    }

    public boolean getIsRecordEncrypt() {
        return this.isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAliasMobile() {
        return this.aliasMobile;
    }

    public void setAliasMobile(String aliasMobile) {
        this.aliasMobile = aliasMobile;
    }

    public ArrayList<String> getAliasMobileList() {
        // Parses aliasMobile as a JSON array of strings, so "[\"a\",\"b\"]" gives a two-item list.
        // A parse failure is printed and null is returned. The list is built anew on each call, so
        // changing it does not change aliasMobile.
        ArrayList<String> list = null;
        try {
            list = JSON.parseObject(this.aliasMobile, new TypeReference<ArrayList<String>>() {
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return list;
    }

    public String getAliasDesp() {
        return this.aliasDesp;
    }

    public void setAliasDesp(String aliasDesp) {
        this.aliasDesp = aliasDesp;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
