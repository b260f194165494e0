/*
 * Decides where a launch goes: the launcher, a shared file, image or text, a deep link, or a
 * restart lands on the main screen or the login screen. onCreate closes a duplicate launcher
 * instance and requests a gateway, and onStart either asks for privacy consent once or goes
 * straight to checkPermissionsAndStart. checkLoginOut then starts background user setup, turns the
 * incoming intent into mediaObject, and picks a target. A logged-in user gets the main screen
 * after the dialog list loads, and any other user gets the login screen. mediaObject is shared
 * state: handleIncomingIntent writes it, the map step in loadDialogsThenOpenMain rewrites or drops
 * it, and openMainScreen forwards it.
 */
package org.sydetix.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import app.chat.display.image.util.BitmapUtils;
import app.net.endpoint.NettyEndpoint;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.base.core.SGApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.contacts.ContactManager;
import org.sydetix.helper.ChannelManager;
import org.sydetix.helper.ShareMediaBuilder;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.dao.expression.ExpressionCache;
import org.sydetix.dao.login.countrydata.CountryRepository;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.emoji.EmojiParser;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.lite.R;
import org.sydetix.util.DisplayUtils;
import org.telegram.sgnet.SGMediaObject;

public class LaunchActivity extends AppCompatActivity {

    /**
     * Null means there is nothing to forward to the main screen; it is set to null again whenever
     * parsing, decoding or copying fails.
     */
    private SGMediaObject mediaObject;
    /**
     * Holds at most one dialog; showConfirmDialog dismisses the previous one before replacing it.
     */
    private ConfirmDialog dialog;

    private void checkLoginOut() {
        initSdkOnLaunch();

        // Must run before loadDialogsThenOpenMain, whose map step reads and rewrites mediaObject.
        handleIncomingIntent();
        if (CurrentUserManager.isLoggedIn()) {
            loadDialogsThenOpenMain();
        } else {
            // Only the logged-out path resets connection parameters before heading to login.
            NettyEndpoint.getInstance().resetConnectionParams();

            delayThenOpenLogin();
        }
    }

