/*
 * Shows one chat image full screen, loading a local original when present, otherwise a cached or
 * thumbnail preview while the original downloads to a temporary file. When that download
 * completes, the observer renames the temporary file into place and posts a GetObjectResult on
 * EventBus. handleEvent, registered in onCreateView and unregistered in onDestroy, then decodes
 * and shows the original. A long press opens a menu and, on a background thread, looks for a QR
 * code in the shown bitmap, adding a scan entry if one is found. Scanning either resolves a user
 * or group code through the server and opens the matching screen, or shows the text in a web page.
 */
package org.sydetix.dao.common.browsepic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import app.net.endpoint.Response;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.account.MessageStore;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.helper.QrCodeDecoder;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.RpcHelper;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.EventDispatcher;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.ui.Components.LoadingDialog;

public class PicBrowseFragment extends ImageBaseFragment {
    /**
     * Written by the background decode in saveImageOnLongPress and read later by scanQrCode; while
     * it is empty, the scan menu entry is never added.
     */
    String qrCodeText = "";
    BrowseItem imageParams;
    /**
     * Thumbnail path computed in initData; the long-press decode falls back to it when the view
     * holds no bitmap.
     */
    String smallPath;

    /**
     * Final path of the original image. Downloads write to this path plus "temp" first, so the
     * existence checks in initData and handleEvent only see a finished file here.
     */
    private String filePath;
    /**
     * Non-empty once a download has been started. It stops a second download from starting, lets
     * handleEvent tell its own download apart, and tells onDestroy what to cancel.
     */
    private String downloadTaskId;
    private LoadingDialog progressDialog;

    /**
     * Taken from the arguments or filled later by the MessageStore observer; while it is null the
     * Forward entry is left out of the long-press menu.
     */
    private LMessage message;
    /**
     * Kept in a field so the asynchronous response consumer branches on the type computed before
     * the request was sent.
     */
    private byte qrCodeType;
    /**
     * Set in onDestroy so the delayed download runnable in initData does nothing once the fragment
     * is gone.
     */
    private boolean destroyed;

