/*
 * Displays one collected image passed as the "data" extra, deserialized through SGMediaStore into
 * an image record whose original object key and encryption key build the loader request. Moderate
 * images go into the PhotoView; very large or extreme-ratio ones are downloaded to a file and
 * shown in the ScaleImageView, with a full bitmap decoded in the background for QR scanning. A
 * long press opens a Forward/Save dialog and at the same time decodes a QR code from the visible
 * image, adding a scan option when one is found. The scan option resolves user and group codes
 * through an RPC and opens the matching screen, or opens other text in a web view, and a tap on
 * either view closes the screen with a fade.
 */
package org.sydetix.dao.collection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.davemorrissey.labs.subscaleview.ImageSource;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import org.sydetix.foundation.image.ImageUtils;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.helper.QrCodeDecoder;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.RpcHelper;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileProviderUtil;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.photoViewer.ScaleImageView;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.ui.Components.LoadingDialog;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 收藏图片预览页
 */

public class CollectionImageViewActivity extends BaseActivity {
    /**
     * The load callbacks show one of these two views and hide the other; captureCurrentBitmap
     * checks visibility to choose where to read pixels from.
     */
    @BindView(R.id.img)
    PhotoView photoView;
    @BindView(R.id.scale_view)
    ScaleImageView scaleImageView;
    private Collection collection;
    /**
     * Starting and minimum zoom of scaleImageView; it stays 1 unless fitScaleImage lowers it for a
     * non-wide image that is wider than the screen.
     */
    private float initScale = 1f;
    /**
     * Last decoded QR text, empty when none was found. It is reused as the result when no bitmap
     * can be obtained on the next long press, and scanQrCode reads it.
     */
    private String scanResult = "";
    /**
     * Full-size decode of the large-path file, set asynchronously by loadBitmap. It stays null on
     * the normal path and is recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Loader request for the encrypted original; it stays null if the activity started without a
     * collection.
     */
    private CryptoImage imageRequest;

    private SGMediaObject.Image image;

