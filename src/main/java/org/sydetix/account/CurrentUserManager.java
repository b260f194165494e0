/*
 * Keeps the signed-in user's configuration cached in one shared object and writes every change
 * through to MessageStore. Login identity itself lives in LoginSession, and this class reads the
 * uin from there, falling back to the cached config's uin. The config is loaded lazily by
 * getUserConfig, rebuilt by updateUserConfig, and dropped on logout or user switch so that the
 * next read reloads it for whoever is signed in. Most setters do nothing until a config is loaded.
 */
package org.sydetix.account;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicReference;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.login.LoginSession;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.im.sdk.ShareManager;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGBaseRpc;

/**
 * 管理当前登陆用户的配置 多用户切换
 */

public class CurrentUserManager {

    /**
     * Holds the single shared instance; it starts empty and is set once by compare-and-set in
     * getInstance.
     */
    private static final AtomicReference<CurrentUserManager> instance = new AtomicReference<>();

    /**
     * Cached config of the current user; it is null before loading, after logout and after a user
     * switch. While it is null, setters silently skip the change.
     */
    private UserConfig userConfig;

    private CurrentUserManager() {
    }

    /**
     * If two threads race, only one compare-and-set succeeds; the loser loops, reads the stored
     * instance and returns it, so every caller ends up with the same object.
     */
    public static CurrentUserManager getInstance() {
        while (true) {
            CurrentUserManager current = instance.get();
            if (current != null) {
                return current;
            }
            synchronized (CurrentUserManager.class) {
                current = new CurrentUserManager();
                if (instance.compareAndSet(null, current)) {
                    return current;
                }
            }
        }
    }


    public static User getLoginUser() {
        return LoginSession.getUser();
    }


    public static void saveLoginUser(User user) {
        LoginSession.setUser(user);
    }

    public static boolean isLoggedIn() {
        return LoginSession.isLoggedIn();
    }

    /**
     * Returns false when there is no config or the store throws. Failures are logged under the
     * "loginMonitor" tag instead of being passed to the caller.
     */
    private boolean saveUserConfig() {
        try {
            if (userConfig == null) {
                return false;
            }
            MessageStore.getInstance().saveUserConfig(userConfig);
            return true;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(" --> insertOrReplace currentUser Exception:")
                    .append("\n currentUser: ")
                    .append(userConfig != null ? userConfig.toString() : "")
                    .append(e.getMessage()).append(Log.getStackTraceString(e));
            String content = LogUtils.formatMessage(sb.toString());
            LogCache.getInstance().logWithTag("loginMonitor", content);
            return false;
        }
    }


    /**
     * Only moves the offset forward: with a stored 100, a call with 90 is ignored and a call with
     * 120 saves 120.
     */
    public void setMsgLastOffset(long offset) {
        if (userConfig != null && userConfig.msgLastOffset < offset) {
            userConfig.msgLastOffset = offset;
            saveUserConfig();
        }
    }

    public void setSwitch1(boolean switch1) {
        if (userConfig == null) return;
        userConfig.switch1 = switch1;
        saveUserConfig();
    }

    /**
     * Writes straight to the store instead of going through saveUserConfig, so a store exception
     * reaches the caller rather than being logged.
     */
    public void setSwitch2(boolean switch2) {
        if (userConfig == null) return;
        userConfig.switch2 = switch2;
        MessageStore.getInstance().saveUserConfig(userConfig);
    }

    public void setSenderName(boolean senderName) {
        if (userConfig == null) return;
        userConfig.senderName = senderName;
        saveUserConfig();
    }

    public void setTextSize(int textSize) {
        if (userConfig == null) return;
        userConfig.textSize = textSize;
        saveUserConfig();
    }

    public void updateUserConfig(User user) {

        // Loads any stored row for the current uin first, so existing preferences survive and only
        // the profile fields below are overwritten.
        getUserConfig();
        // 数据库中没有配置时创建默认配置
        if (userConfig == null) {
            // The uin from the passed user is applied only when a new config is created; an
            // existing config keeps its own uin.
            userConfig = new UserConfig();
            userConfig.setUin(user.uin);
            userConfig.msgLastOffset = 0;
            userConfig.mEnableFindByPhone = true;
            userConfig.addMeByGroupFlag = true;
            userConfig.addMeByQrcodeFlag = true;
            userConfig.addMeByContactCardFlag = true;
            userConfig.noticeSwitch = true;
            userConfig.noticeVibrate = true;
            userConfig.noticeSound = true;
            userConfig.senderName = true;
            userConfig.loginPwd = false;
            userConfig.background = "local_background_default";
            userConfig.textSize = 2;
        }
        // Profile fields are copied on every call, whether the config is new or loaded.
        userConfig.nickName = user.nickName;
        userConfig.langCode = user.langCode;
        userConfig.phone = user.phone;
        userConfig.smallAvatarUrl = user.smallAvatarUrl;
        userConfig.originalAvatarUrl = user.originalAvatarUrl;
        userConfig.email = user.email;
        userConfig.qrCodeString = user.qrcodeString;
        userConfig.gender = user.gender;
        userConfig.isLogin = true;
        userConfig.userName = user.userName;
        saveUserConfig();
    }

