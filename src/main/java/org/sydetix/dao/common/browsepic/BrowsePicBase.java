/*
 * Gives photo-viewer pages a shared long-press menu to forward, save or collect the shown image,
 * plus a scan entry that is added once a QR code is found in the picture. showMenu builds and
 * shows the list, then posts a DecodeQrRunnable that fills qrCodeContent and hands off to
 * UpdateMenuRunnable, which appends the scan item. Picking that item runs scanQrCode, which either
 * opens the text in a web view or asks the server about a user or group code and opens the
 * matching screen. Subclasses supply the views, the message and loadBitmap, while onCreateView and
 * onDestroy pair the EventBus registration and clean up dialogs and a pending temp download.
 */
package org.sydetix.dao.common.browsepic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.net.endpoint.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.RpcHelper;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.EventDispatcher;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.photoViewer.PhotoFragment;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.helper.QrCodeDecoder;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.ui.Components.LoadingDialog;

public abstract class BrowsePicBase extends PhotoFragment<BrowseItem> {

    protected ImageView imageView;
    protected ImageView previewImageView;
    /**
     * Message the image belongs to; when null, Forward is left out of the menu and forwardMessage
     * returns early.
     */
    protected LMessage message;
    protected ProgressBar progressBar;
    protected View contentView;
    protected TextView tipText;
    /**
     * Key of the cached image file; savePhoto copies from it, and onDestroy derives the temp
     * download key by appending "temp".
     */
    protected String cacheKey;
    /**
     * Used by DecodeQrRunnable as the key for a crypto image when loadBitmap returns null; if
     * empty, no fallback load is tried.
     */
    protected String imageUrl;
    protected boolean isLoaded;
    /**
     * When non-empty, onDestroy cancels and deletes the temp download for this URL.
     */
    protected String sourceUrl;
    private ConfirmDialog dialog;
    private LoadingDialog loadingDialog;
    /**
     * Link type from QrCodeDecoder, stored so the async response handler knows which response
     * class to cast to.
     */
    private byte qrCodeType;
    /**
     * Written by DecodeQrRunnable and read on the main thread by UpdateMenuRunnable and
     * scanQrCode; an empty string means no code was decoded.
     */
    String qrCodeContent = "";


