/*
 * Scans QR codes from either the live camera preview or a picked photo, sorts the decoded text by
 * link type, and routes it to a web page, a user lookup, a group join, a web login or a plain
 * finish. Camera start-up is gated on permission: onResume asks for CAMERA, startScanning runs
 * init, and init or surfaceCreated reaches initCamera, which opens the driver and creates the
 * CaptureActivityHandler. Live results come back through handleDecode, while photo results come
 * through the picker callback. Both paths reach the same private handlers. Server lookups are
 * RxJava chains bound to the DESTROY event, and their error dialogs restart the preview when
 * dismissed. onPause tears down the handler and the camera, so each resume builds a fresh
 * CameraManager.
 */
package org.sydetix.dao.common;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.chat.display.LocaleManager;
import app.chat.display.TimeoutErrors;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import app.chat.display.image.decode.BitmapLoader;

import app.chat.display.scan.capture.BeepManager;
import app.chat.display.scan.capture.CaptureActivityHandler;
import app.chat.display.scan.capture.DialogCancelListener;
import app.chat.display.scan.capture.InactivityTimer;

import app.chat.display.scan.camera.CameraManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ConfirmDialog.CancelListener;
import org.sydetix.foundation.ui.widget.ConfirmDialog.ConfirmCallback;
import org.sydetix.lite.R;
import org.sydetix.helper.QrCodeDecoder;
import org.telegram.messenger.zxing.view.ViewfinderView;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGUserRpc;

/**
 * Acts as the preview surface's callback, so the camera is opened only once a surface exists, and
 * as the viewfinder's text-click listener.
 */
