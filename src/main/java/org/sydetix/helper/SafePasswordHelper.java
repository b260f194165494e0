/*
 * Static helpers around the safe-password lock screen: they check whether the current user has a
 * safe password, launch the lock activity when one is set and no voice call service runs, and hold
 * one deferred Runnable for later. A shared static flag and a list of five activity simple names
 * are exposed, and a helper clears all dialogs of the logged-in user behind a progress dialog.
 */
package org.sydetix.helper;

import android.content.Intent;
import android.text.TextUtils;

import app.chat.display.LocaleManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.LockScreenBySafePsdActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.RegisterActivity;
import org.sydetix.dao.videocall.VoiceCallActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.lite.R;

/**
 * 安全密码工具类
 * 用于统一管理安全密码逻辑
 */
public class SafePasswordHelper {

    public static boolean lockScreenShown;
    public static final String[] lockScreenActivityNames = new String[]{
            LaunchActivity.class.getSimpleName(),
            LoginActivity.class.getSimpleName(),
            RegisterActivity.class.getSimpleName(),
            LockScreenBySafePsdActivity.class.getSimpleName(),
            VoiceCallActivity.class.getSimpleName(),
    };

    public static boolean isLockScreenActive() {
        return LockScreenBySafePsdActivity.isShowing;
    }
    /**
     * Only one action is held; setting a new one replaces any earlier one that has not run yet.
     */
    private static Runnable pendingAction;

    public static void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    public static void runPendingAction() {
        if (pendingAction != null) {
            // Cleared only after run returns, so an exception in the action leaves it pending, and
            // an action set from inside run is wiped.
            pendingAction.run();
            pendingAction = null;
        }
    }


    /**
     * Started from the application context, which needs NEW_TASK; SINGLE_TOP reuses the lock
     * activity when it is already on top. Skipped without a safe password or while a voice call
     * service runs.
     */
    public static void startLockScreenIfNeeded() {
        if (!hasSafePassword()) return;
        if (VoiceCallService.isServiceRunning()) return;
        Intent intent = new PackageIntent(".base.core.LockScreenBySafePsdActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        SGApplication.getInstance().startActivity(intent);
    }



    /**
     * 检测是否有安全密码
     */
    public static boolean hasSafePassword() {
        // Any exception while reading the user config counts as having no password.
        try {
            UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
            return userConfig!= null && !TextUtils.isEmpty(userConfig.getSafePassword());
        }catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    public static void clearChatMessages(BaseActivity activity) {
        activity.showLoadingProgressDefault(LocaleManager.getString(R.string.is_clear_chat_msg));
        // With no logged-in user, uin 0 is passed on.
        long loginUin = CurrentUserManager.getLoginUser() != null ? CurrentUserManager.getLoginUser().getUin() : 0;
        // The result is delivered on the main thread and dropped once the activity is destroyed;
        // the Boolean is not checked before the completion dialog is shown.
        DialogCenter.getInstance().deleteAllDialogsFor(loginUin)
                .compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<>((Consumer<Boolean>) aBoolean -> {
                    activity.dismissProgressOnMainThread();
                    activity.showOkDialog(LocaleManager.getString(R.string.safe_psd_tip2));
                }));
    }

    public static boolean isXiaomiChannel() {
        // Tests the lowercased device brand, not the manifest channel that ChannelManager reads.
        String channel = DensityUtil.getDeviceBrand().toLowerCase();
        return TextUtils.equals("xiaomi", channel);
    }
}