    private void scanQrCode() {
        // The loading dialog is shown before the type check, so the early-return branch must
        // dismiss it itself.
        loadingDialog = new LoadingDialog(getActivity(), "");
        loadingDialog.show();
        qrCodeType = QrCodeDecoder.getLinkType(qrCodeContent);
        // 10: user QR code, 11: group QR code
        if (qrCodeType != 10 && qrCodeType != 11) {
            loadingDialog.dismiss();
            // Any other code content is shown as a web page or as plain text by openScanResult.
            openScanResult(qrCodeContent);
            return;
        }
        RpcHelper.scanQrcode(qrCodeContent, qrCodeType).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response resp) throws Exception {
                // The reply can arrive after the fragment is detached, when getActivity() would be
                // null. onDestroy has dismissed the loading dialog by then.
                if (!isAdded()) {
                    return;
                }
                loadingDialog.dismiss();
                PackageIntent intent = new PackageIntent();
                if (resp.errorCode == 0) {
                    if (10 == qrCodeType) {
                        SGContactRpc.ScanUserQrcodeResp scanResp = (SGContactRpc.ScanUserQrcodeResp) resp.resp;
                        User user = ContactRpc.fromProto(null, scanResp.getUser());
                        boolean isMyself = CurrentUserManager.getInstance().getUin() == user.uin;
                        // A blocked user counts here too, so they open the user info page rather
                        // than the friend request page.
                        boolean isMyFriend = ContactManager.getInstance().isBlocked(user.uin) || ContactManager.getInstance().isFriend(user.uin);
                        intent.putExtra("userId", user.uin);
                        // Known users go straight to their info page; anyone else gets the request
                        // page with the name and avatar prefilled from the scan reply.
                        if (isMyself || isMyFriend) {
                            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                        } else {
                            intent.putExtra("USER.KEY_NAME", user.nickName);
                            intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                            intent.putExtra("from_where", (byte) 5); // 二维码
                            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                        }
                    } else if (11 == qrCodeType) {
                        SGGroupChatRpc.ScanGroupQrcodeNewResp scanResp = (SGGroupChatRpc.ScanGroupQrcodeNewResp) resp.resp;
                        // Members already in the group open its chat; others get the join screen
                        // filled with the title, member count, avatars and inviter from the reply.
                        if (scanResp.getJoinFlag()) {
                            intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                            intent.putExtra("dialogId", scanResp.getGroupId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent = new PackageIntent("org.sydetix.dao.common.JoinGroupActivity");
                            intent.putExtra("JoinGroupParams.Mode", (byte) 1);
                            intent.putExtra("JoinGroupParams.Uin", scanResp.getGroupId());
                            intent.putExtra("JoinGroupParams.Title", scanResp.getGroupTitle());
                            intent.putExtra("JoinGroupParams.Member.Count", scanResp.getTotalMemberNumber());
                            intent.putExtra("JoinGroupParams.Avatar.List", new ArrayList<String>(scanResp.getGroupMemberSmallAvatarUrlList()));
                            intent.putExtra("JoinGroupParams.Invite.From.Uin", scanResp.getInvitedFromUid());
                            intent.putExtra("JoinGroupParams.Invite.From.Nick.Name", scanResp.getInvitedFromNickName());
                        }
                    }
                    // The host activity is finished after a successful jump, so back does not
                    // return to the photo viewer.
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else if (ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() == resp.errorCode) {
                    Toast.makeText(getActivity(), R.string.QrCodeError, Toast.LENGTH_LONG).show();
                } else if (resp.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {
                    intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                    intent.putExtra("result", LocaleManager.getLocalizedString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
                    getActivity().startActivity(intent);
                } else if (resp.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                    intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                    intent.putExtra("result", LocaleManager.getLocalizedString("InviterHasQuit", R.string.InviterHasQuit));
                    getActivity().startActivity(intent);
                } else if (resp.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                    startActivity(new PackageIntent("org.sydetix.dao.common.ErrorActivity"));
                } else if (resp.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                    intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                    intent.putExtra("result", LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.QrCodeError, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void openScanResult(String val) {
        byte pageType;
        String url = val;
        // Page type 3 loads the value as a URL, while type 6 passes a self-made HTML document in
        // key.url instead.
        if (DensityUtil.isHtmlPage(val)) {
            pageType = 3;
        } else {
            pageType = 6;
            String html = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,maximum-scale=1,width=device-width,viewport-fit=cover\"><title>" + LocaleManager.getString(R.string.scan_results) + "</title></head><body>";
            // The value is HTML-escaped before it goes into the markup, so it shows as text and is
            // not parsed as tags.
            String text = TextUtils.htmlEncode(val);
            if (DensityUtil.isDomain(val)) {
                String host = text;
                if (!val.toLowerCase().startsWith("www")) {
                    host = "www." + text;
                }
                url = html + "<a href=\"" + "http://" + host + "\">" + text + "</a></body></html>";
            } else {
                url = html + text + "</body></html>";
            }
        }
        PackageIntent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", pageType);
        intent.putExtra("key.url", url);
        intent.putExtra("showMenu", true);
        startActivity(intent);
    }

    /**
     * Matches on the label text rather than the id, so each label must be built with the same
     * LocaleManager call used when the menu is filled.
     */
    private class MenuClickListener implements ListDialog.OnItemClickListener {
        @Override
        public void onItemClick(int id, String label) {
            if (LocaleManager.getLocalizedString("Forward", R.string.Forward).equals(label)) {
                forwardMessage();
            } else if (LocaleManager.getLocalizedString("SavePhoto", R.string.SavePhoto).equals(label)) {
                savePhoto();
            } else if (LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode).equals(label)) {
                scanQrCode();
            } else if (LocaleManager.getString(R.string.collection).equals(label)) {
                collectPhoto();
            }
        }
    }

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

    protected void showMenu() {
        if (getActivity() == null) {
            return;
        }
        final ArrayList<String> menu = new ArrayList<>();
        // Forward, Save and Collect are added only when isSaveEnabled returns false; otherwise the
        // list starts empty and can only gain the scan entry.
        if (!item.isSaveEnabled()) {
            if (message != null) {
                menu.add(LocaleManager.getLocalizedString("Forward", R.string.Forward));
            }
            menu.add(LocaleManager.getLocalizedString("SavePhoto", R.string.SavePhoto));
            menu.add(LocaleManager.getString(R.string.collection));
        }
        final ListDialog listDialog = new ListDialog(getActivity(), menu);
        listDialog.setOnItemClickListener(new MenuClickListener());

        // An empty menu is not shown yet; UpdateMenuRunnable shows it later if a QR code turns up.
        if (!menu.isEmpty() && getActivity() != null) {
            listDialog.show();
        }

        // QR decoding is posted separately so the menu can appear before decoding ends; its result
        // is added to this same list and dialog.
        EventDispatcher.getInstance().post(new DecodeQrRunnable(this, menu, listDialog));
    }

    protected void collectPhoto() {
        // The flag is cleared before the notice is shown, so the notice appears at most once; both
        // buttons then start the download and close the dialog.
        if (SharedPrefs.getBoolean(SGApplication.getInstance(), "NOTIFY_COLLECTION_FIRST", true)) {
            SharedPrefs.putBoolean(SGApplication.getInstance(), "NOTIFY_COLLECTION_FIRST", false);
            showConfirmDialog(getString(R.string.collection_notify_title), getString(R.string.collection_notify_tip),
                    getString(R.string.Known), new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            CollectionActions.downloadMedia(message);
                            dismissDialog();
                        }
                    }, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            CollectionActions.downloadMedia(message);
                            dismissDialog();
                        }
                    });
        } else {
            CollectionActions.downloadMedia(message);
        }
    }

    public void savePhoto() {
        // The file name is a random UUID with no extension; one is added after the save, once the
        // image type is known.
        final String destName = MediaFileManager.getInstance().getDirectory(7) + UUID.randomUUID();
        MediaFileManager.getInstance().saveImage(cacheKey, destName, item.getUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // The callback can run after the fragment is detached, when getActivity()
                        // would be null.
                        if (!isAdded()) {
                            return;
                        }
                        if (success) {
                            String ext = ImageUtils.getEncryptedImageType(destName, null);
                            // A missing type falls back to ".jpg", and a type without a leading
                            // dot gets one, so "png" becomes ".png".
                            if (TextUtils.isEmpty(ext)) {
                                ext = ".jpg";
                            } else if (!ext.startsWith(".")) {
                                ext = "." + ext;
                            }
                            String newName = destName + ext;
                            File old = new File(destName);
                            if (old.exists()) {
                                old.renameTo(new File(newName));
                            }
                            // The gallery is told about the renamed path so the image shows up
                            // there.
                            DensityUtil.scanFileToGallery(getActivity(), newName);
                            Toast.makeText(getActivity(), LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), LocaleManager.getLocalizedString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    public void showConfirmDialog(String title,
                                  String content,
                                  String ok,
                                  ConfirmDialog.CancelListener cancelListener,
                                  ConfirmDialog.ConfirmCallback confirmCallback) {
        // Closes any earlier dialog first, so the dialog field holds only the latest one.
        dismissDialog();
        dialog = new ConfirmDialog(getContext(), title, content, ok, null,
                cancelListener, confirmCallback);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.showDialog();
    }
    /**
     * tipText must already be bound by the subclass; expired images and failed downloads get
     * different messages.
     */
    protected void setErrorTip(boolean expired) {
        if (expired) {
            tipText.setText(R.string.ChatFileImageExpired);
        } else {
            tipText.setText(R.string.ChatFileImageDownloadFail);
        }
    }
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the bitmap shown now, for QR decoding; it may return null, and DecodeQrRunnable then
     * tries imageUrl.
     */
    protected abstract Bitmap loadBitmap();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check stops a second registration if the view is created again, since EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog from a scan still in progress; the response handler then
        // sees isAdded() false and returns.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (!TextUtils.isEmpty(sourceUrl)) {
            // The temp download key is the cache key with "temp" appended.
            String tmpCacheKey = cacheKey + "temp";
            FileDownloader.getInstance().cancelAndDelete(sourceUrl, tmpCacheKey);
        }
        // Undoes the registration made in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPhotoDetached() {
    }
}
