/*
 * Sets up the process as a whole. onCreate stores the singleton and context, creates main and
 * background handlers, then initializes storage, logging, crash handling, notifications,
 * networking, locale, DNS and the image picker in a fixed order. A foreground detector listener
 * reports online status and sends the user back to the launch screen when a user id exists but no
 * config is loaded. The same listener decides whether to raise the safe-password lock screen, and
 * either tests the connection and fetches messages or posts a socket reconnect. Channel names from
 * manifest metadata are read on first use and cached in static fields.
 */
package org.sydetix.base.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.BooleanConstants;
import org.sydetix.base.LaunchActivity;
import org.sydetix.dao.common.CrashHandler;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.browsepic.ImageActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.location.helper.LocationHelper;
import org.sydetix.dao.dialogs.voice.VoiceManager;
import org.sydetix.dao.pay.PaymentActivity;
import org.sydetix.dao.setting.PersonalIconActivity;
import org.sydetix.dao.shareauth.AuthLoginActivity;
import org.sydetix.dao.videocall.notification.CallNotificationManager;
import org.sydetix.foundation.event.DnsResolver;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.VersionUpgradeHelper;
import org.sydetix.foundation.locale.LocaleUtil;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.network.event.SocketConnectedEvent;
import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.net.interceptor.InterceptorFactory;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.startup.FoundationInit;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.helper.SafePasswordHelper;
import org.sydetix.helper.StartupConfig;
import org.sydetix.helper.state.AppStateManager;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.MessageStore;
import org.sydetix.applog.MessageTaskManager;
import org.sydetix.notification.NotificationHelper;
import org.sydetix.storage.StorageUtil;
import org.telegram.ui.Components.ActivityTracker;
import org.telegram.ui.Components.ForegroundDetector;

public class SGApplication extends MultiDexApplication {
    private static SGApplication instance;
    /**
     * Empty means not read yet, so an absent metadata value is looked up again on the next call.
     */
    private static String appChannel = "";
    private static String packageChannel = "";
    /**
     * Assigned in onCreate; volatile so other threads see the values once they are set.
     */
    public static volatile Context appContext;
    public static volatile Handler mainHandler;
    /**
     * Backed by the HandlerThread started in onCreate, so work posted here runs off the UI thread.
     */
    public static volatile Handler workHandler;
    /**
     * Read by connectSuccess: false runs StartupConfig.initOssConfig, true unregisters this object
     * from the bus.
     */
    public boolean connectNotified = false;
    public LocationHelper locationHelper;
    /**
     * volatile makes a write from one thread visible to readers on others; there is no further
     * locking.
     */
    private volatile long currentUserId;

