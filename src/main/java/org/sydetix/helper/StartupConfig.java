/*
 * Runs the app's startup server fetches and recurring checks, saves their results and fetch stamps
 * in SharedPrefs, and shows the upgrade, auto-start and notification prompts. startup fires the
 * user-config and alert-config requests at once, then a timed chain that checks the password,
 * block list and group contacts one second apart. Many checks go through isDailyCheckDue, which
 * compares today's "yyyy-MM-dd" string with one saved under a key; each caller writes that stamp
 * either before its request or only after a success, and that choice decides whether a failure is
 * retried the same day. Replies arrive through NettyEndpoint callbacks, often wrapped in RxJava
 * Observables, and are pushed into CurrentUserManager, SharedPrefs or the storage managers. The
 * clear and refresh methods delete stamps so that the next call fetches again.
 */
package org.sydetix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AndroidException;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.ProtocolStringList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.view.UpgradeDialog;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog.CancelListener;
import org.sydetix.foundation.ui.widget.ConfirmDialog.ConfirmCallback;
import org.sydetix.lite.R;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.TypedData;
import org.sydetix.notification.NotificationHelper;
import org.sydetix.storage.AwsStorageManager;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;

/**
 * Holds only static methods and no fields; all state that outlives a call sits in SharedPrefs
 * under the string keys used below, so a key spelled differently in two places would be two
 * separate records.
 */
public class StartupConfig {

    /**
     * Returns at once. The requests it starts finish later on RxJava schedulers and network
     * callbacks, so a caller can't count on any stored value being fresh when this returns.
     */
    public static void startup() {
        runStartupRequests();
    }

    // -------------------------------------------------------------------------
    // Startup requests
    // -------------------------------------------------------------------------
    private static void runStartupRequests() {
        // The three calls don't wait for one another: the two fetches subscribe on the io
        // scheduler and the delayed chain starts its own timer, so their network traffic may
        // overlap.
        fetchUserConfig();
        fetchAlertConfig();
        startDelayedTasks();
    }