    /**
     * Builds the consent text with two tappable ranges: from the first 《 to the first 》, and from
     * the last 《 to the last 》. For "Read 《Terms》 and 《Policy》" these are "《Terms》" and
     * "《Policy》". The localized message must contain the brackets, because indexOf returns -1
     * otherwise and setSpan rejects a negative start.
     */
    private void showPrivacyDialog() {
        String terms = LocaleManager.getLocalizedString("PrivacyDialogMessage", R.string.PrivacyDialogMessage);
        SpannableString spanTerms = new SpannableString(terms);
        ClickableSpan clickTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A transparent highlight stops the TextView from flashing a colored block when
                // the link is tapped.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                }
                String url = "https://about.messenger.example/html/IM_H5/agreement.html";
                if (ChannelManager.getInstance().isAliChannel()) {
                    url = "https://about.messenger.example/html/IM_H5/agreement-ali.html";
                }
                // The page number 4 is passed on unchanged as the "key.page" extra by openWebPage.
                openWebPage(url, LocaleManager.getLocalizedString("TermsBottom", R.string.TermsBottom), 4);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link as plain colored text, with no underline and no background.
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
                ds.setColor(Color.parseColor("#3DADDF"));
            }
        };
        ClickableSpan clickPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                }
                String url = "https://about.messenger.example/policy";
                if (ChannelManager.getInstance().isAliChannel()) {
                    url = "https://about.messenger.example/html/IM_H5/privacy-policy-ali.html";
                }
                openWebPage(url, LocaleManager.getLocalizedString("PrivacyPolicy", R.string.PrivacyPolicy), 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
                ds.setColor(Color.parseColor("#3DADDF"));
            }
        };

        // The end index is exclusive, so the +1 keeps the closing 》 inside the span.
        spanTerms.setSpan(clickTerms, terms.indexOf("《"), terms.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanTerms.setSpan(clickPolicy, terms.lastIndexOf("《"), terms.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        showConfirmDialog(LocaleManager.getLocalizedString("PrivacyDialogTitle", R.string.PrivacyDialogTitle), spanTerms,
                LocaleManager.getLocalizedString("PrivacyDialogAgree", R.string.PrivacyDialogAgree),
                LocaleManager.getLocalizedString("PrivacyDialogDisagree", R.string.PrivacyDialogDisagree), new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Disagreeing leaves without saving consent, so the dialog appears again
                        // on the next onStart.
                        dismissDialog();
                        onBackPressed();
                    }
                }, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();

                        // Once this flag is stored, onStart skips the dialog on later launches and
                        // calls checkPermissionsAndStart directly.
                        SharedPrefs.putBoolean(LaunchActivity.this, "privacyDialog", true);
                        checkPermissionsAndStart();
                    }
                });

    }

    private void requestStoragePermissions() {
        // Storage and contacts permissions are requested together in one request.
        PermissionRequest request = PermissionRequests.requestFromActivity(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        request.showRationale(LocaleManager.getString2(R.string.PermissionStorage), LocaleManager.getString2(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean isAllGranted, List<String> granted, List<String> denied) {
                LogUtils.error("LaunchActivity", " LaunchActivity不是从桌面启动，关闭");
                // Only when all three permissions are granted does the launch continue; a partial
                // or full denial leaves the activity where it is.
                if (isAllGranted) {
                    checkLoginOut();
                }
            }
        });
    }

    private void delayThenOpenLogin() {
        // The login screen opens about 1200 ms after the country list emits. The error consumer
        // opens it too, so a failed country load never blocks login.
        CountryRepository.getInstance().loadCountryList().delay(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Byte>() {
                    @Override
                    public void accept(Byte aByte) throws Exception {
                        openLoginScreen();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        openLoginScreen();
                    }
                });
    }

    private void openLoginScreen() {
        Intent intent = new PackageIntent(".dao.login.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A non-null login user while not logged in makes "result" true; with no user at all it is
        // false.
        if (CurrentUserManager.getLoginUser() == null) {
            intent.putExtra("result", false);
        } else {
            intent.putExtra("result", true);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Loads the dialog list and passes it through unchanged. Along the way the map step turns
     * shared content-URI media into local files so the main screen gets a path. Success and error
     * both end in openMainScreen, so a failed load still opens the main screen.
     */
    private void loadDialogsThenOpenMain() {
        DialogSync.loadDialogs()
                .map(new Function<List<LDialog>, List<LDialog>>() {
                    @Override
                    public List<LDialog> apply(List<LDialog> ldialogs) throws Exception {
                        if (mediaObject == null) return ldialogs;
                        if (mediaObject instanceof SGMediaObject.ShareImage) {
                            SGMediaObject.ShareImage shareImage = (SGMediaObject.ShareImage) mediaObject;
                            // Content images are read from the intent's EXTRA_STREAM, not from
                            // imageUrl. The decoded bitmap is saved under a name built from the
                            // bitmap key.
                            if (!TextUtils.isEmpty(shareImage.imageUrl) && shareImage.imageUrl.startsWith("content")) {
                                try {
                                    // If the intent has no extras or the stream cannot be opened,
                                    // the exception lands in the catch below and the share is
                                    // dropped.
                                    Uri uri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                                    InputStream in = getContentResolver().openInputStream(uri);
                                    Bitmap bitmap;
                                    try {
                                        bitmap = BitmapFactory.decodeStream(in);
                                    } finally {
                                        if (in != null) {
                                            in.close();
                                        }
                                    }
                                    String filePath = MediaFileManager.getInstance().getFileDir() + "shareImage" + BitmapUtils.getBitmapKey(bitmap);
                                    boolean success = BitmapUtils.saveBitmap(bitmap, filePath);
                                    if (!success) {
                                        mediaObject = null;
                                    } else {
                                        shareImage.imageUrl = filePath;
                                    }
                                } catch (Exception e) {
                                    mediaObject = null;
                                }
                            } else if (!TextUtils.isEmpty(shareImage.imageUrl) && shareImage.imageUrl.startsWith("file:")) {
                                shareImage.imageUrl = Uri.parse(shareImage.imageUrl).getPath();
                                // Collapses a leading double slash, so "//sdcard/a.jpg" becomes
                                // "/sdcard/a.jpg".
                                if (shareImage.imageUrl.startsWith("//")) {
                                    shareImage.imageUrl = shareImage.imageUrl.replaceFirst("//", "/");
                                }

                            }
                        } else if (mediaObject instanceof SGMediaObject.File) {
                            // The limit below is 52,428,800 bytes. Larger content files, and keys
                            // not starting with "content", keep their original fileKey and are
                            // still forwarded.
                            SGMediaObject.File fileObject = (SGMediaObject.File) mediaObject;
                            // only content files up to 50 MB are copied locally
                            if (!TextUtils.isEmpty(fileObject.fileKey) && fileObject.fileKey.startsWith("content")
                                    && fileObject.size <= 50 * 1024 * 1024) {
                                try {
                                    Uri uri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                                    if (TextUtils.isEmpty(fileObject.title)) {
                                        fileObject.title = "unknown";
                                    }
                                    // getName keeps only the last path segment, so a title of
                                    // "a/b/report.pdf" is stored as "report.pdf" in the media
                                    // directory.
                                    String fileName = new File(fileObject.title).getName();
                                    // "." and ".." would name a directory rather than a file, so
                                    // they fall back to "unknown" like an empty name.
                                    if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                                        fileName = "unknown";
                                    }
                                    String filePath = MediaFileManager.getInstance().getFileDir() + fileName;
                                    boolean success = FileUtils.copyFromUri(SGApplication.appContext, uri, filePath);

                                    if (!success) {
                                        mediaObject = null;
                                    } else {
                                        // On success the main screen receives the local copy's
                                        // path instead of the content URI.
                                        fileObject.fileKey = filePath;
                                    }

                                } catch (Exception ex) {
                                    mediaObject = null;
                                }
                            }
                        }


                        return ldialogs;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<>(new Consumer<List<LDialog>>() {
                    @Override
                    public void accept(List<LDialog> ldialogs) throws Exception {
                        openMainScreen();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        openMainScreen();
                    }
                }));
    }

    private void openMainScreen() {
        Intent intent = new PackageIntent(".base.MainActivity");
        // Serializes the shared media under "data" only when it survived handleIncomingIntent and
        // the copy step.
        if (mediaObject != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mediaObject);
            intent.putExtras(bundle);
        }
        if (getIntent().hasExtra("dialogId")) {
            long dialogId = getIntent().getLongExtra("dialogId", 0);
            // A dialogId of 0 is treated the same as a missing extra and is not forwarded.
            if (dialogId != 0) {
                intent.putExtra("dialogId", dialogId);
            }
        }
        // The lock-screen extra is added on every launch to the main screen, whether or not media
        // was shared.
        intent.putExtra("key" + ".lockScreen", true);
        // CLEAR_TOP together with NEW_TASK removes activities above an existing main screen in its
        // task instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Logged-in users must pass the permission request before checkLoginOut runs, while logged-out
     * users go straight to it. An exception is only logged, and the launch then stops here.
     */
    private void checkPermissionsAndStart() {
        try {
            if (CurrentUserManager.isLoggedIn()) {
                requestStoragePermissions();

            } else {
                checkLoginOut();
            }
        } catch (Exception ex) {
            LogCache.getInstance().logException("LaunchException", ex);
        }
    }

    /**
     * Parses share and deep-link intents into mediaObject. If handleSdkShare reports that it
     * handled the intent, none of the parsing below runs.
     */
    private void handleIncomingIntent() {
        try {
            Intent intent = getIntent();
            String type = intent.getType();
            Uri data = intent.getData();
            if (!ShareManager.getInstance().handleSdkShare(intent)) {
                if (Intent.ACTION_SEND.equals(intent.getAction()) && !TextUtils.isEmpty(type)) {
                    if (type.startsWith("text/")) {
                        String content = intent.getStringExtra(Intent.EXTRA_TEXT);
                        // A text share with empty EXTRA_TEXT is treated as a file stream instead
                        // of a link.
                        if (TextUtils.isEmpty(content)) {
                            Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                            mediaObject = ShareMediaBuilder.buildFileMedia(uri, this, false);
                        } else {
                            mediaObject = ShareMediaBuilder.buildLink(content, intent.getStringExtra(Intent.EXTRA_SUBJECT));
                        }
                    } else if (type.startsWith("image/")) {
                        String content = intent.getStringExtra(Intent.EXTRA_TEXT);
                        // Image shares become links only when EXTRA_TEXT is present; an empty but
                        // non-null string still produces a link.
                        if (null == content) {
                            Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                            mediaObject = ShareMediaBuilder.buildShareImage(uri, this);
                        } else {
                            mediaObject = ShareMediaBuilder.buildLink(content, intent.getStringExtra(Intent.EXTRA_SUBJECT));
                        }
                    } else {
                        Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                        mediaObject = ShareMediaBuilder.buildFileMedia(uri, this, false);
                    }
                } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    // A VIEW intent is kept only when both scheme and host match. A null scheme or
                    // host throws, and the catch below handles it.
                    if (data != null && data.getScheme().equals("chatlogin") && data.getHost().equals("open.messenger-app.example")) {
                        ShareManager.getInstance().setUri(data);
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing failure leaves no shared media, so the launch continues without it.
            mediaObject = null;
        }
    }

    /**
     * Appends language, version, uin and channel as query parameters after a "?", so url is
     * expected to carry no query of its own.
     */
    private void openWebPage(String url, String title, int page) {
        PackageIntent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        String language = LocaleManager.getInstance().getLanguageTag();
        String uin = String.valueOf(CurrentUserManager.getInstance().getUin());
        url = url + "?" + "language=" + language + "&version=" + MainThread.getVersion() + "&uin=" + uin + "&channel=" + SGApplication.getPackageChannel();
        intent.putExtra("title", title);
        intent.putExtra("key.page", page);
        intent.putExtra("key" + ".url", url);
        intent.putExtra("showMenu", false);
        startActivity(intent);
    }

    private void initSdkOnLaunch() {
        // Does nothing for logged-out users, whose path goes to login.
        if (!CurrentUserManager.isLoggedIn()) return;
        // Cached dialogs are cleared here, before the dialog load of this launch fills them again.
        DialogCenter.getInstance().clearAll();
        // A zero-second timer observed on the io scheduler moves the setup below off the calling
        // thread. This method returns at once, so this code does not order that work against the
        // dialog load that follows.
        Observable.timer(0, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The crash flag is reset on every logged-in launch.
                        SharedPrefs.putBoolean(SGApplication.appContext, "hadCrash", false);
                        // The message store is opened for the current uin before the user-config
                        // check, so it is initialized even when the user is then cleared.
                        MessageStore.getInstance().initialize(SGApplication.appContext, CurrentUserManager.getInstance().getUin());
                        // without a user config the current user is cleared and nothing else is loaded
                        if (CurrentUserManager.getInstance().getUserConfig() == null) {
                            CurrentUserManager.getInstance().clearCurrentUser();
                            return;
                        }
                        DialogCenter.getInstance().updateUserFromContact(CurrentUserManager.getInstance().getUser());
                        ContactManager.getInstance().registerContactObserver();
                        ContactManager.getInstance().loadContacts();
                        ExpressionCache.getInstance().reload(CurrentUserManager.getInstance().getUin());
                        org.belrovo.libeasyemoji.core.EmojiManager.getInstance().setParser(new EmojiParser());
                    }
                });
    }

    /**
     * Touching outside does not close the dialog, so the user must press one of its two buttons.
     */
    public void showConfirmDialog(String title, CharSequence hint, String ok, String cancel, ConfirmDialog.CancelListener cancelListener, ConfirmDialog.ConfirmCallback okListener) {
        dismissDialog();
        dialog = new ConfirmDialog(this, title, hint, ok, cancel, cancelListener, okListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("LaunchActivity", " ---------------> onCreate " + LaunchActivity.class.getSimpleName() + hashCode());
        DisplayUtils.setDensity(getResources().getDisplayMetrics().density);
        // A launcher MAIN intent reaching an instance that is not the task root means the app
        // already has a task running, so this extra copy closes before any gateway request or
        // consent check.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    LogUtils.error("LaunchActivity", " LaunchActivity不是从桌面启动，关闭");
                    finish();
                    return;
                }
            }
        }
        DensityUtil.setStatusBarColor(this, R.color.transparent);
        // The gateway is requested on every creation, before privacy consent and login checks.
        NettyEndpoint.getInstance().requestGateway(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleIncomingIntent, the copy step and openMainScreen
        // read the newest share or dialogId.
        setIntent(intent);
        LogUtils.error("LaunchActivity", "LaunchActivity onNewIntent: " + intent.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so each time the activity becomes visible again the consent or
        // permission flow starts over.
        if (!SharedPrefs.getBoolean(this, "privacyDialog", false)) {
            showPrivacyDialog();
        } else {
            checkPermissionsAndStart();
        }
    }

    public void dismissDialog() {
        // The reference is kept after dismissal; showConfirmDialog overwrites it with the next
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
