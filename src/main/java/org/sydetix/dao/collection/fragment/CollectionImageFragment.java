/*
 * Shows an image collection item and the actions available on it. The image's media object is
 * decoded from the collection, and landscape images are resized. The encrypted file is then loaded
 * as a GIF or a still bitmap from its local cache path. A tap opens the full-screen viewer. A long
 * press shows a Forward/Save menu and, at the same time, decodes a QR code from the displayed
 * bitmap off the main thread, adding a scan item when one is found. Choosing scan reads the shared
 * qrText: link types 10 and 11 are resolved by the server into user or group screens, and any
 * other text opens in a web page.
 */
package org.sydetix.dao.collection.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.RpcHelper;
import org.sydetix.foundation.app.FoundationManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.helper.QrCodeDecoder;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.ui.Components.LoadingDialog;

public class CollectionImageFragment extends CollectionDetailFragment {

    ImageView imageView;
    private SGMediaObject.Image image;
    private ListDialog actionDialog;
    /**
     * Holds the text of the last decoded QR code. An empty value means no scan item is offered. It
     * is overwritten only when a bitmap is available, so a later long press with no bitmap reuses
     * the previous result.
     */
    private String qrText = "";

    @Override
    public void initData() {
        // super sets collection and binds the header; when it stays null, no image or listeners
        // are set up.
        super.initData();
        if (collection == null) {
            return;
        }
        // A null result leaves the placeholder layout in place with no click or long-press
        // handling.
        image = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor,
            collection.mediaAttribute, false);
        if (image == null) {
            return;
        }
        // Only landscape images (width > height) are stretched to full width with a fixed 200dp
        // height; others keep the layout's size. The cast holds because the image view was added
        // straight into the FrameLayout content area.
        if (image.width > image.height) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dp2px(SGApplication.getInstance(), 200.0F);
            imageView.setLayoutParams(layoutParams);
        }
        CryptoImage cryptoImage = CryptoImageFactory.create();
        cryptoImage.cryptoKey = image.encryptKey;
        FoundationManager.getOssManager().resolveKey(false, image.originalObjectKey);
        cryptoImage.aliyunPath = image.originalObjectKey;
        // GIF and still images read from the same cache path for the object key; only the loader
        // and placeholder differ.
        if (image instanceof SGMediaObject.GifImage) {
            cryptoImage.cryptoPath = MediaFileManager.getInstance().getFilePath(0, image.originalObjectKey);
            ImageLoader2.getInstance().loadModuleGifCallback(imageView.getContext(), cryptoImage, imageView,
                R.drawable.icon_default_gif, null);
        } else {
            cryptoImage.cryptoPath = MediaFileManager.getInstance().getFilePath(0, image.originalObjectKey);
            ImageLoader2.getInstance().loadModuleBitmap(imageView.getContext(), cryptoImage, imageView,
                R.drawable.icon_default_image_out, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String filePath, ImageView iv, Bitmap b) {

                    }

                    @Override
                    public void onFailed(String uri, ImageView iv) {

                    }
                });
        }
        // The whole collection is passed under "data", the same key the detail fragments read
        // their arguments from.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new PackageIntent("org.sydetix.dao.collection.CollectionImageViewActivity");
                intent.putExtra("data", collection);
                startActivity(intent);
            }
        });
        // Returning true consumes the long press, so no tap-to-view click follows it.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionMenu();
                return true;
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.fragment_collection_img, viewGroup, false);
        imageView = (ImageView) rootView;
        return rootView;
    }

    /**
     * The dialog is shown at once with Forward and Save, and the QR item is appended later if
     * decoding succeeds. Items are matched by their label text, not their position.
     */
    private void showActionMenu() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.Forward));
        items.add(getString(R.string.Save));
        actionDialog = new ListDialog(getActivity(), items);
        actionDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                if (getString(R.string.Forward).equals(item)) {
                    CollectionActions.forward((BaseActivity) getActivity(), collection);
                } else if (getString(R.string.Save).equals(item)) {
                    // The saved file name is the directory for kind 7 plus a random UUID. The
                    // source is the same cache path the image was loaded from, decrypted with the
                    // image's key.
                    String imgFileName = MediaFileManager.getInstance().getDirPath(7) + UUID.randomUUID();
                    String tempPath = MediaFileManager.getInstance().getFilePath(0, image.originalObjectKey);
                    CollectionActions.saveToGallery(tempPath, imgFileName, image.encryptKey);
                } else if (LocaleManager.getString(R.string.ScanPicQrCode).equals(item)) {
                    handleScanResult();
                }
            }
        });
        actionDialog.show();

        // Decoding runs on the computation scheduler, and the result is delivered on the main
        // thread. The subscription is bound to the fragment's DESTROY event, so the dialog is not
        // touched after the fragment is gone.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Bitmap bitmap = null;
                // Only Glide and plain bitmap drawables yield a bitmap; any other drawable leaves
                // bitmap null and qrText unchanged.
                if (imageView.getDrawable() instanceof GlideBitmapDrawable) {
                    bitmap = ((GlideBitmapDrawable) imageView.getDrawable()).getBitmap();
                } else if (imageView.getDrawable() instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                }
                if (bitmap != null) {
                    qrText = QrCodeDecoder.decodeQrCode(bitmap);
                }
                emitter.onNext(qrText);
            }
        }).subscribeOn(Schedulers.computation())
            .compose(this.<String>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                // An empty result means no QR code was found, so the menu keeps only its two
                // entries.
                if (!"".equals(result)) {
                    if (items.isEmpty()) {
                        items.add(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                        actionDialog.setItems(items);
                        actionDialog.show();
                    } else {
                        actionDialog.addItem(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                    }
                }
            }
        });
    }

    /**
     * Shows a loading dialog and classifies qrText. Types 10 and 11 go through
     * RpcHelper.scanQrcode, and the dialog closes when the response arrives. Any other type closes
     * the dialog at once and opens the text locally.
     */
    private void handleScanResult() {
        final LoadingDialog loading = new LoadingDialog(getActivity(), "");
        loading.show();
        final byte type = QrCodeDecoder.getLinkType(qrText);
        // Type 10 is handled as a user code and type 11 as a group code, as the response casts
        // below show.
        if (type == 10 || type == 11) {
            RpcHelper.scanQrcode(qrText, type).subscribe(new io.reactivex.functions.Consumer<Response>() {
                @Override
                public void accept(Response response) throws Exception {
                    loading.dismiss();
                    PackageIntent intent = new PackageIntent();
                    // An error code of 0 means success; any other code is handled in the else
                    // branch below.
                    if (response.errorCode == 0) {
                        if (10 == type) {
                            SGContactRpc.ScanUserQrcodeResp resp = (SGContactRpc.ScanUserQrcodeResp) response.resp;
                            User user = ContactRpc.fromProto(null, resp.getUser());
                            // Blocked users count as friends here. Self, friends and blocked users
                            // open the profile screen; anyone else opens the request screen with
                            // their nickname and avatar.
                            boolean isSelf = CurrentUserManager.getInstance().getUin() == user.uin;
                            boolean isFriend = ContactManager.getInstance().isBlocked(user.uin) || ContactManager
                                .getInstance().isFriend(user.uin);
                            intent.putExtra("userId", user.uin);
                            if (isSelf || isFriend) {
                                intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                            } else {
                                intent.putExtra("USER.KEY_NAME", user.nickName);
                                intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                                intent.putExtra("from_where", (byte) 5);
                                intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                            }
                        } else if (11 == type) {
                            SGGroupChatRpc.ScanGroupQrcodeNewResp resp =
                                (SGGroupChatRpc.ScanGroupQrcodeNewResp) response.resp;
                            // When the join flag is set, the chat opens directly with CLEAR_TOP.
                            // Otherwise the join screen gets the group preview: id, title, member
                            // count, member avatars and who sent the invite.
                            if (resp.getJoinFlag()) {
                                intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                                intent.putExtra("dialogId", resp.getGroupId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent = new PackageIntent("org.sydetix.dao.common.JoinGroupActivity");
                                intent.putExtra("JoinGroupParams.Mode", (byte) 1);
                                intent.putExtra("JoinGroupParams.Uin", resp.getGroupId());
                                intent.putExtra("JoinGroupParams.Title", resp.getGroupTitle());
                                intent.putExtra("JoinGroupParams.Member.Count", resp.getTotalMemberNumber());
                                intent.putExtra("JoinGroupParams.Avatar.List",
                                    new ArrayList<String>(resp.getGroupMemberSmallAvatarUrlList()));
                                intent.putExtra("JoinGroupParams.Invite.From.Uin", resp.getInvitedFromUid());
                                intent.putExtra("JoinGroupParams.Invite.From.Nick.Name",
                                    resp.getInvitedFromNickName());
                            }
                        }
                        // After a successful scan, the hosting activity is finished, so back does
                        // not return to this item.
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // A timeout or any unlisted code shows the QrCodeError toast. Known group
                        // errors open ErrorActivity, with a message for every case except a full
                        // group.
                        if (ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() == response.errorCode) {
                            Toast.makeText(getActivity(), R.string.QrCodeError, Toast.LENGTH_LONG).show();
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {
                            //群开启了验证，不能用二维码加入
                            Intent i = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            i.putExtra("result", LocaleManager
                                .getLocalizedString("AdminOpenGroupAuthFlagTips",
                                    R.string.AdminOpenGroupAuthFlagTips));
                            startActivity(i);
                        } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                            //群邀请人已退注销
                            Intent i = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            i.putExtra("result", LocaleManager
                                .getLocalizedString("InviterHasQuit",
                                    R.string.InviterHasQuit));
                            startActivity(i);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                            // start error activity
                            Intent i = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            startActivity(i);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                            //群已解散
                            Intent i = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            i.putExtra("result",
                                LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                            startActivity(i);
                        } else {
                            Toast.makeText(getActivity(), R.string.QrCodeError, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            // Non-user, non-group text needs no server call, so loading ends immediately.
            loading.dismiss();
            openScanResult(qrText);
        }
    }

    /**
     * Email text is passed as-is with page type 3. Anything else gets page type 6 and is wrapped
     * in a small HTML page whose body is the escaped text, made into a link when it looks like a
     * URL.
     */
    private void openScanResult(String result) {
        byte h5PageType;
        if (DensityUtil.isEmail(result)) {
            h5PageType = 3;
        } else {
            h5PageType = 6;
            String content =
                "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,maximum-scale=1,width=device-width,viewport-fit=cover\"><title>";
            content += LocaleManager.getString(R.string.scan_results) + "</title></head><body>";

            // scanned text is HTML-escaped before it is placed in the page
            String escaped = TextUtils.htmlEncode(result);
            if (DensityUtil.isUrl(result)) {
                String check_result = result.toLowerCase();
                String url = escaped;
                String scheme = "http://";
                if (check_result.startsWith("http://") || check_result.startsWith("https://")) {
                    scheme = "";
                } else if (!check_result.startsWith("www")) {
                    url = "www." + escaped;
                }
                result = content + "<a href=\"" + scheme + url + "\">" + escaped + "</a></body></html>";
            } else {
                result = content + escaped + "</body></html>";
            }
        }
        // The email address or the built HTML is passed under "key.url", together with the page
        // type chosen above.
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", h5PageType);
        intent.putExtra("key.url", result);
        intent.putExtra("showMenu", true);
        startActivity(intent);
    }
}