    private static void fetchUserConfig() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // When today's stamp is already saved, no request is sent and true is emitted
                // straight away, so the observer sees the same value for "cached" and "fetched".
                if (isDailyCheckDue("OtherConfig.KEY_GET_USER_CONFIG_TIEM")) {
                    SGUserRpc.GetUserConfigReq.Builder builder = SGUserRpc.GetUserConfigReq.newBuilder();
                    List<String> keys = new ArrayList<>();
                    keys.add("game.id");
                    keys.add("game.url");
                    keys.add("redpacket.url");
                    keys.add("oauth2.url");
                    keys.add("config.url");
                    keys.add("config.url.https");
                    keys.add("plaza.url");
                    keys.add("opay.url");
                    builder.addAllKeys(keys);
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            // Saving runs before the emission so stored values are in place when
                            // the observer receives true; saveUserConfigItems checks errorCode
                            // itself, so on a failed reply it writes nothing.
                            saveUserConfigItems(response);

                            if (response.errorCode == 0) {
                                emitter.onNext(true);
                            } else {
                                // Emitting an error here is what triggers the retry below; a
                                // success emits true and never completes the stream.
                                emitter.onError(new AndroidException("connect fail"));
                            }
                        }
                    });
                } else {
                    emitter.onNext(true);
                }
            }
        }).retry(2, new Predicate<Throwable>() {
            @Override
            public boolean test(Throwable throwable) throws Exception {
                // Every error is retried. With a count of 2 the source is subscribed at most three
                // times in all, and each retry runs the daily check again and sends a fresh
                // request.
                return true;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Boolean>());
    }

    /**
     * Writes the day stamp and then each returned item under its own key. For example, an item
     * whose key is "plaza.url" overwrites the SharedPrefs entry "plaza.url". Keys missing from the
     * reply keep their old values, and a non-zero errorCode leaves everything, stamp included,
     * untouched.
     */
    private static void saveUserConfigItems(Response<SGUserRpc.GetUserConfigResp> response) {
        if (response.errorCode == 0) {
            SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_USER_CONFIG_TIEM", currentDateString());
            SGUserRpc.GetUserConfigResp resp = response.getResp();
            if (resp.getConfigItemListList() != null && !resp.getConfigItemListList().isEmpty()) {
                for (int i = 0, len = resp.getConfigItemListList().size(); i < len; i++) {
                    SGRpcStructure.ConfigItem configItem = resp.getConfigItemListList().get(i);
                    SharedPrefs.putString(SGApplication.appContext, configItem.getKey(), configItem.getValue());
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Phase 2 — delayed tasks (sequential: each runs after an initial delay;
    //           the next step starts 1s after the previous completes)
    // -------------------------------------------------------------------------
    private static void startDelayedTasks() {
        // delay(long, TimeUnit) runs on RxJava's computation scheduler, so the three map steps run
        // off the main thread at roughly one, two and three seconds after startup. Each step only
        // calls a method and returns the empty string unchanged, so nothing is passed between
        // steps.
        Observable.just("").delay(1, TimeUnit.SECONDS).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                runPasswordCheck();
                return s;
            }
        }).delay(1, TimeUnit.SECONDS).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                refreshBlockList();
                return s;
            }
        }).delay(1, TimeUnit.SECONDS).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                refreshGroupContactList();
                return s;
            }
        }).subscribe();
    }

    // -------------------------------------------------------------------------
    // Daily-throttled checks
    // -------------------------------------------------------------------------

    static void runPasswordCheck() {
        checkPasswordSetPrompt();
    }

    private static void checkPasswordSetPrompt() {
        // No request is made when there is no user config or when loginPwd is already true, so
        // once the password is known to be set this check costs nothing.
        UserConfig conf = CurrentUserManager.getInstance().getUserConfig();
        if (conf != null && !conf.loginPwd) {
            // Password is not set, check daily freq
            if (isDailyCheckDue("OtherConfig.KEY_IS_PASSWD_SET_TIME")) {
                // The reply is delayed 500 ms and handled on the main thread; the stamp is not
                // written here, so a failed request leaves the check due for the next call the
                // same day.
                UserSettingRepository.getInstance().isPasswordSet().delay(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        handlePasswordSetResult(response);
                    }
                });
            }
        }
    }

    private static void handlePasswordSetResult(Response response) {
        // Only a successful reply writes the day stamp; any error code means the next call asks
        // the server again.
        if (response.errorCode == 0) {
            SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_IS_PASSWD_SET_TIME", currentDateString());
            boolean passwdSet = ((SGUserRpc.IsPasswdSetResp) response.resp).getPasswdSetFlag();
            if (passwdSet) {
                // A set password is recorded locally, which makes checkPasswordSetPrompt skip the
                // request from then on.
                CurrentUserManager.getInstance().setLoginPwd(true);
            } else {
                // When no password is set, nothing changes locally: an event of type 1 is posted
                // and the check repeats the next day.
                org.greenrobot.eventbus.EventBus.getDefault().post(new TypedData(1, true));
            }
        }
    }

    public static void refreshBlockList() {
        // The stamp is written only when the load reports true, so a false result or an error
        // keeps the block list due and it is loaded again on the next call.
        if (isDailyCheckDue("OtherConfig.KEY_GET_BLOCK_TIME")) {
            DialogSync.loadBlockedUsers().subscribe(new LambdaObserver<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    if (result) {
                        SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_BLOCK_TIME", currentDateString());
                    }
                }
            });
        }
    }

    public static void refreshGroupContactList() {
        // Same scheme as refreshBlockList, with its own stamp key, so the two lists are throttled
        // independently.
        if (isDailyCheckDue("OtherConfig.KEY_GET_GROUP_CONTACT_LIST_TIME")) {
            DialogCenter.getInstance().loadGroupContacts().subscribe(new LambdaObserver<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    if (result) {
                        SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_GROUP_CONTACT_LIST_TIME", currentDateString());
                    }
                }
            });
        }
    }

    // -------------------------------------------------------------------------
    // Utility — date helpers
    // -------------------------------------------------------------------------

    public static String currentDateString() {
        // Uses the device's default time zone and a new formatter per call; the result has day
        // precision, so every stamp written on the same local day is the same string.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    public static boolean isDailyCheckDue(String sharedPrefsKey) {
        // A missing key reads as "", which never equals a formatted date, so a check with no stamp
        // is always due.
        String lastCheckedDate = SharedPrefs.getString(SGApplication.appContext, sharedPrefsKey, "");
        // Any difference counts, not just a later day: a stamp from yesterday makes the check due,
        // and so does a stamp from a future day after the clock is moved back.
        return !currentDateString().equals(lastCheckedDate);
    }

    public static boolean isRecentlyDone(String sharedPrefsKey, long throttleInterval) {
        // A missing key reads as 0, so the difference is the whole current epoch time and the
        // result is false for any realistic interval.
        long lastTimestamp = SharedPrefs.getLong(SGApplication.appContext, sharedPrefsKey, 0);
        // Example with a 3-day interval of 259,200,000 ms: a stamp written one day ago gives
        // 86,400,000 ms, which is not above the limit, so the action counts as recently done.
        return System.currentTimeMillis() - lastTimestamp <= throttleInterval;
    }

    public static boolean isRecordMissing(String sharedPrefsKey) {
        String timeStr = SharedPrefs.getString(SGApplication.appContext, sharedPrefsKey, "");
        // Any non-empty stored string counts as present, so once a caller writes the key this
        // stays false until the key is removed.
        return TextUtils.isEmpty(timeStr);
    }

    // -------------------------------------------------------------------------
    // setting needs-to-reset section
    // -------------------------------------------------------------------------

    public static void refreshUserConfig() {
        // Removing the stamp makes isDailyCheckDue return true, so the fetch that follows always
        // sends a request instead of emitting the cached true.
        SharedPrefs.remove(SGApplication.appContext, "OtherConfig.KEY_GET_USER_CONFIG_TIEM");
        fetchUserConfig();
    }

    public static void clearFetchTimes() {
        // After these removals the password, block list, group contact and find-me-by-phone checks
        // each fetch on their next call, whatever day they last ran.
        SharedPrefs.remove(SGApplication.appContext, "OtherConfig.KEY_IS_PASSWD_SET_TIME");
        SharedPrefs.remove(SGApplication.appContext, "OtherConfig.KEY_GET_BLOCK_TIME");
        SharedPrefs.remove(SGApplication.appContext, "OtherConfig.KEY_GET_GROUP_CONTACT_LIST_TIME");
        SharedPrefs.remove(SGApplication.appContext, "OtherConfig.KEY_GET_FIND_ME_BY_PHONENUMBER_CONFIG");
    }

    // Clears the user config fetch time
    public static void clearUserConfigTime() {
        // Only deletes the stamp; no request is sent until fetchUserConfig runs again.
        SharedPrefs.remove(SGApplication.appContext, "OtherConfig.KEY_GET_USER_CONFIG_TIEM");
    }

    // -------------------------------------------------------------------------
    // Version check section
    // -------------------------------------------------------------------------

    public static void checkNewVersion(BaseActivity activity) {
        // The request is skipped for the rest of the day once a reply with an update type other
        // than 9 has been stamped.
        if (isDailyCheckDue("CheckVersion_Time")) {
            // The chain is bound to the activity's DESTROY event and observed on the main thread,
            // so a reply that arrives after the activity is destroyed never reaches
            // handleVersionResponse.
            Observable.create(new ObservableOnSubscribe<SGLoginRpc.CheckForNewVersionResp>() {
                @Override
                public void subscribe(ObservableEmitter<SGLoginRpc.CheckForNewVersionResp> emitter) throws Exception {
                    SGLoginRpc.CheckForNewVersionReq.Builder builder = SGLoginRpc.CheckForNewVersionReq.newBuilder();
                    // Sends operating system code 1 together with the installed version code and
                    // name; the server's reply decides the update type.
                    builder.setOperatingSystem(1);
                    builder.setVersionCode(MainThread.getVersionCode());
                    builder.setVersionName(MainThread.getVersionName());
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            if (response != null && response.errorCode == 0) {
                                SGLoginRpc.CheckForNewVersionResp resp = (SGLoginRpc.CheckForNewVersionResp) response.resp;
                                // Type 9 is never stamped, so while the server keeps answering 9
                                // every call sends the request again; any other type stops further
                                // checks for the day.
                                if (resp.getUpdateType() != 9) {
                                    SharedPrefs.putString(SGApplication.appContext, "CheckVersion_Time", currentDateString());
                                }

                                // The reply is emitted for every successful response, even types
                                // that show nothing, and handleVersionResponse decides what to
                                // display.
                                emitter.onNext(resp);
                            } else
                                emitter.onComplete();
                        }
                    });
                }
            }).compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .subscribeOn(((io.reactivex.schedulers.Schedulers) null).io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LambdaObserver<SGLoginRpc.CheckForNewVersionResp>() {
                @Override
                public void onNext(SGLoginRpc.CheckForNewVersionResp resp) {
                    handleVersionResponse(activity, resp);
                }
            });
        }
    }

    private static void handleVersionResponse(BaseActivity activity, SGLoginRpc.CheckForNewVersionResp resp) {
        ProtocolStringList newVersionFeatures = resp.getNewVersionFeatureList();
        // The int update type is narrowed to a byte; the values compared below, 3 and 9, keep
        // their value under that cast.
        byte updateType = (byte) resp.getUpdateType();
        String newVersionUrl = resp.getNewVersionUrl();
        String newVersionionName = resp.getNewVersionName();
        // Only types 3 and 9 lead to a dialog; every other type ends here with no visible effect.
        if (updateType == 3 || updateType == 9) {
            showUpgradeDialog(activity, updateType, newVersionUrl, newVersionionName, newVersionFeatures);
            // The flag and the type-2 event are set even when showUpgradeDialog returned early
            // because the activity was finishing.
            SharedPrefs.putBoolean(SGApplication.appContext, "Has_Upgrade", true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new TypedData(2, true));
        }
    }

    private static void showUpgradeDialog(BaseActivity activity, byte type, final String url, final String newVersionName, List<String> changeLog) {
        // A null or finishing activity can't host a dialog, so nothing is shown and no listener is
        // created.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String content;
        // With no change log from the server the dialog shows the localized default text instead.
        if (changeLog == null || changeLog.isEmpty()) {
            content = LocaleManager.getLocalizedString("NewVersion", R.string.NewVersion);
        } else {
            StringBuilder sb = new StringBuilder();
            int j = changeLog.size();
            // Each line gets a leading "-" and lines are joined by newlines with none after the
            // last: a log of "A" and "B" becomes "-A\n-B".
            for (int i = 0; i < j; i++) {
                sb.append("-").append(changeLog.get(i));
                if (i != j - 1) {
                    sb.append("\n");
                }
            }
            content = sb.toString();
        }
        UpgradeDialog d = new UpgradeDialog(activity, content, new UpgradeDialog.UpdateListener() {
            @Override
            public void onUpdate() {
                // On the Play channel the store app is tried first; if openMarket returns false,
                // control falls through to the server URL below.
                if (ChannelManager.getInstance().isGooglePlayChannel() && DensityUtil.openMarket(activity, activity.getPackageName(), "com.android.vending")) {
                    return;
                }

                // The URL comes from the server reply and is opened with ACTION_VIEW by whichever
                // app handles it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        }, null);

        // Type 9 puts the dialog in force mode; type 3 leaves it in normal mode.
        d.setForceMode(type == 9);
        d.show();
    }

    // -------------------------------------------------------------------------
    // system setting tips
    // -------------------------------------------------------------------------

    public static void showAutoStartTip(BaseActivity activity) {
        // isRecordMissing rather than a daily check means this tip appears once per install, until
        // its key is removed.
        if (isRecordMissing("OtherConfig.KEY_SYSTEM_AUTO_START_TIME")) {
            // The stamp is written before the dialog is shown, so the tip does not come back
            // whichever button the user picks.
            SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_SYSTEM_AUTO_START_TIME", currentDateString());
            String title = LocaleManager.getString2(R.string.disable_system_auto_start_tip);
            String hint = LocaleManager.getString2(R.string.to_set);
            String ignoreHit = LocaleManager.getString2(R.string.nomore_alert);
            activity.showConfirmDialog("", title, hint, ignoreHit, new CancelListener() {
                @Override
                public void onCancel() {
                    // Cancelling sets the notification opt-out flag, which showNotificationTip
                    // reads, so dismissing this tip also stops the notification tip.
                    activity.dismissLocationDialog();
                    SharedPrefs.putBoolean(SGApplication.appContext, "OtherConfig.KEY_DISABLE_SYSTEM_NOTIFICATION_NOTIFY", true);
                }
            }, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    activity.dismissLocationDialog();
                    // Confirming opens whatever settings intent DensityUtil builds for auto-start.
                    activity.startActivity(DensityUtil.getAutoStartSettingsIntent(activity));
                }
            });
        }
    }

    public static void showNotificationTip(BaseActivity activity) {
        // With notifications already enabled the method logs and returns without writing a stamp,
        // so the check runs fresh on every call.
        if (NotificationHelper.isNotificationsEnabled(activity)) {
            LogUtils.error( "mainActivity", "权限已打开");
            return;
        }
        // This flag is set by the cancel button of either tip and is never cleared here, so once
        // set the notification tip never shows again.
        boolean disable = SharedPrefs.getBoolean(SGApplication.appContext, "OtherConfig.KEY_DISABLE_SYSTEM_NOTIFICATION_NOTIFY", false);
        if (disable) {
            return;
        }

        boolean isDue =  isDailyCheckDue("OtherConfig.KEY_NOTIFY_SYSTEM_NOTIFICATION_SWITCH_TIME");
        if (isDue) {
            // Stamped before the dialog appears, so the tip shows at most once per day no matter
            // how it is closed.
            SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_NOTIFY_SYSTEM_NOTIFICATION_SWITCH_TIME", currentDateString());
            String title = LocaleManager.getString2(R.string.disable_system_notification_tip);
            String hint = LocaleManager.getString2(R.string.to_set);
            String ignoreHit = LocaleManager.getString2(R.string.nomore_alert);
            activity.showConfirmDialog("", title, hint, ignoreHit, new CancelListener() {
                @Override
                public void onCancel() {
                    activity.dismissLocationDialog();
                    SharedPrefs.putBoolean(SGApplication.appContext, "OtherConfig.KEY_DISABLE_SYSTEM_NOTIFICATION_NOTIFY", true);
                }
            }, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    activity.dismissLocationDialog();
                    // Confirming hands off to openNotificationSettings, which tries several
                    // screens in turn.
                    openNotificationSettings(activity);
                }
            });

        }
    }

    public static void openNotificationSettings(Activity activity) {
        boolean result = false;
        // On Android O and later the app's own notification screen is tried first; any exception,
        // such as no activity handling the action, is printed and the next option is tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
                activity.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Second option, on API levels above LOLLIPOP_MR1: the app details page in system
        // settings, opened in a new task.
        if (!result && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Last resort when both earlier attempts failed or were skipped for the API level; this
        // call is outside any try block, so a failure here propagates to the caller.
        if (!result) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    // Asks the user to exempt the app from battery optimizations
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestIgnoreBatteryOptimization(Context context) {
        String key = "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS";
        // Three days in milliseconds: 60 * 60 * 24 * 3 * 1000 = 259,200,000.
        long periodTime = 60 * 60 * 24 * 3 * 1000l; //3天
        // The method skips only when both hold; if the app is not yet exempt it asks on every
        // call, and if it is exempt it still asks again once the last request is more than three
        // days old.
        if (isRecentlyDone(key, periodTime) && isBatteryOptimizationIgnored(context)) {
            //3天内询问过
            return;
        }
        try {
            // The timestamp is saved before the intent is launched, so even a failed launch counts
            // as a request for the three-day window.
            SharedPrefs.putLong(SGApplication.appContext, key, System.currentTimeMillis());
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean isBatteryOptimizationIgnored(Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    // -------------------------------------------------------------------------
    // normal config section
    // -------------------------------------------------------------------------

    public static void initOssConfig() {
        // Delegates straight to loadOssParams, which falls back to the cached configs when the
        // server request fails.
        loadOssParams();
    }

    /**
     * 加载oss下载地址-缓存
     */
    public static void restoreOssConfigs() {
        try {
            // Reads the comma-separated source list that loadOssParams saved after its last
            // successful reply; null means no reply was ever saved and nothing is restored.
            String oss = SharedPrefs.getString(SGApplication.appContext, "oss.source", null);
            if (oss != null) {
                // A saved value of "x,y," splits into "x" and "y" because split drops trailing
                // empty strings; an empty entry in the middle is skipped by the check below.
                String[] sources = oss.split(",");
                for (String source : sources) {
                    if (!TextUtils.isEmpty(source)) {
                        // Passing a null map selects loadOssConfig's cache mode, which reads the
                        // JSON stored for that source.
                        loadOssConfig(null, source);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the restore is only printed, so a corrupt cache leaves the
            // storage managers without a config.
            e.printStackTrace();
        }
    }

    /**
     * 加载oss下载地址-新
     */
    public static void loadOssParams() {
        SGLoginRpc.OssParamReq.Builder builder = SGLoginRpc.OssParamReq.newBuilder();
        NettyEndpoint.getInstance().sendRequestUrgent(builder.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                if (response != null && response.errorCode == 0) {
                    // The flag is set only on a successful reply; a failed one falls back to the
                    // cache and leaves it unchanged.
                    SGApplication.getInstance().connectNotified = true;
                    SGLoginRpc.OssParamResp ossParamResp = (SGLoginRpc.OssParamResp) response.resp;
                    List<SGLoginRpc.OssConfigObject> ossObjectsList = ossParamResp.getOssObjectsList();
                    if (ossObjectsList != null && ossObjectsList.size() > 0) {
                        // Builds the source list with a trailing comma after every entry, for
                        // example "x,y,", which restoreOssConfigs later splits.
                        String oss = "";
                        for (SGLoginRpc.OssConfigObject item : ossObjectsList) {
                            Map<String, String> ossParams = new HashMap<>();
                            ossParams.put("accessKey", item.getAccessKey());
                            ossParams.put("secretKey", item.getSecretKey());
                            ossParams.put("endPoint", item.getEndPoint());
                            ossParams.put("baseFileBucket", item.getBaseFile());
                            ossParams.put("chatFileBucket", item.getChatFile());
                            // The numeric and boolean fields are turned into strings with + ""
                            // because the map holds only strings.
                            ossParams.put("avatarEncrypt", item.getAvatarEncrypt() + "");
                            ossParams.put("main", item.getMain() + "");
                            ossParams.put("source", item.getOssSource());
                            oss += item.getOssSource() + ",";
                            // Each config is applied as soon as it is built; the null source makes
                            // loadOssConfig take the source from the map's "source" entry.
                            loadOssConfig(ossParams, null);
                        }
                        // The saved list is replaced with only the sources in this reply, so a
                        // source the server stops sending is no longer restored, even though its
                        // cached config stays stored.
                        SharedPrefs.putString(SGApplication.appContext, "oss.source", oss);
                    }
                } else {
                    // A null or failed reply falls back to the configs saved from the last
                    // successful fetch.
                    restoreOssConfigs();
                }
            }
        });
    }

    /**
     * Works in two modes: with a null map it loads the cached JSON for the given source, and with
     * a map it applies that map under the map's own "source" value and ignores the source
     * argument.
     */
    public static void loadOssConfig(Map<String, String> map, String source) {
        String ossConfigString = null;
        if (map == null) {
            // Cache entries are keyed as the source name followed by ".oss.config", matching what
            // applyOssConfig writes.
            ossConfigString = SharedPrefs.getString(SGApplication.appContext, source + ".oss.config", null);
            if (TextUtils.isEmpty(ossConfigString)) {
                return;
            }
        }
        // When a map was passed, ossConfigString is still null here, so the else branch applies
        // the map directly.
        if (!TextUtils.isEmpty(ossConfigString)) {
            Map<String, String> arrayMap = JSON.parseObject(ossConfigString, Map.class);
            applyOssConfig(source, arrayMap);
        } else {
            applyOssConfig(map.get("source"), map);
        }
    }

    public static void applyOssConfig(String source, Map<String, String> item) {
        if (item != null && item.size() > 0) {
            // Only a non-empty map is saved, but the routing below still runs for an empty or null
            // map.
            SharedPrefs.putString(SGApplication.appContext, source + ".oss.config", JSON.toJSONString(item));
        }
        // The "ai" test is a substring match, so any source name that contains it goes to
        // AliyunManager, while "as" must match exactly; other sources are only saved.
        if (source.contains("ai")) {
            AliyunManager.getInstance().init(SGApplication.appContext, item);
        } else if ("as".equals(source)) {
            AwsStorageManager.getInstance2().init(SGApplication.appContext, item);
        }
    }

    public static void fetchAgoraConfig() {
        // No daily throttle: every call sends a request.
        SGUserRpc.ConfigReq.Builder builder = SGUserRpc.ConfigReq.newBuilder();
        NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
            @Override
            public void callback(Response response) {
                if (response != null && response.errorCode == 0) {
                    SGUserRpc.ConfigResp configResp = (SGUserRpc.ConfigResp) response.resp;
                    if (configResp.getConfigList().size() > 0) {
                        Iterator<SGUserRpc.Config> it = configResp.getConfigList().iterator();
                        while (it.hasNext()) {
                            SGUserRpc.Config config = it.next();
                            // Only the first "agora" entry with a non-empty value is used; the
                            // loop stops right after storing it.
                            if ("agora".equals(config.getCode()) && !TextUtils.isEmpty(config.getValue())) {
                                com.google.gson.JsonObject map = new com.google.gson.Gson().fromJson(config.getValue(), com.google.gson.JsonObject.class);
                                // The value is parsed as a JSON object and only its "key" string
                                // is stored under "oss.agora".
                                String key = map.get("key").getAsString();
                                SharedPrefs.putString(SGApplication.appContext, "oss.agora", key);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    public static void fetchAlertConfig() {
        // Unlike the other fetches this one has no day stamp, so it runs on every startup.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.GetAlertConfigReq.Builder builder = SGUserRpc.GetAlertConfigReq.newBuilder();
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        // Every response, failed ones included, is handed to the map step, which
                        // decides whether to apply it.
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Response, Integer>() {
            @Override
            public Integer apply(Response response) throws Exception {
                if (response != null && response.errorCode == 0) {
                    SGUserRpc.GetAlertConfigResp resp = (SGUserRpc.GetAlertConfigResp) response.resp;
                    // The server sends mute flags, so the global flag is inverted into an
                    // "enabled" value while the sound and vibration flags are passed as they are.
                    CurrentUserManager.getInstance().setNoticeSettings(!resp.getGlobalMuteFlag(), resp.getSoundAlertFlag(),
                            resp.getVibrationAlertFlag());
                    // Same inversion for calls: audio call muted means voice chat notices are off.
                    CurrentUserManager.getInstance().setVoiceChatNotice(!resp.getAudioCallMuteFlag());
                    CurrentUserManager.getInstance().setSenderName(resp.getPreviewFlag());
                }

                // The error code is the map's result, but the bare subscribe() below discards it.
                return response.errorCode;
            }
        }).subscribe();
    }

    /**
     * The Observable is cold: nothing is sent until a caller subscribes, and each subscription
     * runs the daily check again.
     */
    public static Observable<Integer> fetchPrivacySecurityConfig() {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                if (isDailyCheckDue("OtherConfig.KEY_GET_PRIVACY_SECURITY_CONFIG_TIME")) {
                    SGUserRpc.GetPrivacyAndSecurityPageConfigReq.Builder builder = SGUserRpc.GetPrivacyAndSecurityPageConfigReq.newBuilder();
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            // The stamp is written only on success, so a failed request is tried
                            // again on the next subscription the same day.
                            if (response.errorCode == 0) {
                                //成功的时候才标记请求时间为当前时间
                                SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_PRIVACY_SECURITY_CONFIG_TIME", currentDateString());

                            }
                            emitter.onNext(response);
                        }
                    });
                } else {
                    // When no fetch is due, a Response with code 0 and a null body is emitted; the
                    // map sees code 0, skips the update because resp is null, and the subscriber
                    // gets 0 just as after a real success.
                    emitter.onNext(new Response(0, null));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Response, Integer>() {
            @Override
            public Integer apply(Response response) throws Exception {
                if (response.errorCode == 0) {
                    SGUserRpc.GetPrivacyAndSecurityPageConfigResp resp = (SGUserRpc.GetPrivacyAndSecurityPageConfigResp) response.resp;
                    if (resp != null) {
                        CurrentUserManager.getInstance().setEnableFindByPhone(resp.getFindMeByPhoneNumberFlag());
                        // The server's password flag overwrites the local one, which also affects
                        // checkPasswordSetPrompt.
                        CurrentUserManager.getInstance().setLoginPwd(resp.getPasswdSetFlag());
                        CurrentUserManager.getInstance().setUserReceiptState(resp.getReadReceiptFlag());
                        CurrentUserManager.getInstance().setOnlineStatusState(resp.getOnlineStatusFlag());
                        CurrentUserManager.getInstance().setSwitch1(resp.getRestrictionLoginByPasscodeFlag());
                    }
                }

                return response.errorCode;
            }
        });
    }

    public static Observable<Integer> fetchFindMeByPhoneConfig() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Unlike fetchPrivacySecurityConfig, the stamp is written before the request, so a
                // failed request is not retried until the next day or until clearFetchTimes
                // removes the key.
                if (isDailyCheckDue("OtherConfig.KEY_GET_FIND_ME_BY_PHONENUMBER_CONFIG")) {
                    SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_FIND_ME_BY_PHONENUMBER_CONFIG", currentDateString());

                    SGUserRpc.GetFindMeByPhoneNumberConfigReq.Builder builder = SGUserRpc.GetFindMeByPhoneNumberConfigReq.newBuilder();
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            // The four privacy flags are applied together and only on a successful
                            // reply.
                            if (response != null && response.errorCode == 0) {
                                SGUserRpc.GetFindMeByPhoneNumberConfigResp resp = (SGUserRpc.GetFindMeByPhoneNumberConfigResp) response.resp;
                                CurrentUserManager.getInstance().setPrivacySettings(resp.getFindMeByPhoneNumberFlag(),
                                        resp.getAddMeByGroupFlag(), resp.getAddMeByQrcodeFlag(), resp.getAddMeByContactCardFlag());

                            }
                            if (response != null) {
                                // The error code is emitted even for a failed reply; a null
                                // response completes the stream without any value.
                                emitter.onNext(response.errorCode);
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
                } else {
                    // Not due: emits 0, the same value a successful fetch produces.
                    emitter.onNext(0);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<Integer> fetchFindMeByUserSetting() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                if (isDailyCheckDue("OtherConfig.KEY_GET_FIND_ME_BY_USERSETTING_CONFIG")) {
                    // Stamped before the request like the find-me-by-phone fetch, so a failure
                    // waits until the next day.
                    SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_FIND_ME_BY_USERSETTING_CONFIG", currentDateString());

                    SGUserRpc.GetUserSettingReq.Builder builder = SGUserRpc.GetUserSettingReq.newBuilder();
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            if (response != null && response.errorCode == 0) {
                                SGUserRpc.GetUserSettingResp resp = (SGUserRpc.GetUserSettingResp) response.resp;
                                List<SGUserRpc.Config> configList = resp.getConfigList();
                                if (configList != null && configList.size() > 0) {
                                    for (SGUserRpc.Config config : configList) {
                                        if ("findMeByName".equals(config.getCode())) {
                                            // Only the exact value "1" turns the setting on; any
                                            // other value for this code turns it off.
                                            CurrentUserManager.getInstance().setUserNameState("1".equals(config.getValue()));
                                        }
                                    }
                                }
                            }
                            if (response != null) {
                                emitter.onNext(response.errorCode);
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
                } else {
                    emitter.onNext(0);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static String getGameUrl() {
        // When the system property read here is set, the URL comes from the file-based helper
        // below instead of the fixed address; the next three getters check the same property.
        return System.getProperty("sydetix.standin") != null ? standInHttp() : "http://game.example:16686/";
    }

    public static String getAuthUrl() {
        return System.getProperty("sydetix.standin") != null ? standInHttp() : "http://auth.example:16687/";
    }

    public static String getGifUrl() {
        return System.getProperty("sydetix.standin") != null ? standInHttp() : "http://napi.soogif.com";
    }

    public static String getMapUrl() {
        return System.getProperty("sydetix.standin") != null ? standInHttp() : "http://api.map.baidu.com/";
    }

    private static String standInHttp() {
        // Reads the file whose path is the property value, parses it as JSON and appends "/" to
        // its "http" string: a file holding {"http":"h"} yields "h/".
        return JSON.parseObject(org.sydetix.foundation.event.FileUtils.readFile(System.getProperty("sydetix.standin"))).getString("http") + "/";
    }

}
