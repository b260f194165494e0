/*
 * Shows a QR code for either the current user or a group, chosen by a page byte from the intent
 * extras, with a toolbar menu to save, scan or share it. onCreate binds the views, reads the
 * extras and then builds the content. setupContent fills the avatar, name and tips, encodes the QR
 * string into a 600 by 600 bitmap and then turns on the drawing cache of the root view. Save and
 * share both go through saveQrCodeToFile, which writes that cached snapshot to a JPEG on an IO
 * thread once and then reuses imagePath and photoSaved. For a group, the invite button asks the
 * server for its current time and forwards a group invitation built from it.
 */
package org.sydetix.dao.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.GroupDialogHelper;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.helper.StartupConfig;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;

/**
 * 展示用户或群二维码
 */
public class QrCodeShowActivity extends BaseActivity {

    @BindView(R.id.iv_qrcode_info_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_qrcode_info_name)
    TextView tvName;
    @BindView(R.id.iv_qrcode_info_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_qrcode_info_tips)
    TextView tvTips;
    @BindView(R.id.btn_qrcode_info_invite)
    Button tvInvite;
    /**
     * The drawing cache of this view, not the QR bitmap alone, is what gets written to file, so
     * everything drawn under it appears in the saved and shared image.
     */
    @BindView(R.id.root_qrcode_show)
    View mQrCodeRoot;
    @BindView(R.id.tv_qrcode_info_disabletips)
    TextView tvDisableTips;
    /**
     * Shown or hidden only by showDisableTips, together with its title and content text views.
     */
    @BindView(R.id.layout_qrcode_info_disable)
    View mLayoutDisable;
    @BindView(R.id.tv_qrcode_info_disable_title)
    TextView tvDisableTitle;
    @BindView(R.id.tv_qrcode_info_disable_tips)
    TextView tvDisableContent;