public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback, ViewfinderView.OnTextClickListener {
    /**
     * These are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.qrcode_preview) SurfaceView surfaceView;
    @BindView(R.id.qrcode_viewfinder) ViewfinderView viewfinderView;
    @BindView(R.id.tv_not_network_tip) TextView tvNotNetWork;

    /**
     * Created by initCamera once the driver opens, and dropped in onPause. While it is null, no
     * live decoding runs and restartPreview does nothing.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. init reads it to decide whether to
     * open the camera at once or wait for the callback.
     */
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    /**
     * A BeepManager despite the field name. Its prefs are refreshed in init, it beeps on each live
     * decode, and it is closed in onPause.
     */
    private BeepManager ambientLightManager;

    /**
     * Replaced by a new instance on every init. It is null until camera permission is first
     * granted, and initCamera dereferences it without a check.
     */
    private CameraManager cameraManager;
    /**
     * These three values are handed to the CaptureActivityHandler. init resets the formats and the
     * charset to null, and decodeHints is never assigned here, so the handler receives null for
     * all three.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    /**
     * Read from the "isReact" extra. It only changes whether finishWithResult dismisses the
     * progress dialog.
     */
    private boolean reactMode = false;

    private NetworkChangeReceiver networkReceiver;

    /**
     * Handles photos from the picker. Only the first item is used, and only items of type 1 are
     * decoded; any other type returns without feedback.
     */
    private ImagePicker.ImagePickCallback scanCallback = new ImagePicker.ImagePickCallback() {
        @Override
        public void onImagesPicked(List<MediaItem> items) {
            if (null == items || items.isEmpty()) return;

            MediaItem item = items.get(0);
            if (1 == item.type) {
                showLoadingProgressDefault(LocaleManager.getLocalizedString("QrCodeIdentifying", R.string.QrCodeIdentifying));
                // Runs on the io scheduler. It loads a scaled bitmap, decodes it, and recycles it
                // right after decoding, then emits the text. An empty string is emitted when the
                // bitmap could not be loaded or was already recycled.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        Bitmap bitmap = BitmapLoader.loadScaled(item.path, item.width, item.height);
                        if (null != bitmap && !bitmap.isRecycled()) {
                            String text = QrCodeDecoder.decodeQrCode(bitmap);
                            bitmap.recycle();
                            emitter.onNext(text);
                        } else {
                            emitter.onNext("");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String qrCodeText) throws Exception {
                        LogUtils.error("mainActivity", "qrCodeText : " + qrCodeText);

                        // map yields 0 only for empty text. Any non-empty text yields 1, even when
                        // its link type matches none of the branches below.
                        if (TextUtils.isEmpty(qrCodeText)) {
                            return 0;
                        }

                        // Type 0 opens a page, 10 resolves a user, 11 joins a group, 12 starts a
                        // web login and 13 finishes.
                        byte linkType = QrCodeDecoder.getLinkType(qrCodeText);
                        if (0 == linkType) {
                            openWebPage(qrCodeText);
                        } else if (10 == linkType) {
                            handleUserQrcode(qrCodeText);
                        } else if (11 == linkType) {
                            joinGroupByQrcode(qrCodeText);
                        } else if (12 == linkType) {
                            handleWebLoginQrcode(qrCodeText);
                        } else if (13 == linkType) {
                            finishWithResult(qrCodeText);
                        }

                        return 1;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ScanCodeActivity.this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer flag) throws Exception {
                        // On flag 0 the progress dialog is closed and an error is shown. On flag 1
                        // the dispatched handler has already taken over, so nothing is done here.
                        if (0 == flag) {
                            dismissProgressOnMainThread();
                            showOkDialog(LocaleManager.getLocalizedString("QrCodeCanNotRecognized", R.string.QrCodeCanNotRecognized));
                        } else if (1 == flag) {

                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from loading, decoding or dispatch all end in the same
                    // unrecognized-code dialog.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dismissProgressOnMainThread();
                        showOkDialog(LocaleManager.getLocalizedString("QrCodeCanNotRecognized", R.string.QrCodeCanNotRecognized));
                    }
                });
            }
        }
    };

    /**
     * Views must be bound before setupHeader and the receiver touch them. The timer and the beep
     * manager are created here because onPause and onResume call them without null checks.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        ButterKnife.bind(this);
        setupHeader(LocaleManager.getLocalizedString("QrCode", R.string.QrCode), true);
        readIntentExtras();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        inactivityTimer = new InactivityTimer(this);
        this.ambientLightManager = new BeepManager(this);

        // Paired with the unregisterReceiver call in onDestroy.
        registerNetworkReceiver();
    }

    /**
     * Reuses the shared header menu's right item as a text button titled "Photo". Selecting it
     * starts the photo scan.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setIcon(null);
        item.setTitle(R.string.Photo);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the receiver from onCreate and shuts the inactivity timer down.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        if (null != inactivityTimer) {
            inactivityTimer.shutdown();
        }
    }

    /**
     * Both handled cases still fall through to super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (android.R.id.home):
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                startImageScan();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The capture handler is stopped and dropped before the camera driver is closed. If no surface
     * exists yet, the pending surface callback is removed, so a later surfaceCreated cannot open
     * the camera while the activity is paused.
     */
    @Override protected void onPause() {
        super.onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (null != captureHandler) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        inactivityTimer.onPause();

        ambientLightManager.close();

        if (null != cameraManager) {
            cameraManager.closeDriver();
        }

        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(this);
            }
        }
    }

    /**
     * Permission is requested on every resume. Scanning starts only when all requested permissions
     * are granted; on denial the preview stays idle after the rationale offers a way to settings.
     */
    @Override protected void onResume() {
        super.onResume();
        PermissionRequest req = PermissionRequests.requestFromActivity(this, Manifest.permission.CAMERA);
        req.showRationale(LocaleManager.getString2(R.string.PermissionCamera), LocaleManager.getString2(R.string.GoSetting));
        req.start(new PermissionCallback() {
            @Override public void onResult(boolean allGranted, List<String> granted, List<String> denied) {
                if (allGranted) {
                    startScanning();
                }
            }
        });
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The guard ignores repeated creations. Only the first one after surfaceDestroyed opens the
     * camera.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) {
        if (hasSurface) {
            return;
        }
        hasSurface = true;
        initCamera(holder);
    }

    /**
     * Clearing the flag makes the next init register the callback instead of opening the camera on
     * a surface that is gone.
     */
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * cameraManager is null before the first init, and captureHandler is null after onPause or a
     * failed open.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * The OK button and cancelling both use a DialogCancelListener.
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LocaleManager.getLocalizedString("QrcodeCameraError", R.string.to_reopen_phone));
        builder.setPositiveButton(R.string.OK, new DialogCancelListener());
        builder.setOnCancelListener(new DialogCancelListener());
        builder.show();
    }

    /**
     * Returns early when the camera is already open, so a call from init followed by one from
     * surfaceCreated opens it only once. On an IOException or RuntimeException the error dialog is
     * shown and captureHandler stays null, so no live decoding runs.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats,
                    decodeHints, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            showCameraError();
        } catch (RuntimeException e) {
            showCameraError();
        }
    }

    /**
     * On each connectivity broadcast it sets the viewfinder's network flag and shows the offline
     * tip only when no network is available.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (DensityUtil.isNetworkAvailable(context)) {
                if (null != viewfinderView) {
                    viewfinderView.setNetWorkConnect(true);
                }
                tvNotNetWork.setVisibility(View.GONE);
            } else {
                if (null != viewfinderView) {
                    viewfinderView.setNetWorkConnect(false);
                }
                tvNotNetWork.setVisibility(View.VISIBLE);
            }
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Any exception while reading the extras is printed, and reactMode stays false.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (null != intent) {
                reactMode = intent.getBooleanExtra("isReact", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawViewfinder() {
        viewfinderView.clearPreviewBitmap();
    }

    /**
     * Sets the picker to single selection with no camera entry and no crop, which matches the
     * callback's use of only the first item.
     */
    private void startImageScan() {
        ImagePicker.getInstance().setShowCamera(false);
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().pickImages(this, scanCallback);
    }


    private void openWebPage(String qrCodeText) {
        byte pageType;
        if (DensityUtil.isDirectLink(qrCodeText)) {
            pageType = 3;
        } else {
            pageType = 6;
            String html = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,maximum-scale=1,width=device-width,viewport-fit=cover\"" +
                "><title>" + LocaleManager.getString2(R.string.scan_results) + "</title></head><body>";
            // the scanned text is escaped before it is embedded in the page
            if (DensityUtil.isUrl(qrCodeText)) {
                String tempUrl;
                if (!qrCodeText.toLowerCase().startsWith("www")) {
                    tempUrl = "www." + qrCodeText;
                } else {
                    tempUrl = qrCodeText;
                }
                qrCodeText = html + "<a href=\"http://" + TextUtils.htmlEncode(tempUrl) + "\">"
                    + TextUtils.htmlEncode(qrCodeText) + "</a></body></html>";
            } else {
                qrCodeText = html + TextUtils.htmlEncode(String.valueOf(qrCodeText)) + "</body></html>";
            }
        }
        // The web view receives the page type and the URL or HTML through extras. This activity
        // then finishes.
        PackageIntent pi = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        pi.putExtra("key.page", pageType);
        pi.putExtra("key.url", qrCodeText);
        pi.putExtra("showMenu", true);
        startActivity(pi);
        finish();
    }


    /**
     * The request is sent on the io scheduler, and the NetCallback emits the response, which is
     * handled on the main thread. Only onNext is ever called.
     */
    private void joinGroupByQrcode(final String qrcodeString) {
        Observable.create(new ObservableOnSubscribe<Response<SGGroupChatRpc.ScanGroupQrcodeNewResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGGroupChatRpc.ScanGroupQrcodeNewResp>> emitter) throws Exception {
                SGGroupChatRpc.ScanGroupQrcodeNewReq.Builder builder = SGGroupChatRpc.ScanGroupQrcodeNewReq.newBuilder();
                builder.setQrcodeString(qrcodeString);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(this.<Response<SGGroupChatRpc.ScanGroupQrcodeNewResp>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<SGGroupChatRpc.ScanGroupQrcodeNewResp>>() {
                @Override
                public void accept(Response<SGGroupChatRpc.ScanGroupQrcodeNewResp> response) throws Exception {
                    dismissProgressOnMainThread();

                    // errorCode 0 means the request went through. The join flag then picks between
                    // opening the chat, with CLEAR_TOP, and opening the join screen in mode 1.
                    if (response.errorCode == 0) {
                        Intent intent;
                        SGGroupChatRpc.ScanGroupQrcodeNewResp resp = response.resp;
                        if (resp.getJoinFlag()) { // 群聊中存在该用户
                            intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                            intent.putExtra("dialogId", resp.getGroupId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else { // 邀请用户进群
                            // The avatar list is copied into an ArrayList so it can be put as a
                            // Serializable extra.
                            List<String> avatarUrls = new ArrayList<>(resp.getGroupMemberSmallAvatarUrlList());
                            intent = new PackageIntent("org.sydetix.dao.common.JoinGroupActivity");
                            intent.putExtra("JoinGroupParams.Mode", (byte) 1);
                            intent.putExtra("JoinGroupParams.Uin", resp.getGroupId());
                            intent.putExtra("JoinGroupParams.Title", resp.getGroupTitle());
                            intent.putExtra("JoinGroupParams.Member.Count", resp.getTotalMemberNumber());
                            intent.putExtra("JoinGroupParams.Avatar.List", (Serializable) avatarUrls);
                            intent.putExtra("JoinGroupParams.Invite.From.Uin", resp.getInvitedFromUid());
                            intent.putExtra("JoinGroupParams.Invite.From.Nick.Name", resp.getInvitedFromNickName());

                            startActivity(intent);
                            finish();
                        }
                    } else if (TimeoutErrors.handleTimeoutError(ScanCodeActivity.this, response.errorCode)) {
                        showErrorDialog(LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                    } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) { // 群主修改了群权限
                        Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        intent.putExtra("result", LocaleManager.getLocalizedString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
                        startActivity(intent);
                        finish();
                    } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) { // 邀请用户已退群
                        Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        intent.putExtra("result", LocaleManager.getLocalizedString("InviterHasQuit", R.string.InviterHasQuit));
                        startActivity(intent);
                        finish();
                    } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) { // 群已解散
                        Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        intent.putExtra("result", LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                        startActivity(intent);
                        finish();
                    } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) { // 超过群人数上线
                        // Unlike the other ErrorActivity cases, no "result" extra is put here.
                        Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        startActivity(intent);
                        finish();
                    } else {
                        showErrorDialog(LocaleManager.getLocalizedString("QrCodeError", R.string.QrCodeError));
                    }
                }
            });
    }

    private void handleUserQrcode(final String qrcodeString) {
         Observable.create(new ObservableOnSubscribe<Response<SGContactRpc.ScanUserQrcodeResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGContactRpc.ScanUserQrcodeResp>> emitter) throws Exception {
                SGContactRpc.ScanUserQrcodeReq.Builder builder = SGContactRpc.ScanUserQrcodeReq.newBuilder();
                builder.setQrcodeString(qrcodeString);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(this.<Response<SGContactRpc.ScanUserQrcodeResp>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<SGContactRpc.ScanUserQrcodeResp>>() {
                @Override
                public void accept(Response<SGContactRpc.ScanUserQrcodeResp> response) throws Exception {
                    dismissProgressOnMainThread();

                    boolean success = false;
                    // Success needs transport code 0, a non-null response, and a zero error code
                    // inside that response.
                    if (response.errorCode == 0 && null != response.resp) {
                        if (response.resp.getErrorCode() == 0) {
                            success = true;
                        }
                    }

                    if (success) {
                        User user = ContactRpc.fromProto(null, response.resp.getUser());
                        boolean isSelf = CurrentUserManager.getInstance().getUin() == user.uin ? true : false;
                        // Blocked users count here too, so they open the profile page rather than
                        // the request screen.
                        boolean isFriend = ContactManager.getInstance().isFriend(user.uin)
                            || ContactManager.getInstance().isBlocked(user.uin);

                        PackageIntent intent = new PackageIntent();
                        intent.putExtra("userId", user.uin);
                        // Self and friends open the profile page by uin. Anyone else opens the
                        // request screen with their name, avatar and source marker 5.
                        if (isSelf || isFriend) {
                            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                            startActivity(intent);
                        } else {
                            intent.putExtra("USER.KEY_NAME", user.nickName);
                            intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                            intent.putExtra("from_where", (byte) 5);
                            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                            startActivity(intent);
                        }

                        finish();
                    } else {
                        // When the helper accepts a timeout code, the preview restarts directly
                        // without a dialog.
                        if (TimeoutErrors.handleTimeoutError(ScanCodeActivity.this, response.errorCode)) {
                            restartPreview();
                        }else {
                            showErrorDialog(LocaleManager.getLocalizedString("QrCodeError", R.string.QrCodeError));
                        }
                    }
                }
            });
    }

    /**
     * Does nothing while no capture handler exists, such as after onPause or a failed camera open.
     */
    private void restartPreview() {
        if (null != captureHandler) {
            captureHandler.restartPreviewAndDecode();
        }
    }

    /**
     * Outside react mode the progress dialog is dismissed first; either way the activity finishes.
     */
    private void finishWithResult(final String qrcodeString) {
        if (!reactMode) {
            dismissProgressOnMainThread();
        }

        finish();
    }

    /**
     * This is reached from the live scan path and the picked image path, for link type 12.
     */
    private void handleWebLoginQrcode(final String qrcodeString) {
        LoginManager.scanWebQrcode(qrcodeString)
            .compose(ScanCodeActivity.this.<Response>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new Consumer<Response>() {
                @Override
                public void accept(Response response) throws Exception {
                    dismissProgressOnMainThread();

                    // On success the response is cast to ScanWebQrcodeResp and its token is passed
                    // to the web login screen. Send timeout, Integer.MIN_VALUE, and an expired
                    // token each have their own message; any other code gets the generic error.
                    if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                        SGUserRpc.ScanWebQrcodeResp resp = (SGUserRpc.ScanWebQrcodeResp) response.resp;
                        Intent intent = new PackageIntent("org.sydetix.dao.login.WebLoginActivity");
                        intent.putExtra("data", resp.getWebTokenString());
                        startActivity(intent);
                        finish();
                    } else if (TimeoutErrors.SEND_TIMEOUT_CODE == response.errorCode) {
                        showErrorDialog(LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout));
                    } else if (Integer.MIN_VALUE == response.errorCode) {
                        showErrorDialog(LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy));
                    } else if (ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode() == response.errorCode) {
                        showErrorDialog(LocaleManager.getLocalizedString("error_code_time_out", R.string.error_code_time_out));
                    } else {
                        showErrorDialog(LocaleManager.getLocalizedString("QrCodeError", R.string.QrCodeError));
                    }
                }
            });
    }

    /**
     * Shown with an empty title and an OK button. Both confirming and cancelling dismiss the
     * dialog and restart the preview, so scanning resumes after any error.
     */
    private void showErrorDialog(String content) {
        showDialogWithCallbacks("", content, getString(R.string.OK),
                new CancelListener() {
                    @Override
                    public void onCancel() {
                        dismissLocationDialog();
                        restartPreview();
                    }
                },

                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismissLocationDialog();
                        restartPreview();
                    }
                });
    }

    /**
     * Called from the permission callback in onResume once the camera is granted.
     */
    public void startScanning() {
        init();
    }

    private void init() {
        // The camera manager must exist before initCamera runs, since initCamera calls isOpen on
        // it without a check.
        cameraManager = new CameraManager(this);
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.setOnTextClick(this);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }

        ambientLightManager.updatePrefs();

        // Paired with inactivityTimer.onPause in onPause.
        inactivityTimer.onResume();

        decodeFormats = null;
        characterSet = null;
    }

    /**
     * Only live results, marked by a non-null bitmap, are handled; otherwise only the inactivity
     * timer is touched. Types 0 and 13 are settled locally and return before the empty-text check.
     * Types 10, 11 and 12 leave the progress dialog for their response handlers to dismiss.
     */
    public void handleDecode(Result rawResult, Bitmap bitmap, float sca) {
        inactivityTimer.onActivity();

        boolean fromLiveScan = (bitmap != null);
        if (fromLiveScan) {
            ambientLightManager.playBeepSoundAndVibrate();
            if (rawResult != null) {
                showLoadingProgressDefault();
                String qrCodeText = rawResult.getText();
                byte linkType = QrCodeDecoder.getLinkType(qrCodeText);
                if (0 == linkType) {
                    dismissProgressOnMainThread();
                    openWebPage(qrCodeText);
                    return;
                } else if (13 == linkType) {
                    finishWithResult(qrCodeText);
                    return;
                } else if (TextUtils.isEmpty(qrCodeText)) {
                    dismissProgressOnMainThread();
                    showErrorDialog(LocaleManager.getLocalizedString("QrCodeError", R.string.QrCodeError));
                    return;
                }

                if (10 == linkType) {
                    handleUserQrcode(qrCodeText);
                } else if (11 == linkType) {
                    joinGroupByQrcode(qrCodeText);
                } else if (12 == linkType) {
                    handleWebLoginQrcode(qrCodeText);
                }
            }
        }
    }

    /**
     * Opens the QR code display screen with page 1 and type 1, then finishes.
     */
    @Override public void onTextClick() {
        PackageIntent intent = new PackageIntent("org.sydetix.dao.setting.QrCodeShowActivity");
        intent.putExtra("QRCodeInfoParams.Page", (byte) 1);
        intent.putExtra("type", (byte) 1);
        startActivity(intent);
        finish();
    }
}
