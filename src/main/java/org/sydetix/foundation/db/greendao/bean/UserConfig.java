/*
 * A greenDAO entity that holds one user's profile data and settings: identity numbers, profile
 * strings, privacy and notification flags, display options and a message offset. Fields are public
 * and also have getters and setters, so callers may read and write them either way. Database
 * operations on the instance itself work only after __setDaoSession has attached it to a session.
 * Until then, delete, refresh and update throw a DaoException, and they do so again whenever the
 * session is set to null.
 */
package org.sydetix.foundation.db.greendao.bean;

import org.greenrobot.greendao.DaoException;

/**
 * Both constructors leave the DAO fields unset, so a freshly built instance is detached until
 * __setDaoSession is called.
 */
public class UserConfig {
    /**
     * The nullable Long holds the row key; null marks an entity that has no key yet, unlike the
     * primitive uin, which is always 0 or more on a new instance.
     */
    private Long id;
    private long uin;
    /**
     * Volatile makes each single read or write visible to other threads, through the field or its
     * accessors alike; a read followed by a set is still two separate steps.
     */
    public volatile long msgLastOffset;
    public String nickName;
    public String langCode;
    public String phone;
    public String smallAvatarUrl;
    public String originalAvatarUrl;
    public String email;
    public String qrCodeString;
    public byte gender;
    public boolean isLogin;
    /**
     * These five flags start true only through the no-arg constructor; the full constructor
     * replaces them with whatever values it is given.
     */
    public boolean mEnableFindByPhone = true;
    public boolean addMeByGroupFlag = true;
    public boolean addMeByQrcodeFlag = true;
    public boolean addMeByContactCardFlag = true;
    public boolean userNameState = true;
    public boolean noticeSwitch;
    public boolean noticeSound;
    public boolean noticeVibrate;
    public boolean senderName;
    public boolean loginPwd;
    public String background;
    public int textSize;
    public boolean voiceChatNotice;
    public boolean onlineStatusState;
    public boolean userReceiptState;
    public String safePassword;
    public boolean safeProtectState;
    public boolean switch1;
    public boolean switch2;
    public boolean switch3;
    public String userName;


/**
 * Parameters follow the declared field order except userNameState, which comes last after
 * userName; a positional call that assumes field order would shift the boolean values.
 */
public UserConfig(Long id, long uin, long msgLastOffset, String nickName,
        String langCode, String phone, String smallAvatarUrl,
        String originalAvatarUrl, String email, String qrCodeString,
        byte gender, boolean isLogin, boolean mEnableFindByPhone,
        boolean addMeByGroupFlag, boolean addMeByQrcodeFlag,
        boolean addMeByContactCardFlag, boolean noticeSwitch, boolean noticeSound,
        boolean noticeVibrate, boolean senderName, boolean loginPwd,
        String background, int textSize, boolean voiceChatNotice,
        boolean onlineStatusState, boolean userReceiptState, String safePassword,
        boolean safeProtectState, boolean switch1, boolean switch2,
        boolean switch3, String userName, boolean userNameState) {
    this.id = id;
    this.uin = uin;
    this.msgLastOffset = msgLastOffset;
    this.nickName = nickName;
    this.langCode = langCode;
    this.phone = phone;
    this.smallAvatarUrl = smallAvatarUrl;
    this.originalAvatarUrl = originalAvatarUrl;
    this.email = email;
    this.qrCodeString = qrCodeString;
    this.gender = gender;
    this.isLogin = isLogin;
    this.mEnableFindByPhone = mEnableFindByPhone;
    this.addMeByGroupFlag = addMeByGroupFlag;
    this.addMeByQrcodeFlag = addMeByQrcodeFlag;
    this.addMeByContactCardFlag = addMeByContactCardFlag;
    this.noticeSwitch = noticeSwitch;
    this.noticeSound = noticeSound;
    this.noticeVibrate = noticeVibrate;
    this.senderName = senderName;
    this.loginPwd = loginPwd;
    this.background = background;
    this.textSize = textSize;
    this.voiceChatNotice = voiceChatNotice;
    this.onlineStatusState = onlineStatusState;
    this.userReceiptState = userReceiptState;
    this.safePassword = safePassword;
    this.safeProtectState = safeProtectState;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.userName = userName;
    this.userNameState = userNameState;
}

/**
 * Leaves every field at its initializer or Java default: five flags true, the other booleans
 * false, numbers 0 and references null.
 */
public UserConfig() {
}



/**
 * Stores the session and fetches this entity's DAO from it; both must be set before the
 * active-entity methods can work.
 */
public void __setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // Passing null clears myDao as well, which puts the instance back into the detached state that
    // makes delete, refresh and update throw.
    myDao = daoSession != null ? daoSession.getUserConfigDao() : null;
}

public String getNickName() {
    return this.nickName;
}

public void setNickName(String nickName) {
    this.nickName = nickName;
}

public boolean getIsLogin() {
    return this.isLogin;
}

public void setIsLogin(boolean isLogin) {
    this.isLogin = isLogin;
}

public long getUin() {
    return this.uin;
}