    private void showOptionsDialog() {
        // The dialog starts with only these two items; the scan item is appended later, once
        // decoding finds a code.
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(getString(R.string.Forward));
        stringArrayList.add(getString(R.string.Save));

        ListDialog dialog = new ListDialog(this, stringArrayList);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String optString) {
                if (getString(R.string.Forward).equals(optString)) {
                    CollectionActions.forward(CollectionImageViewActivity.this, collection);
                } else if (getString(R.string.Save).equals(optString)) {
                    // add to photo album
                    String dir = MediaFileManager.getInstance().getDirectory(7);
                    String outputFilePath = dir + UUID.randomUUID();
                    // The source is the local copy of the original object, and the image's
                    // encryptKey is passed along with it to saveToGallery.
                    String originFilePath = MediaFileManager.getInstance().getLocalPath(0, image.originalObjectKey);
                    CollectionActions.saveToGallery(originFilePath, outputFilePath, image.encryptKey);
                } else if (LocaleManager.getString2(R.string.ScanPicQrCode).equals(optString)) {
                    scanQrCode();
                }
            }
        });

        dialog.show();

        // View state is read here on the main thread, before the work moves to the computation
        // scheduler. previousResult keeps the prior scan so it can be reused if no bitmap is
        // available.
        final Bitmap currentBitmap = captureCurrentBitmap();
        final String previousResult = scanResult;
        // The decode runs on the computation scheduler, is disposed when the activity is
        // destroyed, and delivers its single result on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Bitmap scanBitmap = currentBitmap;
                String result = previousResult;
                // With no visible bitmap yet, the image is fetched through the loader. If that
                // also yields null, the previous result is emitted unchanged.
                if (scanBitmap == null && imageRequest != null) {
                    scanBitmap = ImageLoader2.getInstance().fetchModuleBitmap(SGApplication.appContext, imageRequest);
                }
                if (scanBitmap != null) {
                    result = QrCodeDecoder.decodeQrCode(scanBitmap);
                }
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.computation())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        scanResult = s;
                        // An empty result adds nothing, so the dialog keeps only Forward and Save.
                        if (!"".equals(s)) {
                            if (stringArrayList.isEmpty()) {
                                stringArrayList.add(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                                dialog.setItems(stringArrayList);
                                dialog.show();
                            } else {
                                dialog.addItem(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                            }
                        }
                    }
                });
    }

    /**
     * Large-path loader: it downloads the module file, then starts a full bitmap decode for QR
     * capture, swaps to scaleImageView and fits the zoom. A failure leaves the views unchanged.
     */
    private void loadLargeImage() {
        ImageLoader2.getInstance().downloadModuleFile(this, imageRequest, photoView, R.drawable.nophotos,
                0, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String filePath, ImageView iamgeView, Bitmap bitmap) {
                        loadBitmap(filePath);
                        photoView.setVisibility(View.GONE);
                        scaleImageView.setVisibility(View.VISIBLE);
                        fitScaleImage(filePath);
                    }

                    @Override
                    public void onFailed(String filePath, ImageView iamgeView) {

                    }
                });
    }

    /**
     * Wide images (width greater than height) get the view's default zoom. Other images wider than
     * the screen get a zoom of screen width over image width, rounded half up to two decimals,
     * used as both the minimum and starting zoom, centered on source point (0, 0). Example: a
     * 1400x2800 image on a 1080-wide screen gives 0.7714, stored as 0.77. A square image takes the
     * second branch.
     */
    private void fitScaleImage(String filePath) {
        int[] widthHeight = ImageUtils.getImageSize(filePath);
        if (widthHeight[0] > widthHeight[1]) {    //宽图片
            scaleImageView.setImage(ImageSource.uri(FileProviderUtil.getUriForFile(this, new File(filePath))));
        } else {
            // Images no wider than the screen keep the current initScale, which is 1 unless an
            // earlier call set it.
            if (DensityUtil.getScreenWidth(this) < widthHeight[0]) {
                float scale = ((float) DensityUtil.getScreenWidth(this)) / widthHeight[0];
                BigDecimal bigDecimal = new BigDecimal(scale).setScale(2, BigDecimal.ROUND_HALF_UP);
                initScale = bigDecimal.floatValue();
                scaleImageView.setMinScale(initScale);
            }
            scaleImageView.setImage(ImageSource.uri(FileProviderUtil.getUriForFile(this, new File(filePath))));
            scaleImageView.setScaleAndCenter(initScale, new PointF(0, 0));
        }
    }

    /**
     * Normal-path loader: on success the decoded bitmap goes straight into photoView and
     * scaleImageView is hidden. The bitmap field is not set, since captureCurrentBitmap reads
     * photoView's drawable instead; a failure changes nothing.
     */
    private void loadNormalImage() {
        ImageLoader2.getInstance().loadModuleCenterCallback(this, imageRequest, photoView, R.drawable.nophotos,
                0, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String filePath, ImageView iamgeView, Bitmap bitmap) {
                        photoView.setVisibility(View.VISIBLE);
                        scaleImageView.setVisibility(View.GONE);
                        photoView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(String filePath, ImageView iamgeView) {

                    }
                });
    }

    /**
     * Returns the bitmap behind the visible view for QR decoding, or null when there is none. For
     * scaleImageView it cuts a view-sized window centered on the current center, with left and top
     * clamped so the window stays inside the bitmap. Example: center (1000, 1500) in a 1080x1920
     * view starts the window at (460, 540).
     */
    private Bitmap captureCurrentBitmap() {
        if (photoView.getVisibility() == View.VISIBLE) {
            // Glide wraps its bitmap in its own drawable type, so that case is unwrapped
            // separately; any other drawable is treated as a BitmapDrawable.
            if (photoView.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
                return ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) photoView.getDrawable()).getBitmap();
            } else {
                return ((BitmapDrawable) photoView.getDrawable()).getBitmap();
            }
        } else if (scaleImageView.getVisibility() == View.VISIBLE && bitmap != null && scaleImageView.getCenter() != null) {
            int startX = (int) (scaleImageView.getCenter().x - scaleImageView.getWidth() / 2f);
            int startY = (int) (scaleImageView.getCenter().y - scaleImageView.getHeight() / 2f);
            // The window size is capped at the bitmap size. Example: an 800x600 bitmap in a
            // 1080x1920 view yields an 800x600 window, and the clamps push its origin to (0, 0).
            int width = Math.min(scaleImageView.getWidth(), bitmap.getWidth());
            int height = Math.min(scaleImageView.getHeight(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, Math.max(0, Math.min(startX, bitmap.getWidth() - width)),
                    Math.max(0, Math.min(startY, bitmap.getHeight() - height)), width, height);
        }
        return null;
    }

    /**
     * ButterKnife binds this to both views; returning true consumes the long press.
     */
    @OnLongClick({R.id.img, R.id.scale_view})
    public boolean longClickView() {
        showOptionsDialog();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 111) {
            Intent intent = new PackageIntent("org.sydetix.base.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The exit uses no enter animation and a fade-out for this screen in place of the default
        // transition.
        finish();
        overridePendingTransition(0, R.anim.icon_anim_fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_image);
        // This must follow setContentView so the bound views exist, and must precede initImage,
        // which uses them.
        ButterKnife.bind(this);
        initImage();
    }

    /**
     * Without a "data" extra the method returns before any loading, leaving image and imageRequest
     * null.
     */
    private void initImage() {
        collection = getIntent().getParcelableExtra("data");
        if (collection == null) {
            return;
        }
        scaleImageView.setMinimumScaleType(1);
        scaleImageView.setMinScale(initScale);

        // The collection's stored constructor and attribute fields are deserialized and cast to an
        // image record. Its original object key locates the local file, and its encryptKey goes
        // into the request.
        image = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor, collection.mediaAttribute, false);
        imageRequest = CryptoImageFactory.createWithKey(MediaFileManager.getInstance().getLocalPath(0, image.originalObjectKey), image.encryptKey);

        // Images under 3000 px on both sides, with an integer aspect ratio under 4 either way,
        // take the normal path; all others take the large path. Example: 1200x300 gives 4, so it
        // takes the large path, while 1199x300 gives 3. A width or height of 0 also takes the
        // large path.
        if (image.width > 0 && image.height > 0 && image.width < 3000 && image.height < 3000
                && image.width / image.height < 4 && image.height / image.width < 4) {
            loadNormalImage();
        } else {
            loadLargeImage();
        }

        // Both views close the screen on tap through onBackPressed, so the fade-out exit applies.
        scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            public void onOutsidePhotoTap() {

            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                onBackPressed();
            }
        });
    }

    /**
     * Decodes the file on the io scheduler and stores the result on the main thread. In RxJava 2 a
     * null from decodeFile becomes an error, which the empty error handler drops, so the field
     * keeps its old value.
     */
    private void loadBitmap(final String filePath) {
        Observable.just(filePath).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String path) throws Exception {
                return BitmapFactory.decodeFile(path);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        CollectionImageViewActivity.this.bitmap = bitmap;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Shows a progress dialog and classifies scanResult with QrCodeDecoder.getLinkType. It then
     * either resolves a user or group code through RpcHelper or opens the text locally. The dialog
     * is dismissed when the response arrives, or right away for local handling.
     */
    private void scanQrCode() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, "");
        loadingDialog.show();
        final byte linkType = QrCodeDecoder.getLinkType(scanResult);
        // 10: user QR code, 11: group chat QR code
        if (linkType == 10 || linkType == 11
        ) {
            RpcHelper.scanQrcode(scanResult, linkType).subscribe(new Consumer<Response>() {
                @Override
                public void accept(Response resp) throws Exception {
                    loadingDialog.dismiss();
                    Intent intent = new PackageIntent();
                    // Error code 0 means success. The screen to open depends on the link type, and
                    // this viewer finishes after starting it.
                    if (resp.errorCode == 0) {
                        if (10 == linkType) {

                            User user = ContactRpc.fromProto(null, ((SGContactRpc.ScanUserQrcodeResp) resp.resp).getUser());
                            boolean isSelf = CurrentUserManager.getInstance().getUin() == user.uin;
                            // Blocked contacts count with friends here, so they open the profile
                            // screen rather than the add request.
                            boolean isFriend = ContactManager.getInstance().isBlocked(user.uin) || ContactManager.getInstance().isFriend(user.uin);
                            intent.putExtra("userId", user.uin);
                            if (isSelf || isFriend) {
                                intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                            } else {
                                intent.putExtra("USER.KEY_NAME", user.nickName);
                                intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                                intent.putExtra("from_where",
                                        (byte) 5);
                                intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                            }
                        } else if (11 == linkType) {
                            SGGroupChatRpc.ScanGroupQrcodeNewResp scanGroupQrcodeResp = (SGGroupChatRpc.ScanGroupQrcodeNewResp) resp.resp;
                            // A group the user has already joined opens its chat. Otherwise the
                            // join screen gets the group title, member count, member avatars and
                            // inviter.
                            if (scanGroupQrcodeResp.getJoinFlag()) {
                                intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                                intent.putExtra("dialogId", scanGroupQrcodeResp.getGroupId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent = new PackageIntent("org.sydetix.dao.common.JoinGroupActivity");
                                intent.putExtra("JoinGroupParams.Mode", (byte) 1);
                                intent.putExtra("JoinGroupParams.Uin", scanGroupQrcodeResp.getGroupId());
                                intent.putExtra("JoinGroupParams.Title", scanGroupQrcodeResp.getGroupTitle());
                                intent.putExtra("JoinGroupParams.Member.Count", scanGroupQrcodeResp.getTotalMemberNumber());
                                // The avatar list is copied into an ArrayList so it can go into
                                // the intent as a Serializable.
                                intent.putExtra("JoinGroupParams.Avatar.List", new ArrayList(scanGroupQrcodeResp.getGroupMemberSmallAvatarUrlList
                                        ()));
                                intent.putExtra("JoinGroupParams.Invite.From.Uin", scanGroupQrcodeResp.getInvitedFromUid());
                                intent.putExtra("JoinGroupParams.Invite.From.Nick.Name", scanGroupQrcodeResp.getInvitedFromNickName());
                            }
                        }

                        startActivity(intent);
                        finish();
                    } else if (ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() == resp.errorCode) {
                        Toast.makeText(CollectionImageViewActivity.this, R.string.QrCodeError, Toast.LENGTH_LONG).show();
                    } else if (resp.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {
                        Intent tipIntent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        tipIntent.putExtra("result", LocaleManager.getLocalizedString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
                        startActivity(tipIntent);
                    } else if (resp.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                        Intent tipIntent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        tipIntent.putExtra("result", LocaleManager.getLocalizedString("InviterHasQuit", R.string.InviterHasQuit));
                        startActivity(tipIntent);
                    } else if (resp.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                        Intent tipIntent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        startActivity(tipIntent);
                    } else if (resp.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                        Intent tipIntent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                        tipIntent.putExtra("result", LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                        startActivity(tipIntent);
                    } else {
                        Toast.makeText(CollectionImageViewActivity.this, R.string.QrCodeError, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            loadingDialog.dismiss();
            openScanResult(scanResult);
        }
    }

    private void openScanResult(String result) {
        Intent intent;
        byte page;

        if (DensityUtil.isPlainText(result)) {
            page = 3;
        } else {
            page = 6;
            String content = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,maximum-scale=1,width=device-width,viewport-fit=cover\"><title>" + LocaleManager.getString2(R.string.scan_results) + "</title></head><body>";

            if (DensityUtil.isWebUrl(result)) {
                String url = result;
                if (!result.toLowerCase().startsWith("www")) {
                    url = "www." + result;
                }

                content += "<a href=\"http://" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(result) + "</a>";
            } else {
                content += TextUtils.htmlEncode(String.valueOf(result));
            }

            content += "</body></html>";
            result = content;
        }

        intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", page);
        intent.putExtra("key.url", result);
        intent.putExtra("showMenu", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the large-path bitmap is held here; recycling frees its pixels once the screen is
        // gone.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
