/*
 * Wraps the account's server calls (SMS code, SMS and password login, passcode checks and resets,
 * web QR login and web logout) as RxJava observables, and performs the local state changes that
 * follow login and logout. Each request observable builds a protobuf request, subscribes on an io
 * thread, sends it through the NettyEndpoint singleton and passes whatever Response the
 * NetCallback delivers to onNext. The two login methods map the reply to a String: an empty string
 * means the method has already acted by opening a screen or showing a dialog, and any other text
 * is a message for the caller to display. On success they store config items, session values and
 * file domains, call saveUserSession, then load dialogs before opening the main screen. Logout
 * goes through logout, which may ask the server first, and then through logoutAndRestart, which
 * clears local state and restarts at the login screen.
 */
package org.sydetix.dao.login.countrydata;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.BadgeUtil;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.push.PushUtil;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.helper.AccountStatusDialogs;
import org.sydetix.helper.ChannelManager;
import org.sydetix.helper.StartupConfig;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.dao.expression.ExpressionCache;
import org.sydetix.dao.login.fragment.LoginByPasswordFragment;
import org.sydetix.dao.login.fragment.RegisterInfoFragment;
import org.sydetix.dao.videocall.CallEvent;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;

public class LoginManager {
    /**
     * Resolved once, when the class is first initialised, so it keeps the language in effect at
     * that moment. showLoginByPasswordDialog looks up the same key again on each call instead.
     */
    public static final String forbidSmsLoginTip = LocaleManager
            .getLocalizedString("AlreadyForbidLoginBySmsLoginByPwd", R.string.AlreadyForbidLoginBySmsLoginByPwd);

    /**
     * logoutAndRestart calls this before any cleanup. The argument is false only when the server
     * refused the logout, and in that case nothing else happens, so the callback is the caller's
     * only signal.
     */
    public interface LogoutCallback { // 登出回调
        public void onLogoutResult(boolean result);
    }