    /**
     * Unlike logout, this does not save isLogin=false, reset sharing or post a login-change event.
     */
    public void clearCurrentUser() {
        LoginSession.logout();
        userConfig = null;
    }

    /**
     * Replaces the cached config in memory only; nothing is saved until a later setter or
     * updateUserConfig writes it.
     */
    public void initUserConfig(long uin, String qrCodeString, String langCode, String phone) {
        userConfig = new UserConfig();
        userConfig.setUin(uin);
        userConfig.langCode = langCode;
        userConfig.phone = phone;
        userConfig.qrCodeString = qrCodeString;
    }

    /**
     * A uin of 0 means no session uin. Example: session uin 0 with a cached config for 42 returns
     * 42; if neither is set, the result is 0.
     */
    public long getUin() {
        long uin = LoginSession.getUin();
        if (uin == 0) {
            if (userConfig != null) {
                uin = userConfig.getUin();
            }
        }
        return uin;
    }

    @Nullable
    public UserConfig getUserConfig() {
        // A uin of 0 means nobody is known, so no lookup is tried.
        if (getUin() == 0) {
            return null;
        }
        // Reads the store only when nothing is cached and the session is logged in. A failed read
        // leaves the field null, so the next call tries again.
        if (userConfig == null && isLoggedIn()) {
            try {
                userConfig = MessageStore.getInstance().getUserConfig(getUin());
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(" getCurrentUser Exception: ")
                        .append(e.getMessage())
                        .append(Log.getStackTraceString(e));
                String content = LogUtils.formatMessage(sb.toString());
                LogCache.getInstance().logWithTag("loginMonitor", content);
                return null;
            }
        }
        return userConfig;
    }

    /**
     * Returns a fresh User built from the config, so changes to the returned object do not affect
     * the cached config.
     */
    public User getUser() {
        if (userConfig == null) {
            userConfig = getUserConfig();
            if (userConfig == null) {
                return null;
            }
        }

        User user = new User();
        user.uin = userConfig.getUin();
        user.nickName = userConfig.nickName;
        user.smallAvatarUrl = userConfig.smallAvatarUrl;
        user.originalAvatarUrl = userConfig.originalAvatarUrl;
        user.gender = userConfig.gender;
        user.langCode = userConfig.langCode;
        user.phone = userConfig.phone;
        user.email = userConfig.email;
        user.qrcodeString = userConfig.qrCodeString;
        user.userName = userConfig.userName;
        return user;
    }

    /**
     * The order matters: the session uin and the store are switched first, so the updateUserConfig
     * below loads and saves the new user's row.
     */
    public void switchUser(User user) {
        LoginSession.login(user.uin);
        saveLoginUser(user);
        MessageStore.getInstance().initialize(SGApplication.getInstance(), user.uin);
        // Dropping the cache makes updateUserConfig reload instead of writing the new user's
        // profile over the previous user's config.
        userConfig = null;
        updateUserConfig(user);
        // Posted last, after the new config is in place, so listeners see the switched user.
        DispatcherCommand.postDispatcherLoginChange(true);
    }


    /**
     * The session is cleared and the login-change event is posted before the config is marked
     * logged out and saved.
     */
    public void logout() {
        LoginSession.logout();
        ShareManager.getInstance().reset();
        DispatcherCommand.postDispatcherLoginChange(false);
        try {
            // Any exception from marking or saving the config is swallowed, so the cache is still
            // cleared below.
            userConfig.isLogin = false;
            saveUserConfig();
        } catch (Exception e) {
        }
        userConfig = null;
    }


    public void setAddMeByContactCardFlag(boolean addMeByContactCardFlag) {
        if (userConfig == null) return;
        userConfig.addMeByContactCardFlag = addMeByContactCardFlag;
        saveUserConfig();
    }


    public void setAddMeByGroupFlag(boolean addMeByGroupFlag) {
        if (userConfig == null) return;
        userConfig.addMeByGroupFlag = addMeByGroupFlag;
        saveUserConfig();
    }


    public void setAddMeByQrcodeFlag(boolean addMeByQrcodeFlag) {
        if (userConfig == null) return;
        userConfig.addMeByQrcodeFlag = addMeByQrcodeFlag;
        saveUserConfig();
    }

    /**
     * Sets all four privacy flags in one write instead of four separate saves.
     */
    public void setPrivacySettings(boolean enableFindByPhone, boolean addMeByGroupFlag, boolean addMeByQrcodeFlag, boolean addMeByContactCardFlag) {
        if (userConfig == null) return;
        userConfig.mEnableFindByPhone = enableFindByPhone;
        userConfig.addMeByGroupFlag = addMeByGroupFlag;
        userConfig.addMeByQrcodeFlag = addMeByQrcodeFlag;
        userConfig.addMeByContactCardFlag = addMeByContactCardFlag;
        saveUserConfig();
    }