    /**
     * ForegroundDetector is registered for lifecycle callbacks and also given the listener below,
     * so the listener fires on the transitions it reports. ActivityTracker is registered alongside
     * it.
     */
    private void registerActivityCallbacks() {
        ForegroundDetector detector = ForegroundDetector.getInstance();
        registerActivityLifecycleCallbacks(detector);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        detector.addListener(new ForegroundDetector.Listener() {
            @Override
            public void onBecameBackground(Activity activity) {
                if (CurrentUserManager.isLoggedIn()){
                    CurrentUserManager.getInstance().sendOnlineStatus(false);
                }
                AppStateManager.getInstance().onBackground();
                // Stamps the share time when a forward, auth or payment screen goes to the
                // background with pending data. The matching branches in onBecameForeground finish
                // that screen if isShareExpired then reports true.
                if (activity instanceof ForwardActivity && ShareManager.getInstance().getShareObj() != null) {
                    ShareManager.getInstance().markShareTime();
                } else if (activity instanceof AuthLoginActivity && ShareManager.getInstance().hasShareInfo()) {
                    ShareManager.getInstance().markShareTime();
                } else if (activity instanceof PaymentActivity && ShareManager.getInstance().hasPayload()) {
                    ShareManager.getInstance().markShareTime();
                }
            }

            @Override
            public void onBecameForeground(Activity activity) {
                if (CurrentUserManager.isLoggedIn()){
                    CurrentUserManager.getInstance().sendOnlineStatus(true);
                    AppStateManager.getInstance().onForeground();
                }


                // If voice-call notices are off in the user config, any call notification still
                // showing is dismissed on return to the foreground.
                if (CurrentUserManager.getInstance().getUserConfig() != null && !CurrentUserManager.getInstance().getUserConfig().getVoiceChatNotice()) {
                    if (CallNotificationManager.getInstance().hasNotification()) {
                        CallNotificationManager.getInstance().dismiss();
                    }
                }
                // 用户已经登陆，重启应用
                if (!(activity instanceof LaunchActivity) && 0 != CurrentUserManager.getInstance().getUin() && CurrentUserManager.getInstance().getUserConfig() == null) {
                    // A nonzero uin with no loaded UserConfig sends the app through LaunchActivity
                    // with CLEAR_TASK. This is skipped when LaunchActivity is itself the activity
                    // coming forward.
                    Intent intent = new PackageIntent();
                    intent.setClassName(SGApplication.this, "org.sydetix.base.LaunchActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                LogUtils.error("rd96", "跳入前台：：：" + activity.getClass().getSimpleName()+"---SafePsdUtil.HIDE_LOCK_SCREEN::"+SafePasswordHelper.lockScreenShown);
                // lockScreenShown acts as a one-shot skip. When it is set, this return does not
                // lock, and it is cleared right after so the next return is checked. Locking also
                // needs a stored safe password.
                if (!SafePasswordHelper.lockScreenShown && SafePasswordHelper.hasSafePassword()) {
                    lockIfNeeded(activity);
                }
                SafePasswordHelper.lockScreenShown = false;

                // A login check is posted on every return. The connected branch tests the link and
                // pulls messages for a logged-in user; the disconnected branch posts a socket
                // reconnect tagged with where it came from.
                DispatcherCommand.postDispatcherLoginCheck(10);
                if (NettyEndpoint.getInstance().isConnected()) {
                    NettyEndpoint.getInstance().testNetwork();
                    if (CurrentUserManager.isLoggedIn()) {
                        MessageTaskManager.getInstance().notifyNewMessage(null);
                        MessageTaskManager.getInstance().fetchNewMessages();
                    }
                } else {
                    DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 1,
                            false, TaskId.Socket, "onBecameForeground");
                }
                // A share, auth or payment screen whose data has expired is cleared and finished.
                // Only the first type that matches is handled.
                if (activity instanceof ForwardActivity && ShareManager.getInstance().getShareObj() != null && ShareManager.getInstance().isShareExpired()) {
                    ShareManager.getInstance().clearShareObj();
                    activity.finish();
                } else if (activity instanceof AuthLoginActivity && ShareManager.getInstance().hasShareInfo() && ShareManager.getInstance().isShareExpired()) {
                    ShareManager.getInstance().clearShareInfo();
                    activity.finish();
                } else if (activity instanceof PaymentActivity && ShareManager.getInstance().hasPayload() && ShareManager.getInstance().isShareExpired()) {
                    ShareManager.getInstance().clearPayload();
                    activity.finish();
                }

            }
        });
    }


    /**
     * A NameNotFoundException leaves the cache unchanged, so the next call tries again.
     */
    public static String getAppChannel() {
        if (TextUtils.isEmpty(appChannel)) {
            try {
                ApplicationInfo appInfo = getInstance().getPackageManager().getApplicationInfo(getInstance().getPackageName(),
                        PackageManager.GET_META_DATA);
                appChannel = (String) appInfo.metaData.get("APP_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appChannel;
    }

    /**
     * onCreate overwrites this field with the running application object.
     */
    public static SGApplication getInstance() {
        if (null == instance) {
            instance = new SGApplication();
        }
        return instance;
    }

    /**
     * Same cached metadata read as getAppChannel, using the packageChannel key.
     */
    public static String getPackageChannel() {
        if (TextUtils.isEmpty(packageChannel)) {
            try {
                ApplicationInfo appInfo = getInstance().getPackageManager().getApplicationInfo(getInstance().getPackageName(),
                        PackageManager.GET_META_DATA);
                packageChannel = (String) appInfo.metaData.get("packageChannel");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageChannel;
    }

    /**
     * Configures the shared picker for single-selection rectangular crops, with a 600x600 focus
     * frame, 800x800 output and the camera entry hidden.
     */
    private void initCropConfig() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setCropShape(CropImageView.CropShape.RECTANGLE);
        imagePicker.setMultiMode(false);
        imagePicker.setFocusWidth(600);
        imagePicker.setFocusHeight(600);
        imagePicker.setOutputX(800);
        imagePicker.setOutputY(800);
    }

    /**
     * Returns false in any secondary process, and also when the process name cannot be found,
     * because getCurrentProcessName then returns null.
     */
    public static boolean isMainProcess() {
        return getInstance().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Looks for the running-process entry whose pid matches this process. Returns null when
     * ActivityManager or the list is unavailable, or when no entry matches.
     */
    private static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Reads the static instance, so it must run after onCreate has assigned it. The endpoint is
     * initialized before it starts connecting.
     */
    public static void initManagers() {
        NettyEndpoint.getInstance().init(instance);
        NettyEndpoint.getInstance().startConnect();
        VoiceManager.getInstance();
    }

    /**
     * Skips locking when the activity's simple class name is in lockScreenActivityNames, or when
     * PersonalIconActivity is not readyForResult. It also skips when SGChatActivity comes forward
     * while ImageActivity.active is set. Otherwise it asks SafePasswordHelper to start the lock
     * screen.
     */
    private void lockIfNeeded(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        for (String s : SafePasswordHelper.lockScreenActivityNames) {
            if (s.equals(activityName)) {
                return;
            }
        }
        if (activity instanceof PersonalIconActivity) {
            if (!((PersonalIconActivity) activity).readyForResult) {
                return;
            }
        } else if (activity instanceof SGChatActivity) {
            if (ImageActivity.active) {
                return;
            }
        }
        LogUtils.error("rd96", "进入前台，去触发一次打开锁屏界面");
        SafePasswordHelper.startLockScreenIfNeeded();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtil.wrapContext(base));
        // MultiDex is installed here so it is in place before onCreate loads classes from
        // secondary dex files.
        MultiDex.install(this);
    }

    public void initSubModules() {
        StorageUtil.init(getApplicationContext());
    }

    /**
     * On each socket connection, runs the OSS config init while connectNotified is false. Once the
     * flag is true, it unregisters instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectSuccess(SocketConnectedEvent event) {
        LogUtils.debug("SGApplication", "接收到socket连接成功事件");
        if (!connectNotified) {
            StartupConfig.initOssConfig();
        } else {
            EventBus.getDefault().unregister(this);
        }

    }

    public long getCurrentUserId() {
        return currentUserId;
    }

    void initXlog() {
        // The native libraries load first. Without write-storage permission, file logging is
        // skipped and no log implementation is set.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("marsxlog");

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Opens an asynchronous info-level appender. It caches under the files dir's xlog folder,
        // writes to LogUtils.LOG_DIR with the prefix XL, and then turns console echo off.
        Xlog.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, getFilesDir() + "/xlog",
                LogUtils.LOG_DIR, "XL", "53f48875e6f212a796863df353fad84bc876c98d4b085892475b9b09e8ed9130");
        Xlog.setConsoleLogOpen(false);
        Log.setLogImp(new Xlog());
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app language after any configuration change, so the locale stays as
        // LocaleUtil sets it.
        LocaleUtil.initLanguage(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.error("mainActivity", "start self start self start self");
        // instance and appContext are set first, because later steps such as initManagers and
        // static helpers read them.
        instance = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
        // workHandler runs on this new background thread, while mainHandler posts to the UI
        // looper.
        HandlerThread handlerThread = new HandlerThread("mainThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // The message store is opened for whatever uin CurrentUserManager already holds at launch.
        MessageStore.getInstance().initialize(this, CurrentUserManager.getInstance().getUin());
        StartupConfig.restoreOssConfigs();
        FoundationInit.init();
        CrashHandler.getInstance().init(this);

        initXlog();
        NotificationHelper.getInstance().createNotificationChannels(this);
        RetrofitClient.addInterceptor(InterceptorFactory.createUserAgentInterceptor(appContext));

        VersionUpgradeHelper.checkVersion(SGApplication.this, new VersionUpgradeHelper.UpgradeListener() {
            @Override
            public void onUpgrade() {
                StartupConfig.clearUserConfigTime();
            }
        });

        if (BooleanConstants.TRUE) {
            LogUtils.init(
                    this,
                    "MigrationDB&BaseActivity&BaseFragment&ForegroundDetector&NetworkUtil&SysMsgHandler&CrashHandler&AbstractAddressManager.java" +
                            "&ReleaseAddressManager.java&GetNewMsgRunnable&SocketLayerImpl&NettyClient.java&SocketLayerImpl.java&SecureLayer" +
                            "&ReconnectHandler.java&SecureLayer.java&exceptionCaught&MsgDispatcherImpl.java"
            );
        }
        //set UI library（BaiDuMap）
        SDKInitializer.initialize(getApplicationContext());
        locationHelper = new LocationHelper(getApplicationContext());

        // Registered before initManagers starts connecting, so an early SocketConnectedEvent is
        // not missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initManagers();

        LocaleUtil.updateAppLocale(this);

        // Foreground handling is wired only after the endpoint has been initialized, since the
        // listener queries its connection state.
        registerActivityCallbacks();

        DnsResolver dnsResolver = DnsResolver.getInstance();
        // The resolver receives the context through init before execute runs.
        dnsResolver.init(this);
        dnsResolver.execute();

        initCropConfig();

        initSubModules();
    }
}