    /**
     * initData reads the "image" key back from these arguments, so the key strings must match
     * there.
     */
    public static PicBrowseFragment newInstance(BrowseItem imageParams) {
        PicBrowseFragment fragment = new PicBrowseFragment();
        Bundle args = new Bundle();
        args.putParcelable("image", imageParams);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing the message here means initData does not need to observe MessageStore for it.
     */
    public static PicBrowseFragment newInstanceWithMessage(BrowseItem imageParams, LMessage message) {
        PicBrowseFragment fragment = new PicBrowseFragment();
        Bundle args = new Bundle();
        args.putParcelable("image", imageParams);
        args.putParcelable("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps the single message in a list for ChatMessageHelper; with no message it returns without
     * forwarding.
     */
    private void forwardMessage() {
        if (message == null) {
            return;
        }
        ArrayList<LMessage> messages = new ArrayList<>();
        if (message != null) {
            messages.add(message);
        }
        ChatMessageHelper.forwardMessages(getContext(), messages);
    }

    /**
     * Matches on the displayed title rather than the position, because saveImageOnLongPress builds
     * the list conditionally and appends the scan entry later, so positions shift. The titles here
     * must come from the same LocaleManager and getString calls used to build the menu, or a click
     * matches no branch.
     */
    private class MenuClickListener implements ListDialog.OnItemClickListener {
        @Override
        public void onItemClick(int position, String menuTitle) {
            if (LocaleManager.getLocalizedString("Forward", R.string.Forward).equals(menuTitle)) {
                forwardMessage();
            } else if (LocaleManager.getLocalizedString("SavePhoto", R.string.SavePhoto).equals(menuTitle)) {
                saveImage();
            } else if (LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode).equals(menuTitle)) {
                scanQrCode();
            } else if (getString(R.string.collection).equals(menuTitle)) {
                CollectionActions.downloadMediaWithNotice((BaseActivity) getActivity(), message);
            }
        }
    }

    /**
     * True when either side reaches 3000 pixels, e.g. 4000x2000 gives true and 2999x2999 gives
     * false.
     */
    private boolean isLargeBitmap(Bitmap bitmap) {
        return bitmap.getHeight() >=3000 || bitmap.getWidth() >= 3000;
    }

    /**
     * Shows a loading dialog, then classifies qrCodeText. Types 10 and 11 are resolved by the
     * server through RpcHelper.scanQrcode; every other type is dismissed at once and handed to
     * showQrResult.
     */
    private void scanQrCode() {
        progressDialog = new LoadingDialog(getActivity(), "");
        progressDialog.show();

        qrCodeType = QrCodeDecoder.getLinkType(qrCodeText);

        if (qrCodeType == 10 || qrCodeType == 11) {
            RpcHelper.scanQrcode(qrCodeText, qrCodeType).subscribe(new Consumer<Response>() {
                @Override
                public void accept(Response response) throws Exception {
                    // The response can arrive after the fragment is detached, when getActivity()
                    // would no longer give a usable host, so the consumer returns early.
                    if (!isAdded()) {
                        return;
                    }

                    progressDialog.dismiss();
                    PackageIntent intent = new PackageIntent();
                    // Error code 0 means success. The resp object is cast according to the type
                    // computed before the request: type 10 carries a ScanUserQrcodeResp and type
                    // 11 a ScanGroupQrcodeNewResp.
                    if (response.errorCode == 0) {
                        if (10 == qrCodeType) {
                            SGContactRpc.ScanUserQrcodeResp respData = (SGContactRpc.ScanUserQrcodeResp) response.resp;
                            User user = ContactRpc.fromProto(null, respData.getUser());
                            // Blocked contacts count with friends here, so self, friends and
                            // blocked users open the profile screen. Everyone else gets the
                            // request screen, with name, avatar and source extras.
                            boolean isSelf = CurrentUserManager.getInstance().getUin() == user.uin;
                            boolean isFriend = ContactManager.getInstance().isBlocked(user.uin)
                                    || ContactManager.getInstance().isFriend(user.uin);

                            intent.putExtra("userId", user.uin);
                            if (isSelf || isFriend) {
                                intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                            } else {
                                intent.putExtra("USER.KEY_NAME", user.nickName);
                                intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                                intent.putExtra("from_where", (byte) 5);
                                intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                            }
                        } else if (11 == qrCodeType) {
                            SGGroupChatRpc.ScanGroupQrcodeNewResp respData = (SGGroupChatRpc.ScanGroupQrcodeNewResp) response.resp;
                            // When the join flag is set, the group chat opens directly, clearing
                            // activities above it. Otherwise the join screen opens with the
                            // group's title, member count, avatars and inviter.
                            if (respData.getJoinFlag()) {
                                intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                                intent.putExtra("dialogId", respData.getGroupId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent = new PackageIntent("org.sydetix.dao.common.JoinGroupActivity");
                                intent.putExtra("JoinGroupParams.Mode", (byte) 1);
                                intent.putExtra("JoinGroupParams.Uin", respData.getGroupId());
                                intent.putExtra("JoinGroupParams.Title", respData.getGroupTitle());
                                intent.putExtra("JoinGroupParams.Member.Count", respData.getTotalMemberNumber());
                                intent.putExtra("JoinGroupParams.Avatar.List", new ArrayList<>(respData.getGroupMemberSmallAvatarUrlList()));
                                intent.putExtra("JoinGroupParams.Invite.From.Uin", respData.getInvitedFromUid());
                                intent.putExtra("JoinGroupParams.Invite.From.Nick.Name", respData.getInvitedFromNickName());
                            }

                        }
                        // On success the target screen starts and the hosting browse activity
                        // finishes, so back navigation skips the image viewer.
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Timeouts and unrecognised codes only show a toast and leave the viewer
                        // open. Three group errors open ErrorActivity with a localized "result"
                        // text; the member-full case opens it without that extra.
                        if (ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() == response.errorCode) {
                            Toast.makeText(getActivity(), R.string.QrCodeError, Toast.LENGTH_LONG).show();
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {
                            intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
                            getActivity().startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                            intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("InviterHasQuit", R.string.InviterHasQuit));
                            getActivity().startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                            intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                            intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                            getActivity().startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), R.string.QrCodeError, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            // No request is made for these types, so the dialog closes immediately.
            progressDialog.dismiss();
            showQrResult(qrCodeText);
        }
    }

    /**
     * An e-mail address is passed through unchanged with page 3. Any other text is wrapped in a
     * small HTML document with a mobile viewport and passed with page 6. Text that looks like a
     * URL becomes a link; other text appears as escaped plain text.
     */
    private void showQrResult(String url) {
        Intent intent;
        byte page;
        if (DensityUtil.isEmail(url)) {
            page = 3;
        } else {
            page = 6;
            String title = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,maximum-scale=1,width=device-width,viewport-fit=cover\"><title>" +
                    LocaleManager.getString2(R.string.scan_results) + "</title></head><body>";
            // scanned text is escaped before it goes into the page
            String text = TextUtils.htmlEncode(url);
            if (DensityUtil.isUrl(url)) {
                String href = "http://" + text;
                if (url.toLowerCase().matches("(?s)^[a-z][a-z0-9+.\\-]*://.*")) {
                    href = text;
                } else if (!url.toLowerCase().startsWith("www")) {
                    href = "http://www." + text;
                }
                url = title + "<a href=\"" + href + "\">" + text + "</a></body></html>";
            } else {
                url = title + text + "</body></html>";
            }
        }

        intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", page);
        intent.putExtra("key.url", url);
        intent.putExtra("showMenu", true);
        startActivity(intent);
    }

    //显示加载失败的提示
    private void showInvalidTip(boolean isExpired) {
        // Only sets the tip text, expired for true and download failure for false; callers make
        // mExpiredView visible themselves.
        if (isExpired) {
            mInvalidTipView.setText(R.string.ChatFileImageExpired);
        } else {
            mInvalidTipView.setText(R.string.ChatFileImageDownloadFail);
        }
    }

    /**
     * Runs on the main thread for every GetObjectResult posted on the bus, so every registered
     * fragment receives each completion. A fragment that never started a download, or whose file
     * is not at filePath yet, returns at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(GetObjectResult event) {
        if (TextUtils.isEmpty(downloadTaskId) || !FileUtils.exists(filePath)) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // Uses the same key source, imageParams.getUrl(), as initData, so the downloaded original
        // decodes the same way as one already on disk.
        CryptoImage cryptoImage = CryptoImageFactory.createWithKey(filePath, imageParams.getUrl());
        ImageLoader2.getInstance().loadModuleCenterCallback(getActivity(), cryptoImage, photoView, 0, 0, new ImageLoader2.LoadCallback() {
            @Override
            public void onLoaded(String s, ImageView imageView, Bitmap bitmap) {

                if (isLargeBitmap(bitmap)) {
                    photoView.setImageBitmap(bitmap);
                } else {
                    photoView.setImageBitmap(bitmap);
                }
                mExpiredView.setVisibility(View.GONE);
                photoView.onImageLoaded();
                // Releases the touch interception that the download runnable turned on when it
                // showed the progress bar.
                rootView.setIntercept(false);

                longPressSaveEnabled = true;
                // After 500 ms the rotate icon appears. The save icon appears only when
                // isSaveEnabled() is false, the same condition under which saveImageOnLongPress
                // adds its menu entries.
                photoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!imageParams.isSaveEnabled()) {
                            mIvSave.setVisibility(View.VISIBLE);
                        }
                        mIvRotate.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onFailed(String s, ImageView imageView) {
                rootView.setBackgroundColor(Color.BLACK);
                mExpiredView.setVisibility(View.VISIBLE);
                showInvalidTip(false);
                imageParams.setLoadFailed(true);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageParams = bundle.getParcelable("image");
            message = bundle.getParcelable("message");

            // Without a message argument, the local message id is observed and each emission
            // replaces message, so Forward becomes available once the store delivers it.
            if (message == null) {
                MessageStore.getInstance().observeMessage(imageParams.getLocalMsgId()).subscribe(new LambdaSubscriber<LMessage>(new Consumer<LMessage>() {
                    @Override
                    public void accept(LMessage lMessage) throws Exception {
                        message = lMessage;
                    }
                }));
            }

            if (imageParams != null && imageParams.getBounds() != null) {
                photoView.setThumbRect(imageParams.getBounds());
            }
            // Both paths come from the dialog id: the thumbnail from the item's path and the
            // original from its original key, with a different type argument for each.
            smallPath = MediaFileManager.getInstance().getFilePath(imageParams.getDialogId(), 1, imageParams.getPath());
            filePath = MediaFileManager.getInstance().getFilePath(imageParams.getDialogId(), 0, imageParams.getOriginalKey());
            if (FileUtils.exists(filePath)) {
                CryptoImage cryptoImage = CryptoImageFactory.createWithKey(filePath, imageParams.getUrl());
                ImageLoader2.getInstance().loadModuleCenterCallback(getActivity(), cryptoImage, photoView, 0, 0, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String s, ImageView imageView, Bitmap bitmap) {
                        // Both branches set the same bitmap, so the size check does not change
                        // what is shown.
                        if (isLargeBitmap(bitmap)) {
                            photoView.setImageBitmap(bitmap);
                        } else {
                            photoView.setImageBitmap(bitmap);
                        }

                        mExpiredView.setVisibility(View.GONE);
                        longPressSaveEnabled = true;

                        photoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!imageParams.isSaveEnabled()) {
                                    mIvSave.setVisibility(View.VISIBLE);
                                }
                                mIvRotate.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailed(String s, ImageView imageView) {
                        mExpiredView.setVisibility(View.VISIBLE);
                        showInvalidTip(false);
                        photoView.setVisibility(View.GONE);
                        rootView.setBackgroundColor(Color.BLACK);
                        imageParams.setLoadFailed(true);
                    }
                });
            } else {
                // This branch starts no download, so filePath stays absent and later long-press
                // saves read from it as it is.
                if (FileUtils.exists(imageParams.getCachePath())) {
                    ImageLoader2.getInstance().loadUrlDefault(getActivity(), imageParams.getCachePath(), photoView, 0);
                } else {
                    // Logs whether the thumbnail file exists, which helps explain a following load
                    // failure.
                    LogUtils.error("mainActivity", "smallPath file exits : " + FileUtils.exists(smallPath) + " / " + smallPath);

                    CryptoImage smallCriptoImage = CryptoImageFactory.createFull(smallPath, imageParams.getUrl(), imageParams.getPath(), false);
                    // A successful thumbnail load needs no extra work here; a failure hides the
                    // view and shows the download-failure tip.
                    ImageLoader2.getInstance().loadModuleBitmapCallback(getActivity(), smallCriptoImage, photoView, 0, 0, new ImageLoader2.LoadCallback() {
                        @Override
                        public void onLoaded(String s, ImageView imageView, Bitmap bitmap) {
                        }

                        @Override
                        public void onFailed(String s, ImageView imageView) {
                            mExpiredView.setVisibility(View.VISIBLE);
                            showInvalidTip(false);
                            photoView.setVisibility(View.GONE);
                            rootView.setBackgroundColor(Color.BLACK);
                            imageParams.setLoadFailed(true);
                        }
                    });
                    // The 250 ms delay lets the thumbnail start first. The destroyed check stops a
                    // download from starting for a fragment that has already gone.
                    photoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            String tempFilePath = filePath + "temp";
                            mProgressBar.setVisibility(View.VISIBLE);
                            mExpiredView.setVisibility(View.GONE);
                            // Blocks touch handling on the root view until handleEvent reports the
                            // loaded original.
                            rootView.setIntercept(true);
                            // Starts the download only once; the returned id marks this fragment
                            // for handleEvent and onDestroy.
                            if (TextUtils.isEmpty(downloadTaskId)) {
                                downloadTaskId = AliyunManager.getInstance().sendFile(imageParams.getOriginalKey(), tempFilePath, new BaseObserver() {
                                    @Override
                                    public void onNext(DownloadTask downloadTask) {
                                        super.onNext(downloadTask);
                                        // Percent is done/total*100 in float, e.g. 512 of 2048
                                        // gives 25. With a total of 0 the float result is NaN or
                                        // infinity, which the int cast turns into 0 or
                                        // Integer.MAX_VALUE.
                                        LogUtils.error("Aliyun", "download progress : " + (int) (downloadTask.getDone() * 1.0f / downloadTask.getTotal() * 100));
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The rename puts the finished file at filePath before the
                                        // event is posted, so handleEvent's existence check
                                        // passes. If the rename fails, the temporary file is
                                        // deleted and handleEvent finds no file and returns.
                                        new File(tempFilePath).renameTo(new File(filePath));
                                        EventBus.getDefault().post(new GetObjectResult());
                                        FileUtils.delete(tempFilePath);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        LogUtils.error("Aaliyun", e.toString());
                                        // UI work is moved to the main thread and skipped once the
                                        // host activity is finishing or destroyed.
                                        MainThread.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() != null && !getActivity().isFinishing()
                                                        && !getActivity().isDestroyed()) {
                                                    photoView.setVisibility(View.GONE);
                                                    mProgressBar.setVisibility(View.GONE);
                                                    // Only a ServiceException whose getErrorCode() is "NoSuchKey" shows the
                                                    // expired message. Every other error shows the
                                                    // download failure message.
                                                    if (e != null && e instanceof ServiceException
                                                            && "NoSuchKey".equals(((ServiceException) e).getErrorCode())) {
                                                        showInvalidTip(true);
                                                    } else {
                                                        showInvalidTip(false);
                                                    }
                                                    mExpiredView.setVisibility(View.VISIBLE);
                                                    imageParams.setLoadFailed(true);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }, 250);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because onCreateView can run again for the same instance, and EventBus
        // rejects registering a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marked before cancelling so a pending delayed runnable sees it and does not start a new
        // download.
        destroyed = true;
        if (!TextUtils.isEmpty(downloadTaskId)) {
            String tempFilePath = filePath + "temp";
            // Cancels by task id and passes the temporary path so the partial file is removed.
            FileDownloader.getInstance().cancelAndDelete(downloadTaskId, tempFilePath);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void saveImageOnLongPress() {
        final ArrayList<String> list = new ArrayList<>();
        if (!imageParams.isSaveEnabled()) {
            if (message != null) {
                list.add(LocaleManager.getLocalizedString("Forward", R.string.Forward));
            }
            list.add(LocaleManager.getLocalizedString("SavePhoto", R.string.SavePhoto));
            list.add(getString(R.string.collection));
        }

        final ListDialog dialog = new ListDialog(getActivity(), list);

        MenuClickListener listener = new MenuClickListener();
        dialog.setOnItemClickListener(listener);
        if (!list.isEmpty()) {
            dialog.show();
        }

        EventDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The cast expects the view's drawable to be a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                if (bitmap == null && !TextUtils.isEmpty(smallPath)) {
                    CryptoImage cryptoImage = CryptoImageFactory.createWithKey(smallPath, imageParams.getUrl());
                    bitmap = ImageLoader2.getInstance().fetchModuleBitmap(SGApplication.appContext, cryptoImage);
                }

                if (bitmap != null) {
                    qrCodeText = QrCodeDecoder.decodeQrCode(bitmap);
                }

                // Back on the main thread, an empty list means the dialog was never shown, so the
                // list is replaced by the scan entry alone and shown. Otherwise the entry is
                // appended to the open dialog.
                MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(qrCodeText)) {
                                    if (list.isEmpty()) {
                                        list.add(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                                        dialog.setItems(list);
                                        dialog.show();
                                    } else {
                                        dialog.addItem(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                                    }
                                }
                            }
                        }
                );
            }
        });
    }

    @Override
    protected void setBlackBackground() {
        // The black background is applied only after a load has failed; successful loads keep the
        // base fragment's look.
        if (imageParams.isLoadFailed()) {
            super.setBlackBackground();
        }

    }

    @Override
    public void saveImage() {
        // The copy first goes to a random UUID name with no extension. The type is detected
        // afterwards from the decrypted content and the file renamed, e.g. "png" becomes ".png",
        // and an empty result falls back to ".jpg".
        final String baseName = MediaFileManager.getInstance().getDirPath(7)
                + UUID.randomUUID();
        MediaFileManager.getInstance().saveFileTo(filePath, baseName, imageParams.getUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The save result can arrive after detachment, when there is no activity
                        // for the toast or the gallery insert.
                        if (!isAdded()) {
                            return;
                        }
                        if (aBoolean) {
                            String encryptedImageType = ImageUtils.getEncryptedImageType(baseName, null);
                            if (TextUtils.isEmpty(encryptedImageType)) {
                                encryptedImageType = ".jpg";
                            } else if (!encryptedImageType.startsWith(".")) {
                                encryptedImageType = "." + encryptedImageType;
                            }

                            String pathTo = baseName + encryptedImageType;
                            File fileFrom = new File(baseName);
                            // The gallery insert and success toast use pathTo even if the source
                            // file was not found for renaming.
                            if (fileFrom.exists()) {
                                fileFrom.renameTo(new File(pathTo));
                            }
                            DensityUtil.insertToGallery(getActivity(), pathTo);
                            Toast.makeText(getActivity(), LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), LocaleManager.getLocalizedString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