    /**
     * Asks the server for the web login state. The Response is passed on without checking
     * errorCode and arrives on the main thread, so subscribers must check it themselves.
     */
    public static Observable<Response> getWebLoginStatus() {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.GetWebLoginStatusReq.Builder builder = SGUserRpc.GetWebLoginStatusReq.newBuilder();
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }

                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the token read from a web QR code. Like getWebLoginStatus, it hands the raw Response
     * to subscribers on the main thread.
     */
    public static Observable<Response> scanWebQrcode(final String qrcodeToken) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.ScanWebQrcodeReq.Builder builder = SGUserRpc.ScanWebQrcodeReq.newBuilder();
                builder.setQrcodeTokenString(qrcodeToken);

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }

                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Confirms a web login by sending the web token in a ClickOK request. The unchecked Response
     * is delivered on the main thread.
     */
    public static Observable<Response> confirmWebLogin(final String webToken) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.ClickOKReq.Builder builder = SGUserRpc.ClickOKReq.newBuilder();
                builder.setWebTokenString(webToken);

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }

                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a two-item menu and returns it without showing it, so the caller must show it. The
     * click handler casts the activity to BaseActivity, so passing any other Activity makes the
     * Switch Account item throw ClassCastException.
     */
    public static ListDialog showSwitchAccountMenu(final Activity activity) {
        ArrayList<String> menuTitles = new ArrayList<>();
        menuTitles.add(LocaleManager.getLocalizedString("SwitchAccount", R.string.SwitchAccount));
        menuTitles.add(LocaleManager.getLocalizedString("SignUp", R.string.SignUp));

        ListDialog dialog = new ListDialog(activity, menuTitles);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                // Items are identified by comparing the clicked title with the same localized
                // strings used to build the list, not by position. Both lookups must use the same
                // keys, or no branch will match.
                if (title.equals(LocaleManager.getLocalizedString("SwitchAccount", R.string.SwitchAccount))) {
                    String commentFragment = LoginByPasswordFragment.class.getSimpleName();
                    // When no LoginByPasswordFragment is attached, a new one is added and the
                    // handler returns. Otherwise the existing fragment is brought forward by its
                    // tag, so repeated taps do not stack copies.
                    if (((BaseActivity) activity).findFragment(commentFragment) == null) {
                        ((BaseActivity) activity).addFragment(new LoginByPasswordFragment(), commentFragment);
                        return;
                    }
                    ((BaseActivity) activity).showFragmentByTagAnimated(commentFragment);
                } else if (title.equals(LocaleManager.getLocalizedString("SignUp", R.string.SignUp))) {
                    // Registration opens as a separate activity, named by its class string through
                    // PackageIntent.
                    activity.startActivity(new PackageIntent("org.sydetix.dao.login.RegisterActivity"));
                }
            }
        });
        return dialog;
    }

    /**
     * Requests an SMS code with sendRequestUrgent. There is no observeOn, so the Response arrives
     * on whichever thread runs the NetCallback, and callers that touch views must switch to the
     * main thread themselves.
     */
    public static Observable<Response> sendSmsCode(final String phoneNum, final String langCode) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGLoginRpc.SendCodeWithSignOutStatusReq.Builder sendCodeReq = SGLoginRpc.SendCodeWithSignOutStatusReq.newBuilder();
                sendCodeReq.setPhoneNum(phoneNum);
                sendCodeReq.setLangCode(langCode);
                NettyEndpoint.getInstance().sendRequestUrgent(sendCodeReq.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * The progress indicator is shown when this method is called, not on subscribe, so the caller
     * must subscribe to the returned observable. Every branch of the map below dismisses the
     * indicator again.
     */
    public static Observable<String> loginBySmsCode(final BaseActivity activity, final String phoneNum, final String langCode, final String passcode) {
        activity.showLoadingProgress(false, false, "");

        return Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.LoginBySmsCode2Resp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGLoginRpc.LoginBySmsCode2Resp>> emitter) throws Exception {

                SGLoginRpc.LoginBySmsCode2Req.Builder loginBySmsCode2Req = SGLoginRpc.LoginBySmsCode2Req.newBuilder();
                loginBySmsCode2Req.setPhoneNum(phoneNum);
                loginBySmsCode2Req.setLangCode(langCode);
                loginBySmsCode2Req.setPasscode(passcode);
                loginBySmsCode2Req.setAppVersionCode(DensityUtil.getAppVersionCode(activity));
                loginBySmsCode2Req.setDeviceType(1);
                loginBySmsCode2Req.setImei(DensityUtil.getImei(activity));
                // The brand is prefixed with "FCM:" only when isGooglePlayChannel is true. For
                // example, brand "abc" is sent as "FCM:abc", or as plain "abc" on other channels.
                loginBySmsCode2Req.setBrand((ChannelManager.getInstance().isGooglePlayChannel() ? "FCM:" : "").concat(DensityUtil.getBrand()));
                loginBySmsCode2Req.setModel(DensityUtil.getModel());
                loginBySmsCode2Req.setAppVersion(DensityUtil.getAppVersion(activity));
                loginBySmsCode2Req.setOsVersion(DensityUtil.getOsVersion());
                NettyEndpoint.getInstance().sendRequestUrgent(loginBySmsCode2Req.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response<SGLoginRpc.LoginBySmsCode2Resp>, String>() {
                    @Override
                    public String apply(final Response<SGLoginRpc.LoginBySmsCode2Resp> response) throws Exception {

                        // Success requires both the transport code and the code inside the reply
                        // to be 0. A transport 0 with a null resp, or with a nonzero inner code,
                        // falls through to the error mapping below.
                        if (response.errorCode == 0 && response.resp != null && response.resp.getErrorCode() == 0) {

                            SGLoginRpc.LoginBySmsCode2Resp resp = response.getResp();

                            // These steps run before any branch on the user. The config items go
                            // to SharedPrefs, the device id to setDeviceSession, the session id to
                            // setRequestTimeout, and both file domains to fixed SharedPrefs keys.
                            // This means they are stored even when the user is sent on to
                            // registration.
                            saveConfigItems(resp.getConfigItemListList());
                            NettyEndpoint.getInstance().setDeviceSession(resp.getDeviceId());
                            NettyEndpoint.getInstance().setRequestTimeout(resp.getSessionId());

                            SharedPrefs.putString(activity, "File.userFileDomain", resp.getUserFileDomain());
                            SharedPrefs.putString(activity, "File.dialogFileDomain", resp.getDialogFileDomain());

                            // A reply whose user has an empty nickname goes to registration. User
                            // config is set up from uid, QR string, langCode and phoneNum, and
                            // RegisterActivity opens on RegisterInfoFragment. saveUserSession and
                            // dialog loading are skipped on this path.
                            if (TextUtils.isEmpty(resp.getUser().getNickName())) {
                                activity.dismissProgressOnMainThread();
                                CurrentUserManager.getInstance().initUserConfig(resp.getUser().getUid(), resp.getUser().getQrcodeString(), langCode, phoneNum);
                                PackageIntent intent = new PackageIntent("org.sydetix.dao.login.RegisterActivity");
                                intent.putExtra("result", RegisterInfoFragment.class.getSimpleName());
                                activity.startActivity(intent);
                                return "";
                            }

                            User user = ContactRpc.fromProto(null, resp.getUser());
                            saveUserSession(user);
                            // The success and error consumers do the same thing: dismiss progress
                            // and open MainActivity with NEW_TASK|CLEAR_TASK and key.lockScreen
                            // true. A failed dialog load therefore does not block login. The map
                            // returns "" at once, before the load finishes.
                            DialogSync.loadDialogs()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<List<LDialog>>() {
                                        @Override
                                        public void accept(List<LDialog> lDialogs) throws Exception {
                                            activity.dismissProgressOnMainThread();

                                            PackageIntent intent = new PackageIntent("org.sydetix.base.MainActivity");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("key.lockScreen", true);
                                            activity.startActivity(intent);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            activity.dismissProgressOnMainThread();

                                            PackageIntent intent = new PackageIntent("org.sydetix.base.MainActivity");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("key.lockScreen", true);
                                            activity.startActivity(intent);
                                        }
                                    });

                            return "";
                        }

                        // Failure path: progress is dismissed first, then the code is mapped to
                        // text. For example, ERR_PASSCODE_NOT_MATCH returns the PassCodeError
                        // string and ERR_VERIFY_CODE_EXPIRED returns PassCodeExpired. When
                        // handleTimeoutError returns true, or the account is frozen, the method
                        // returns "" because the user has already been informed.
                        activity.dismissProgressOnMainThread();
                        if (MessageUtils.handleTimeoutError(activity, response.errorCode)) {
                            //do nothing
                        } else if (response.errorCode == ErrorCode.ERR_LOGIN_ERROR.getErrorCode()) {
                            return LocaleManager.getLocalizedString("LoginError", R.string.LoginError);
                        } else if (response.errorCode == ErrorCode.ERR_USER_MOBILE_LANGCODE.getErrorCode()) {
                            return LocaleManager.getLocalizedString("LoginErrorLangcode", R.string.LoginErrorLangcode);
                        } else if (ErrorCode.ERR_VERIFY_CODE_EXPIRED.getErrorCode() == response.errorCode) {
                            return LocaleManager.getLocalizedString("PassCodeExpired", R.string.PassCodeExpired);
                        } else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                            return LocaleManager.getLocalizedString("PassCodeInvalid", R.string.PassCodeInvalid);
                        } else if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
                            return LocaleManager.getLocalizedString("PassCodeError", R.string.PassCodeError);
                        } else if (ErrorCode.ERR_RESTRICTION_LOGIN_BY_PASSCODE.getErrorCode() == response.errorCode) {
                            return forbidSmsLoginTip;
                        } else if (response.errorCode == ErrorCode.ERR_USER_FROZEN.getErrorCode()) {
                            // The locked dialog shows the frozen days carried in the reply. The
                            // method then returns "" so the caller shows no second message.
                            AccountStatusDialogs.showLockedDialog(activity, response.resp.getFrozenDays());
                        } else {
                            // Codes not listed above prefer the server's own text. A reply
                            // carrying message "m" returns "m". With a null resp or an empty
                            // message, the method falls back to the generic NetworkError string.
                            if (response.resp != null && !TextUtils.isEmpty(response.resp.getErrorMessage()))
                                return response.resp.getErrorMessage();

                            return LocaleManager.getLocalizedString("NetworkError", R.string.NetworkError);
                        }
                        return "";
                    }
                });
    }

    /**
     * Same flow as loginBySmsCode, with two differences. There is no nickname check, so every
     * successful reply goes through saveUserSession and on to MainActivity. Progress again appears
     * when the method is called, and each map branch dismisses it.
     */
    public static Observable<String> loginByPassword(final BaseActivity activity, final String phoneNum, final String langCode, final String password) {
        activity.showLoadingProgress(false, false, "");

        return Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.AuthSignIn2Resp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGLoginRpc.AuthSignIn2Resp>> emitter) throws Exception {

                SGLoginRpc.AuthSignIn2Req.Builder verifyPasswordReq = SGLoginRpc.AuthSignIn2Req.newBuilder();
                verifyPasswordReq.setLangCode(langCode);
                verifyPasswordReq.setPhoneNum(phoneNum);
                // The password is hashed with CryptUtils.sha256 before it is sent. resetPasscode
                // hashes the new password the same way.
                verifyPasswordReq.setPassword(CryptUtils.sha256(password));
                verifyPasswordReq.setAppVersionCode(DensityUtil.getAppVersionCode(activity));
                verifyPasswordReq.setDeviceType(1);
                verifyPasswordReq.setImei(DensityUtil.getImei(activity));
                verifyPasswordReq.setBrand((ChannelManager.getInstance().isGooglePlayChannel() ? "FCM:" : "").concat(DensityUtil.getBrand()));
                verifyPasswordReq.setModel(DensityUtil.getModel());
                verifyPasswordReq.setAppVersion(DensityUtil.getAppVersion(activity));
                verifyPasswordReq.setOsVersion(DensityUtil.getOsVersion());
                NettyEndpoint.getInstance().sendRequestUrgent(verifyPasswordReq.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response<SGLoginRpc.AuthSignIn2Resp>, String>() {
                    @Override
                    public String apply(Response<SGLoginRpc.AuthSignIn2Resp> response) throws Exception {

                        if (response.errorCode == 0 && response.resp != null && response.resp.getErrorCode() == 0) {

                            SGLoginRpc.AuthSignIn2Resp resp = response.resp;

                            saveConfigItems(resp.getConfigItemListList());
                            NettyEndpoint.getInstance().setDeviceSession(resp.getDeviceId());
                            NettyEndpoint.getInstance().setRequestTimeout(resp.getSessionId());

                            SharedPrefs.putString(activity, "File.userFileDomain", resp.getUserFileDomain());
                            SharedPrefs.putString(activity, "File.dialogFileDomain", resp.getDialogFileDomain());

                            User user = ContactRpc.fromProto(null, resp.getUser());
                            saveUserSession(user);
                            DialogSync.loadDialogs()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<List<LDialog>>() {
                                        @Override
                                        public void accept(List<LDialog> lDialogs) throws Exception {
                                            activity.dismissProgressOnMainThread();
                                            PackageIntent intent = new PackageIntent("org.sydetix.base.MainActivity");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("key.lockScreen", true);
                                            activity.startActivity(intent);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            activity.dismissProgressOnMainThread();
                                            PackageIntent intent = new PackageIntent("org.sydetix.base.MainActivity");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("key.lockScreen", true);
                                            activity.startActivity(intent);
                                        }
                                    });

                            return "";
                        }

                        // The error mapping is coarser than for SMS login. Login and langcode
                        // errors both give the LoginError text. Codes not listed fall back to the
                        // server message and then to LoginError rather than NetworkError. A
                        // handled timeout or a frozen account returns "".
                        activity.dismissProgressOnMainThread();
                        if (MessageUtils.handleTimeoutError(activity, response.errorCode)) {
                            //do nothing
                        } else if (response.errorCode == ErrorCode.ERR_LOGIN_ERROR.getErrorCode()) {
                            return LocaleManager.getLocalizedString("LoginError", R.string.LoginError);
                        } else if (response.errorCode == ErrorCode.ERR_USER_MOBILE_LANGCODE.getErrorCode()) {
                            return LocaleManager.getLocalizedString("LoginError", R.string.LoginError);
                        } else if (response.errorCode == ErrorCode.ERR_USER_FROZEN.getErrorCode()) {
                            AccountStatusDialogs.showLockedDialog(activity, response.resp.getFrozenDays());
                        } else {
                            if (response.resp != null && !TextUtils.isEmpty(response.resp.getErrorMessage()))
                                return response.resp.getErrorMessage();

                            return LocaleManager.getLocalizedString("LoginError", R.string.LoginError);
                        }
                        return "";
                    }
                });
    }

    /**
     * Switches the current user first, then empties the dialog and contact caches before refilling
     * them for the new user, so the previous account's data is not mixed in. Ends by reloading the
     * expression cache for user.uin, which means user must not be null.
     */
    public static void saveUserSession(User user) {
        StartupConfig.clearFetchTimes();
        CurrentUserManager.getInstance().switchUser(user);
        DialogCenter.getInstance().clearAll();
        ContactManager.getInstance().clearContacts();
        DialogCenter.getInstance().updateUserFromContact(user);
        ContactManager.getInstance().registerContactObserver();
        ContactManager.getInstance().loadContacts();
        ExpressionCache.getInstance().reload(user.uin);
    }

    /**
     * Calls the callback first with isLogoutSuccess. When that is false, the method returns with
     * no local change. When true, it leaves any call, re-initialises push, drops two stored prefs,
     * unregisters the contact observer, logs out the current user, resets connection params,
     * clears all notifications and the badge, optionally reconnects, and opens the login screen.
     */
    public static void logoutAndRestart(LogoutCallback callback, boolean isLogoutSuccess, boolean isRebuildConnection, Object... objects) {
        if (callback != null) {
            callback.onLogoutResult(isLogoutSuccess);
        }
        if (isLogoutSuccess) {
            // Posted before any account state is cleared, so EventBus subscribers handling a call
            // can leave its channel while the user is still set.
            CallEvent callEvent = new CallEvent(CallEvent.LEAVE_CHANNEL);
            EventBus.getDefault().post(callEvent);
            PushUtil.initPush(SGApplication.appContext);
            SharedPrefs.remove(SGApplication.appContext, "mallAddress");
            SharedPrefs.remove(SGApplication.appContext, "isPayPwdSet");
            ContactManager.getInstance().unregisterContactObserver();
            CurrentUserManager.getInstance().logout();
            NettyEndpoint.getInstance().resetConnectionParams();
            NotificationManager nm = (NotificationManager) SGApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            BadgeUtil.setBadgeCount(SGApplication.appContext, 0);
            if (isRebuildConnection) {
                // The dispatcher reconnects only when asked to. Every call in this class passes
                // true. It is posted with no delay, so it runs before the login screen can send
                // anything: a later one would drop the replies to what that screen had sent.
                DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 0, true, TaskId.Logout, "退出登录，重连");
            }
            // Started from the application context rather than an activity, which is why NEW_TASK
            // is set below.
            PackageIntent intent = new PackageIntent("org.sydetix.dao.login.LoginActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("result", true);

            // objects: a type byte, then the new device's brand and model (type 2) or the frozen type (type 1)
            if (objects != null && objects.length > 0) {
                Bundle bundle = new Bundle();
                byte type = (byte) objects[0];
                bundle.putByte("type", type);
                if (2 == type) {
                    bundle.putString("key.NEW_LOGIN_PHONE_BRAND", (String) objects[1]);
                    bundle.putString("key.NEW_LOGIN_PHONE_MODEL", (String) objects[2]);
                } else if (1 == type) {
                    bundle.putInt("key.KEY_FROZEN_TYPE", (int) objects[1]);
                }
                intent.putExtra("extra", bundle);
            }
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK
            // removes the signed-in screens so Back cannot return to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SGApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Takes one of three paths. When no user is logged in, local cleanup runs at once. When
     * isReconnect is false, cleanup runs without telling the server. When isReconnect is true,
     * AuthLogOutReq is sent and cleanup runs only if the server answers with code 0. The first two
     * paths always report true to the callback.
     */
    public static void logout(boolean isReconnect, final LogoutCallback callback, Object... objects) {
        if(!CurrentUserManager.isLoggedIn()){
            logoutAndRestart(callback, true, true, objects);
            return;
        }

        if (isReconnect) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {


                    SGUserRpc.AuthLogOutReq.Builder builder = SGUserRpc.AuthLogOutReq.newBuilder();

                    // The device fields mirror those in the login requests. Here the brand is sent
                    // without the channel prefix that the login requests add.
                    builder.setAppVersionCode(DensityUtil.getAppVersionCode(SGApplication.appContext));
                    builder.setDeviceType(1);
                    builder.setImei(DensityUtil.getImei(SGApplication.appContext));
                    builder.setBrand(DensityUtil.getBrand());
                    builder.setModel(DensityUtil.getModel());
                    NettyEndpoint.getInstance().sendRequestUrgent(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            // Any nonzero transport code, including a timeout, maps to false.
                            // logoutAndRestart then only calls back with false and the user stays
                            // signed in.
                            if (response.errorCode == 0) {
                                emitter.onNext(Boolean.TRUE);
                            } else {
                                emitter.onNext(Boolean.FALSE);
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                                   @Override
                                   public void accept(Boolean aBoolean) throws Exception {
                                       // Runs on the main thread because of observeOn, and always
                                       // asks logoutAndRestart to rebuild the connection.
                                       logoutAndRestart(callback, aBoolean, true, objects);
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On an error, only the stack trace is printed. The callback
                                    // is not called and no local state is cleared.
                                    if (throwable != null) {
                                        throwable.printStackTrace();
                                    }
                                }
                            });
        } else {
            logoutAndRestart(callback, true, true, objects);
        }
    }

    /**
     * Same as logout with a null callback. logoutAndRestart checks for null before calling back.
     */
    public static void logoutWithoutCallback(boolean isReconnect, Object... objects) {
        logout(isReconnect, null, objects);
    }

    /**
     * Writes each config item to SharedPrefs under its own key, in list order. A null or empty
     * list writes nothing. Both login methods call this first on success.
     */
    private static void saveConfigItems(List<SGRpcStructure.ConfigItem> configItems) {
        int size = configItems == null ? 0 : configItems.size();
        for (int index = 0; index < size; index++) {
            SGRpcStructure.ConfigItem configItem = configItems.get(index);
            SharedPrefs.putString(SGApplication.appContext, configItem.getKey(), configItem.getValue());
        }
    }

    /**
     * Sets a new password using the given token, hashed with sha256 as in loginByPassword. It is
     * sent with sendMessage rather than sendRequestUrgent and has no observeOn, so the Response
     * arrives on the callback's thread.
     */
    public static Observable<Response> resetPasscode(final String langCode, final String phoneNum, final String token, final String password) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {

                SGUserRpc.ResetPasscodeWithSignInStatusReq.Builder resetPasscodeWithSignInReq = SGUserRpc.ResetPasscodeWithSignInStatusReq.newBuilder();
                resetPasscodeWithSignInReq.setLangCode(langCode);
                resetPasscodeWithSignInReq.setPhoneNum(phoneNum);
                resetPasscodeWithSignInReq.setToken(token);
                resetPasscodeWithSignInReq.setTargetPasswd(CryptUtils.sha256(password));
                NettyEndpoint.getInstance().sendMessage(resetPasscodeWithSignInReq.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns without showing anything when the activity is null or finishing. On confirm, it
     * hides the keyboard and then adds or reveals LoginByPasswordFragment, using the same
     * find-then-add-or-show rule as showSwitchAccountMenu.
     */
    public static void showLoginByPasswordDialog(final BaseActivity activity) {
        if (activity == null || activity.isFinishing())
            return;

        activity.showConfirmDialog("",
                LocaleManager.getLocalizedString("AlreadyForbidLoginBySmsLoginByPwd", R.string.AlreadyForbidLoginBySmsLoginByPwd),
                LocaleManager.getLocalizedString("LoginByPassword", R.string.LoginByPassword),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        activity.hideSoftKeyboard();

                        String oFragmentTag = LoginByPasswordFragment.class.getSimpleName();
                        if (activity.findFragment(oFragmentTag) == null) activity.addFragment(new LoginByPasswordFragment(), oFragmentTag);
                        else activity.showFragmentByTagAnimated(oFragmentTag);
                    }
                });
    }

    /**
     * Checks an SMS passcode while signed out and returns the typed Response, so callers can read
     * the reply fields directly. There is no observeOn, so callers must move to the main thread
     * before touching views.
     */
    public static Observable<Response<SGLoginRpc.ValidatePasscodeWithSignOutStatusResp>> validatePasscode(final String phoneNum, final String langCode, final String passcode) {
        return Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.ValidatePasscodeWithSignOutStatusResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGLoginRpc.ValidatePasscodeWithSignOutStatusResp>> emitter) throws Exception {
                SGLoginRpc.ValidatePasscodeWithSignOutStatusReq.Builder validatePasscodeReq = SGLoginRpc.ValidatePasscodeWithSignOutStatusReq.newBuilder();
                validatePasscodeReq.setPhoneNum(phoneNum);
                validatePasscodeReq.setLangCode(langCode);
                validatePasscodeReq.setPasscode(passcode);
                NettyEndpoint.getInstance().sendRequestUrgent(validatePasscodeReq.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server to sign out web sessions. The raw Response is delivered on the main thread
     * without any error check.
     */
    public static Observable<Response> forceWebLogout() {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.AppForceWebLogoutReq.Builder builder = SGUserRpc.AppForceWebLogoutReq.newBuilder();
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }

                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