    /**
     * Kept after readIntentParams because setupContent reads further keys from it.
     */
    private Bundle extras;
    /**
     * The page field starts at 0 and qrType at 1, so with no intent or no extras page stays 0,
     * neither content branch runs and the header shows the group title; qrType 2 adds the scan
     * entry to the menu.
     */
    private byte page, qrType = 1;
    /**
     * For page 1 it falls back to the current user's uin; it names the cached image file and, for
     * groups, selects the group detail and the invitation target.
     */
    private long dialogId;
    private String imagePath;
    /**
     * Set once the snapshot is written; later save or share requests reuse the file at imagePath
     * instead of writing a new one.
     */
    private boolean photoSaved = false;
    /**
     * Copied from the group detail in setupContent; while set, the group-verification tip wins
     * over the member-full tip.
     */
    private boolean groupAuthFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Views must be bound before setupContent writes to them, and readIntentParams must run
        // first because setupContent depends on page and extras.
        ButterKnife.bind(this);
        readIntentParams();
        setupContent();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses a shared header menu and only swaps the icon of its right-hand item.
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setIcon(R.drawable.icon_settings_spot);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the cached bitmap that enableDrawingCache built for saving and sharing.
        destroyDrawingCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                // A new dialog is built on every tap, so the item list always reflects the current
                // qrType.
                createMenuDialog(QrCodeShowActivity.this).show();
                break;
        }
        // The super result is returned for every item, including home, so the base class still
        // sees the event.
        return super.onOptionsItemSelected(item);
    }

    private void enableDrawingCache() {
        if (mQrCodeRoot != null) {
            mQrCodeRoot.setDrawingCacheEnabled(true);
            // Building the cache here means it already exists when saveQrCodeToFile later calls
            // getDrawingCache.
            mQrCodeRoot.buildDrawingCache();
        }
    }

    private void destroyDrawingCache() {
        if (mQrCodeRoot != null) {
            mQrCodeRoot.destroyDrawingCache();
        }
    }

    /**
     * 头部弹出菜单
     * 保存到手机 扫一扫 分享
     */
    private Dialog createMenuDialog(Context context) {
        if (context == null) {
            return null;
        }

        // With qrType 2 the list has three entries, otherwise two, so positions shift; clicks are
        // therefore matched by text rather than index.
        ArrayList<String> items = new ArrayList<>();
        items.add(LocaleManager.getString("SavePhoto", R.string.SavePhoto));
        if (qrType == 2)
            items.add(LocaleManager.getString("ScanQrCodeTips", R.string.ScanQrCodeTips));
        items.add(LocaleManager.getString("Share", R.string.Share));

        ListDialog dialog = new ListDialog(context, items);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String itemValue) {
                if (getString(R.string.SavePhoto).equals(itemValue)) {
                    // The map step runs on the IO thread inherited from saveQrCodeToFile and
                    // copies the cached JPEG into save directory 7 under a random UUID name, so
                    // repeated saves never overwrite each other.
                    saveQrCodeToFile().map(new Function<Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Boolean result) throws Exception {
                            if (result) {
                                String path = QrCodeShowActivity.this.imagePath;
                                String targetPath = MediaFileManager.getInstance().getSaveDirectory(7) + UUID.randomUUID() + ".jpg";
                                File sourceFile = new File(path);
                                File destFile = new File(targetPath);
                                boolean copySuccess = FileUtils.copyFile(sourceFile, destFile);
                                if (copySuccess) {
                                    // The media scan is requested only after a successful copy, so
                                    // a failed copy leaves no gallery entry.
                                    DensityUtil.scanFile(QrCodeShowActivity.this, targetPath);
                                }
                                return copySuccess;
                            } else {
                                return false;
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // True shows a short toast; false, from a missing snapshot or
                                    // a failed copy, shows the retry dialog.
                                    if (aBoolean) {
                                        Toast.makeText(QrCodeShowActivity.this, LocaleManager.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                                    } else {
                                        showOkCancelDialog("", LocaleManager.getString("SaveFailTryLater", R.string.SaveFailTryLater),
                                                LocaleManager.getString("Confirm", R.string.Confirm), null);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                // Exceptions from writing the snapshot or copying it land here and
                                // show the same retry dialog as a false result.
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showOkCancelDialog("", LocaleManager.getString("SaveFailTryLater", R.string.SaveFailTryLater),
                                            LocaleManager.getString("Confirm", R.string.Confirm), null);
                                }
                            });
                } else if (getString(R.string.ScanQrCodeTips).equals(itemValue)) {
                    //扫一扫
                    PermissionRequest permissionRequest = PermissionRequests.requestFromActivity(QrCodeShowActivity.this, Manifest.permission.CAMERA);
                    // The rationale text is shown by the permission helper when the camera
                    // permission needs explaining.
                    permissionRequest.showRationale(LocaleManager.getString(R.string.PermissionCamera), LocaleManager.getString(R.string.GoSetting));
                    permissionRequest.start(new PermissionCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> granted, List<String> deniedPermissions) {
                            // If any requested permission is denied nothing happens and this page
                            // stays open.
                            if (allGranted) {
                                openScanCode();
                            }
                        }
                    });
                } else if (getString(R.string.Share).equals(itemValue)) {
                    // Sharing sends the cached file itself; unlike saving, it makes no copy.
                    saveQrCodeToFile().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean result) throws Exception {
                                    if (result) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("mode", 5);

                                        SGMediaObject.ShareImage imageObject = new SGMediaObject.ShareImage();
                                        // Falls back to an empty string when no snapshot path was
                                        // ever set.
                                        imageObject.imageUrl = imagePath != null ? imagePath : "";
                                        bundle.putSerializable("data", imageObject);

                                        Intent forwardIntent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");  //转发页面
                                        forwardIntent.putExtras(bundle);
                                        startActivity(forwardIntent);
                                    } else {
                                        showOkCancelDialog("", LocaleManager.getString("CreateQrCodeFail", R.string.CreateQrCodeFail),
                                                LocaleManager.getString("Confirm", R.string.Confirm), null);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showOkCancelDialog("", LocaleManager.getString("CreateQrCodeFail", R.string.CreateQrCodeFail),
                                            LocaleManager.getString("Confirm", R.string.Confirm), null);
                                }
                            });
                }
            }
        });
        return dialog;
    }

    /**
     * 显示二维码
     */
    private void showQrCode(ImageView ivQrcode, String qrCodeStr) {
        // A null or empty string leaves the image view blank and skips enableDrawingCache, so a
        // later save finds no cached bitmap and reports failure.
        if (TextUtils.isEmpty(qrCodeStr)) {
            return;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        String charset = "UTF-8"; // 设置二维码的字符编格式
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        // A margin of 1 keeps the quiet zone around the code small.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // Asking for 600 by 600 makes the writer scale the modules to fill that size, so the
            // matrix can be read pixel for pixel below.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(qrCodeStr, BarcodeFormat.QR_CODE, 600, 600, hints);
            int[] pixels = new int[600 * 600];
            // Rows are packed at index y * 600 + x, so x = 10, y = 2 lands at 1210; set modules
            // become opaque black and the rest opaque white.
            for (int y = 0; y < 600; y++) {
                for (int x = 0; x < 600; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * 600 + x] = 0xff000000;
                    } else {
                        pixels[y * 600 + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            // The stride of 600 equals the width, so each row of the array maps to exactly one
            // bitmap row.
            bitmap.setPixels(pixels, 0, 600, 0, 0, 600, 600);

            //生成图片
            ivQrcode.setImageBitmap(bitmap);
            // Caching is turned on only after a code was encoded, so an encode that throws leaves
            // it off.
            enableDrawingCache();
        } catch (Exception e) {
        }
    }

    //打开扫码页面
    public void openScanCode() {
        startActivity(new PackageIntent("org.sydetix.dao.common.ScanCodeActivity"));
        // The scanner replaces this page on the back stack instead of opening on top of it.
        finish();
    }

    /**
     * 获取服务器时间后生成群邀请，并打开转发页面
     */
    private void requestInvitation() {
        // The progress view shown here is closed as soon as the server answers, whatever the
        // result.
        showLoadingProgressDefault(LocaleManager.getString("GroupInvitationCreating", R.string.GroupInvitationCreating));
        SGBaseRpc.SystemCurrentTimeMillisReq.Builder builder = SGBaseRpc.SystemCurrentTimeMillisReq.newBuilder();
        NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
            @Override
            public void callback(Response res) {
                dismissProgressOnMainThread();
                // Success needs all three: transport error code 0, a non-null body, and error code
                // 0 inside the body.
                if (res.errorCode == 0 && res.resp != null && ((SGBaseRpc.SystemCurrentTimeMillisResp) res.resp).getErrorCode() == 0) {
                    // The server's clock, not the device clock, stamps the invitation.
                    final long timestamp = ((SGBaseRpc.SystemCurrentTimeMillisResp) res.resp).getCurrentTimeMillis();
                    // The activity is started through MainThread.post rather than directly from
                    // the network callback.
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent forwardIntent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", 2);
                            // The invitation is built from the group's dialogId and the server
                            // timestamp and sent to the forward page with mode 2.
                            bundle.putSerializable("data", GroupDialogHelper.buildGroupInvitation(dialogId, timestamp));
                            forwardIntent.putExtras(bundle);
                            startActivity(forwardIntent);
                        }
                    });
                } else {
                    // Failures are handed to handleTimeoutError with only the transport error
                    // code, even when the body carried the error.
                    if (!MessageUtils.handleTimeoutError(QrCodeShowActivity.this, res.errorCode)) {
                    }
                }
            }
        });
    }

    private void readIntentParams() {
        if (getIntent() == null) {
            return;
        }
        extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // The default of 1 applies only when extras exist but lack the key; without extras, page
        // stays 0.
        page = extras.getByte("QRCodeInfoParams.Page", (byte) 1);
        qrType = extras.getByte("type", (byte) 1);
    }

    private Observable<Boolean> saveQrCodeToFile() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Once a snapshot exists, later subscriptions skip the write and emit true with
                // the same imagePath.
                if (!photoSaved) {
                    Bitmap b = mQrCodeRoot.getDrawingCache();
                    if (b != null && !b.isRecycled()) {
                        try {
                            // The name joins the cache directory, dialogId, an underscore and the
                            // current millis with no extension, for example dialogId 42 at millis
                            // 123456 gives ...42_123456.
                            imagePath = MediaFileManager.getInstance().getCacheDirectory(10) + dialogId + "_" + System.currentTimeMillis();
                            // JPEG at quality 100, written through the file Uri of imagePath.
                            ImageUtils.saveBitmap(QrCodeShowActivity.this, b, Uri.fromFile(new File(imagePath)), Bitmap.CompressFormat.JPEG, 100);
                            photoSaved = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                emitter.onNext(photoSaved);
            }
        }).subscribeOn(Schedulers.io());
    }

    private void setupContent() {
        String imageUrl = "";
        int resId = 0;
        String name = "";
        String qrCodeStr = "";
        String tips = "";

        // Page 1 gets the personal title; every other page value gets the group title.
        setupHeader(page == 1 ? LocaleManager.getString("MyQrCode", R.string.MyQrCode) : LocaleManager.getString("GroupQRCode", R.string.GroupQRCode),
                true);

        if (page == 1) {
            User user = CurrentUserManager.getInstance().getUser();
            imageUrl = user.smallAvatarUrl;
            resId = R.drawable.default_user_icon;
            name = user.nickName;
            qrCodeStr = user.qrcodeString;
            tips = LocaleManager.getString("MyQrCodeTips", R.string.MyQrCodeTips);
            dialogId = extras.getLong("dialogId", CurrentUserManager.getInstance().getUin());

            // Bound until DESTROY so the result never reaches views of a destroyed activity; it is
            // observed on the main thread because it may change layout visibility.
            StartupConfig.fetchFindMeByPhoneConfig().compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaObserver<Integer>() {
                @Override
                public void onNext(Integer value) {
                    if (value == 0) {
                        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
                        // A missing user config shows nothing; only a config whose
                        // addMeByQrcodeFlag is false shows the disabled banner.
                        if (userConfig != null && !userConfig.addMeByQrcodeFlag) {
                            showDisableTips(getString(R.string.unopen_qrcode_title), getString(R.string.unopen_qrcode_tip));
                        }
                    }
                }
            });
        } else if (page == 2) {
            imageUrl = extras.getString("QRCodeInfoParams.Avatar.Url");
            resId = R.drawable.default_group_icon;
            name = extras.getString("QRCodeInfoParams.Name");
            qrCodeStr = extras.getString("QRCodeInfoParams.Qrcode.Str");
            tips = LocaleManager.getString("GroupQRCodeTips", R.string.GroupQRCodeTips);
            // Without a dialogId key this is 0, and the group detail lookup below uses that value.
            dialogId = extras.getLong("dialogId");

            boolean limitMember = false;
            SGLocalRPC.LGroupChatDialogDetail dialogDetail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
            if (dialogDetail != null) {
                groupAuthFlag = dialogDetail.groupAuthFlag;
                // 200 or more members counts as full: 199 leaves the invite enabled, 200 disables
                // it.
                if (dialogDetail.totalMemberNumber >= 200) {
                    limitMember = true;
                }
            }
            //首先是管理员开启了群验证
            if (groupAuthFlag) {
                tvDisableTips.setVisibility(View.VISIBLE);
                tvDisableTips.setText(R.string.AdminOpenGroupAuthFlagTips);
            } else if (limitMember) {
                tvDisableTips.setVisibility(View.VISIBLE);
                tvDisableTips.setText(R.string.GroupMemberFull);
            }
            // The invite button appears only on the group page; when full it stays visible but
            // disabled and gets no click listener.
            tvInvite.setVisibility(View.VISIBLE);
            if (limitMember) {
                tvInvite.setEnabled(false);
            } else {
                tvInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestInvitation();
                    }
                });
            }
        }

        // Shared by both pages; for any other page value the avatar gets an empty url and resource
        // 0, and the QR code is skipped as empty.
        MessageUtils.loadImageInto(ivAvatar, imageUrl, resId);
        tvName.setText(name);
        showQrCode(ivQrcode, qrCodeStr);
        tvTips.setText(tips);
    }

    private void showDisableTips(String title, String content) {
        // Both empty hides the whole block; otherwise each text view is shown only for its own
        // non-empty text, so a title with empty content shows the layout and title but hides the
        // content.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            mLayoutDisable.setVisibility(View.GONE);
        } else {
            mLayoutDisable.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                tvDisableTitle.setVisibility(View.VISIBLE);
                tvDisableTitle.setText(title);
            } else {
                tvDisableTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(content)) {
                tvDisableContent.setVisibility(View.VISIBLE);
                tvDisableContent.setText(content);
            } else {
                tvDisableContent.setVisibility(View.GONE);
            }
        }
    }
}