public void setUin(long uin) {
    this.uin = uin;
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

public byte getGender() {
    return this.gender;
}

public void setGender(byte gender) {
    this.gender = gender;
}

public String getPhone() {
    return this.phone;
}

public void setPhone(String phone) {
    this.phone = phone;
}

public String getLangCode() {
    return this.langCode;
}

public void setLangCode(String langCode) {
    this.langCode = langCode;
}

public String getEmail() {
    return this.email;
}

public void setEmail(String email) {
    this.email = email;
}

public boolean getMEnableFindByPhone() {
    return this.mEnableFindByPhone;
}

public void setMEnableFindByPhone(boolean mEnableFindByPhone) {
    this.mEnableFindByPhone = mEnableFindByPhone;
}

public boolean getAddMeByGroupFlag() {
    return this.addMeByGroupFlag;
}

public void setAddMeByGroupFlag(boolean addMeByGroupFlag) {
    this.addMeByGroupFlag = addMeByGroupFlag;
}

public boolean getAddMeByQrcodeFlag() {
    return this.addMeByQrcodeFlag;
}

public void setAddMeByQrcodeFlag(boolean addMeByQrcodeFlag) {
    this.addMeByQrcodeFlag = addMeByQrcodeFlag;
}

public boolean getAddMeByContactCardFlag() {
    return this.addMeByContactCardFlag;
}

public void setAddMeByContactCardFlag(boolean addMeByContactCardFlag) {
    this.addMeByContactCardFlag = addMeByContactCardFlag;
}

/**
 * Reads the same volatile field as direct field access, so both see the latest write from any
 * thread.
 */
public long getMsgLastOffset() {
    return this.msgLastOffset;
}

public void setMsgLastOffset(long msgLastOffset) {
    this.msgLastOffset = msgLastOffset;
}

public String getQrCodeString() {
    return this.qrCodeString;
}

public void setQrCodeString(String qrCodeString) {
    this.qrCodeString = qrCodeString;
}



/**
 * Returns null for an entity whose key has not been set.
 */
public Long getId() {
    return this.id;
}



public void setId(Long id) {
    this.id = id;
}

@Override
public String toString() {
    // Prints only four fields; for example uin 5, logged in, nick "A" and no phone gives "uin: 5
    // isLogin:true nickName: A phone:null".
    return "uin: " + uin + " isLogin:" + isLogin + " nickName: " + nickName + " phone:" + phone;
}

/** Used for active entity operations. */
private transient UserConfigDao myDao;

/**
 * Transient, like myDao, so Java serialization skips both; a deserialized copy comes back detached
 * and must be attached again with __setDaoSession.
 */
private transient DaoSession daoSession;

/**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
 * Entity must attached to an entity context.
 */
public void delete() {
    // The null check makes a detached instance fail with a clear DaoException instead of a
    // NullPointerException on the next line.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    // Deletes the row that matches this entity through the attached DAO; the fields in memory keep
    // their values.
    myDao.delete(this);
}

/**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
 * Entity must attached to an entity context.
 */
public void refresh() {
    // Same detached-state guard as delete; refresh needs the attached DAO to reload this entity
    // from its stored row.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    // Overwrites the in-memory fields with the stored values, so unsaved changes made through the
    // setters or public fields are lost.
    myDao.refresh(this);
}

/**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
 * Entity must attached to an entity context.
 */
@Deprecated
public void update() {
    // Same guard as delete and refresh, since update writes through the attached DAO.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    // Writes the current field values back to this entity's row, including any changes made
    // through the public fields.
    myDao.update(this);
}

public boolean getNoticeSwitch() {
    return this.noticeSwitch;
}

public void setNoticeSwitch(boolean noticeSwitch) {
    this.noticeSwitch = noticeSwitch;
}

public boolean getNoticeSound() {
    return this.noticeSound;
}

public void setNoticeSound(boolean noticeSound) {
    this.noticeSound = noticeSound;
}

public boolean getNoticeVibrate() {
    return this.noticeVibrate;
}

public void setNoticeVibrate(boolean noticeVibrate) {
    this.noticeVibrate = noticeVibrate;
}

public boolean getSenderName() {
    return this.senderName;
}

public void setSenderName(boolean senderName) {
    this.senderName = senderName;
}

public boolean getLoginPwd() {
    return this.loginPwd;
}

public void setLoginPwd(boolean loginPwd) {
    this.loginPwd = loginPwd;
}

public String getBackground() {
    return this.background;
}

public void setBackground(String background) {
    this.background = background;
}

public int getTextSize() {
    return this.textSize;
}

public void setTextSize(int textSize) {
    this.textSize = textSize;
}

public boolean getVoiceChatNotice() {
    return this.voiceChatNotice;
}

public void setVoiceChatNotice(boolean voiceChatNotice) {
    this.voiceChatNotice = voiceChatNotice;
}

public boolean getOnlineStatusState() {
    return this.onlineStatusState;
}

public void setOnlineStatusState(boolean onlineStatusState) {
    this.onlineStatusState = onlineStatusState;
}

public boolean getUserReceiptState() {
    return this.userReceiptState;
}

public void setUserReceiptState(boolean userReceiptState) {
    this.userReceiptState = userReceiptState;
}

public boolean getSafeProtectState() {
    return this.safeProtectState;
}

public void setSafeProtectState(boolean safeProtectState) {
    this.safeProtectState = safeProtectState;
}

public boolean getSwitch1() {
    return this.switch1;
}

public void setSwitch1(boolean switch1) {
    this.switch1 = switch1;
}

public boolean getSwitch2() {
    return this.switch2;
}

public void setSwitch2(boolean switch2) {
    this.switch2 = switch2;
}

public boolean getSwitch3() {
    return this.switch3;
}

public void setSwitch3(boolean switch3) {
    this.switch3 = switch3;
}

public String getUserName() {
    return this.userName;
}

public void setUserName(String userName) {
    this.userName = userName;
}

/**
 * Unlike the notification flags below, this one starts true on a no-arg instance.
 */
public boolean getUserNameState() {
    return this.userNameState;
}

public void setUserNameState(boolean userNameState) {
    this.userNameState = userNameState;
}

/**
 * Returns the stored string exactly as it was set; this class applies no transformation to it in
 * either direction.
 */
public String getSafePassword() {
    return this.safePassword;
}

public void setSafePassword(String safePassword) {
    this.safePassword = safePassword;
}

}