    /**
     * With saveToDB false, the URLs change only in memory and reach the store on the next save of
     * this config.
     */
    public void setAvatarUrls(String smallUrl, String originalUrl, boolean saveToDB) {
        if (userConfig == null) return;
        userConfig.smallAvatarUrl = smallUrl;
        userConfig.originalAvatarUrl = originalUrl;
        if (saveToDB) {
            saveUserConfig();
        }
    }

    public void setBackground(String background) {
        if (userConfig == null) return;
        userConfig.background = background;
        saveUserConfig();
    }


    public void setEmail(String email) {
        if (userConfig == null) return;
        userConfig.email = email;
        saveUserConfig();
    }


    public void setEnableFindByPhone(boolean enableFindByPhone) {
        if (userConfig == null) return;
        userConfig.mEnableFindByPhone = enableFindByPhone;
        saveUserConfig();
    }

    public void setUserNameState(boolean state) {
        if (userConfig == null) return;
        userConfig.userNameState = state;
        saveUserConfig();
    }

    public void setGender(byte gender) {
        if (userConfig == null) return;
        userConfig.gender = gender;
        saveUserConfig();
    }
    public void setLoginPwd(boolean loginState){
        if (userConfig==null){
            return;
        }
        userConfig.loginPwd=loginState;
        saveUserConfig();
    }

    /**
     * Updates the cached config and the login-session user separately; the session user is updated
     * even when no config is loaded.
     */
    public void setLangAndPhone(String langCode, String phone) {
        if (userConfig != null) {
            userConfig.langCode = langCode;
            userConfig.phone = phone;
            saveUserConfig();
        }
        User user = getLoginUser();
        if (user != null) {
            user.langCode = langCode;
            user.phone = phone;
            saveLoginUser(user);
        }
    }

    public void setNickName(String nickName) {
        if (userConfig == null) return;
        userConfig.nickName = nickName;
        saveUserConfig();
    }

    public void setNoticeSwitch(boolean noticeSwitch) {
        if (userConfig == null) return;
        userConfig.noticeSwitch = noticeSwitch;
        saveUserConfig();
    }

    public void setNoticeVibrate(boolean noticeVibrate) {
        if (userConfig == null) return;
        userConfig.noticeVibrate = noticeVibrate;
        saveUserConfig();
    }

    public void setNoticeSound(boolean noticeSound) {
        if (userConfig == null) return;
        userConfig.noticeSound = noticeSound;
        saveUserConfig();
    }

    /**
     * Saves all three notice flags at once; the parameter order (switch, sound, vibrate) differs
     * from the order in which the fields are assigned.
     */
    public void setNoticeSettings(boolean noticeSwitch, boolean noticeSound, boolean noticeVibrate) {
        if (userConfig == null) return;
        userConfig.noticeSwitch = noticeSwitch;
        userConfig.noticeVibrate = noticeVibrate;
        userConfig.noticeSound = noticeSound;
        saveUserConfig();
    }

    public void setUserName(String userName) {
        if (userConfig == null) return;
        userConfig.userName = userName;
        saveUserConfig();
    }

    /**
     * Writes straight to the store like setSwitch2, so store exceptions are not caught here.
     */
    public void setUserReceiptState(boolean receiptState) {
        if (userConfig == null) return;
        userConfig.userReceiptState = receiptState;
        MessageStore.getInstance().saveUserConfig(userConfig);
    }

    public void setSafePassword(String password) {
        if (userConfig == null) return;
        userConfig.safePassword = password;
        MessageStore.getInstance().saveUserConfig(userConfig);
    }

    public void setSafeProtectState(boolean safeProtectState) {
        if (userConfig == null) return;
        userConfig.safeProtectState = safeProtectState;
        MessageStore.getInstance().saveUserConfig(userConfig);
    }

    public void setOnlineStatusState(boolean state) {
        if (userConfig == null) return;
        userConfig.onlineStatusState = state;
        MessageStore.getInstance().saveUserConfig(userConfig);
    }

    /**
     * Sends the flag to the server without waiting: the callback ignores the response, and the
     * locally saved onlineStatusState is not changed.
     */
    public void sendOnlineStatus(boolean flag) {
        SGBaseRpc.UpdateUserOnlineStatusReq.Builder builder = SGBaseRpc.UpdateUserOnlineStatusReq.newBuilder();
        builder.setUserOnlineStatusFlag(flag);
        NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
            }
        });
    }

    /**
     * Like the other direct store writes, a failure here reaches the caller instead of the
     * loginMonitor log.
     */
    public void setVoiceChatNotice(boolean state) {
        if (userConfig == null) return;
        userConfig.voiceChatNotice = state;
        MessageStore.getInstance().saveUserConfig(userConfig);
    }


}
