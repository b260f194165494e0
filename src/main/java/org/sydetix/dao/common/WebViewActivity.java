/*
 * Hosts a WebView for a URL or inline HTML passed in the launching intent, with a toolbar whose
 * title follows the page. onCreate runs initToolbar, initWebView and loadInitialUrl in that order,
 * because initWebView reads the page type that loadInitialUrl uses to choose between loading an
 * address and loading HTML data. The WebView clients share flags with the activity. Failed loads
 * switch to an inflated error view, back navigation is tracked so that returning to the OAuth
 * authorize page after its credential POST closes the screen, and full-screen video is moved into
 * a black container over the window. Long-pressing an image offers to open any QR code it holds in
 * a new instance of this activity, while the toolbar menu shares, copies, opens or collects the
 * current page, and EventBus events report collection results or close the screen.
 */
package org.sydetix.dao.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.bean.ChatEvent;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.user.rpc.UserRpc;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.contacts.ContactManager;
import org.sydetix.helper.QrCodeDecoder;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLNotificationObject;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.wv_webview)
    WebView mWebView;
    @BindView(R.id.webview_pb)
    ProgressBar mProgressBar;
    @BindView(R.id.viewstub_webview_error)
    ViewStub mErrorViewStub;
    TextView titleView;
    private WebViewSelectDialog selectDialog;
    /**
     * Set by onReceivedError for host-lookup, connect and timeout errors, read by onPageFinished
     * to pick the error view, and cleared only by the reload button.
     */
    private boolean loadFailed = false;
    /**
     * Page mode from the "key.page" extra, defaulting to 2. A value of 1 exposes the JS bridge,
     * and 6 makes loadInitialUrl treat the url extra as HTML markup instead of an address.
     */
    private byte pageType = 2;
    private String url = "";
    private boolean showMenu = true;
    /**
     * Zero unless the intent supplies "dialogId". handleEvent reacts only while it is zero, and it
     * is stored as the dialog of collected links.
     */
    private long dialogId = 0;
    /**
     * Set just before each goBack and cleared at the next onPageStarted, so it marks only the
     * first page start caused by a back navigation.
     */
    private boolean goingBack = false;
    /**
     * Nothing resets it once set, so every later back navigation that starts loading an authorize
     * URL ends the activity.
     */
    private boolean authRedirectPending = false; // 已通过 POST 提交过 OAuth 授权
    /**
     * Inflated from the stub on the first failed load and kept afterwards, since a ViewStub can be
     * inflated only once.
     */
    View errorView;
    /**
     * Bitmap of the last long-pressed image. It is reset at each long press, so a click in an
     * older QR dialog is ignored until the new image has loaded.
     */
    private Bitmap currentBitmap;

    /**
     * 切换横屏竖屏
     */
    private void toggleOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including an undefined one, switches to portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * JS桥接类，JavaScript调用android端方法
     */
    private class JsBridge {
        @JavascriptInterface
        public void back() {
            LogUtils.error("jdoe", "JavascriptInterface back");
            // The WebView calls bridge methods off the main thread, so the finish is posted to the
            // main thread through an Rx observer.
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            WebViewActivity.this.finish();
                        }
                    });
        }

        @JavascriptInterface
        public void alert(final String msg) {
            LogUtils.error("jdoe", "JavascriptInterface alert");
            // The dialog is built on the main thread. Confirming it dismisses and then runs
            // onBackPressed, which steps back in page history when possible before closing the
            // screen.
            Observable.just(msg)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            WebViewActivity.this.showOkCancelDialog("", s, LocaleManager.getLocalizedString("OK", R.string.OK), new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    WebViewActivity.this.dismissLocationDialog();
                                    WebViewActivity.this.onBackPressed();
                                }
                            });
                        }
                    });

        }

        @JavascriptInterface
        public void blockUser(String id) {
            // The id arrives from page script as a string. It is trimmed and parsed with
            // Long.valueOf, which throws NumberFormatException on non-numeric text, and the RPC is
            // subscribed with no result or error handlers.
            UserRpc.blockContact(Long.valueOf(id.trim())).subscribe();
        }
    }

    /**
     * Acts only on image hit types. The image URL from the hit result is loaded as a bitmap
     * through Glide and decoded for a QR code, and a one-entry list dialog appears only when
     * decoding yields non-empty text; other hit types just clear currentBitmap.
     */
    private void showImageOptions(final WebView.HitTestResult result) {
        currentBitmap = null;
        int type = result.getType();
        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE) {
            String url = result.getExtra();
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            currentBitmap = bitmap;
                            final String qrResult = QrCodeDecoder.decodeQrCode(bitmap);
                            if (TextUtils.isEmpty(qrResult) == false) {
                                ArrayList<String> items = new ArrayList<>();
                                items.add(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                                ListDialog listDialog = new ListDialog(WebViewActivity.this, items);
                                listDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, String itemName) {
                                        // currentBitmap is cleared by any later long press, so the
                                        // entry does nothing while that press's image is still
                                        // loading or was not an image.
                                        if (currentBitmap == null) {
                                            return;
                                        }
                                        if (position == 0) {
                                            openScanResult(qrResult);
                                        }
                                    }
                                });
                                listDialog.show();
                            }
                        }
                    });
        }
    }

    /**
     * With true, the FLAG_FULLSCREEN bit is cleared and the action bar shown; with false, the bit
     * is set and the action bar hidden. The mask argument limits setFlags to that single bit. The
     * video view calls false when it appears and true when it closes.
     */
    private void setFullscreen(boolean fullscreen) {
        int targetFlag = fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(targetFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (fullscreen) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    /**
     * Must run before loadInitialUrl, because the page type read here decides how that method
     * loads content. It configures settings, then installs the long-press, chrome, page, key and
     * download listeners.
     */
    private void initWebView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent the default type 2 is kept.
            pageType = intent.getByteExtra("key.page", (byte) 2);
        }
        if (pageType == 1) {
            // The bridge is exposed to page script under the name IMReport only for page type 1.
            mWebView.addJavascriptInterface(new JsBridge(), "IMReport");
        }

        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop onward, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 设置 User-Agent
        settings.setUserAgentString(LocaleManager.getEscapedUserAgent());

        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // 支持持久化存储
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        // 是否支持缩放
        settings.setSupportZoom(true);
        // 设置显示缩放按钮
        settings.setDisplayZoomControls(false);
        // 设置内置的缩放控件
        settings.setBuiltInZoomControls(true);
        // Together with the wide viewport, this makes pages start zoomed out to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true);


        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                LogUtils.error("jdoe", "hitTestResult : " + hitTestResult);
                if (hitTestResult != null) {
                    showImageOptions(hitTestResult);
                }
                // Returning false leaves the long press unconsumed, so the WebView's default
                // long-press handling still runs.
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // These three fields hold the single full-screen video view between onShowCustomView
            // and onHideCustomView.
            private View customView;
            private CustomViewCallback customViewCallback;
            private VideoContainer videoContainer;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides only at 100. It is shown again when an http or https navigation is
                // allowed or the reload button is pressed.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles and the about:blank placeholder are ignored. For a dialogId that
                // ContactManager reports as a platform id, the toolbar keeps the title from the
                // intent.
                if (!TextUtils.isEmpty(title) && !TextUtils.equals("about:blank", title)) {
                    LogUtils.error("jdoe", "title = " + title);
                    if (!ContactManager.getInstance().isPlatformId(dialogId)) {
                        titleView.setText(view.getTitle());
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // The orientation flip happens before the duplicate check, so it also runs when a
                // second custom view is refused.
                toggleOrientation();
                // Only one custom view is kept. A new one arriving while another is showing is
                // dismissed at once through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The video covers the whole window because the container is added to the decor
                // view, cast here to FrameLayout; the WebView is hidden behind it.
                FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
                videoContainer = new VideoContainer(WebViewActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                videoContainer.addView(view, params);
                rootView.addView(videoContainer, params);

                customView = view;
                customViewCallback = callback;
                mWebView.setVisibility(View.GONE);
                setFullscreen(false);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // As in onShowCustomView, the flip comes first. When a custom view was showing,
                // the explicit portrait request below then overrides it.
                toggleOrientation();
                if (customView == null) {
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
                rootView.removeView(videoContainer);
                videoContainer = null;
                customView = null;
                mWebView.setVisibility(View.VISIBLE);
                // The callback is told only after the container is removed and the WebView made
                // visible again; setFullscreen(true) then restores the action bar and clears the
                // full-screen flag.
                customViewCallback.onCustomViewHidden();
                setFullscreen(true);
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Authorize URLs are tried first. After the handler has posted the credentials,
                // false hands the navigation back to the WebView, and http and https links also
                // stay inside the WebView with the progress bar shown.
                if (handleOAuthRedirect(view, url)) {
                    return false;
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    return false;
                }
                // Any other scheme is handed to an ACTION_VIEW intent and reported as handled.
                // Failures such as no matching app are swallowed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page counts as failed only if onReceivedError flagged it since the last
                // reload; otherwise any earlier error view is hidden.
                if (!loadFailed) {
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    // The stub is inflated on the first failure only, and later failures reuse the
                    // same view.
                    if (errorView == null) {
                        showErrorView();
                    }
                    mWebView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    titleView.setText(LocaleManager.getString(R.string.cannot_open_page));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // For page type 1 the bridge is registered again at every page start, unless the
                // error view is currently showing.
                if (pageType == 1) {
                    if (errorView == null || errorView.getVisibility() != View.VISIBLE) {
                        mWebView.addJavascriptInterface(new JsBridge(), "IMReport");
                    }
                }
                // A back navigation that lands on an authorize URL after the credential POST ends
                // the activity instead of showing that page again.
                if (goingBack && authRedirectPending
                        && (url.contains("open.messenger.example:448/connect/oauth2/authorize?")
                            || url.contains("http://203.0.113.14:22266/connect/oauth2/authorize?"))) {
                    finish();
                }
                // Cleared on every page start, so a normal link click after a back navigation does
                // not count as going back.
                goingBack = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only DNS, connection and timeout failures count. Other error codes leave
                // loadFailed untouched, and onPageFinished then shows the WebView as usual.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    loadFailed = true;
                }
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. When the history has an entry to go back to, the key
                // is consumed and goingBack marks the navigation; otherwise the event is left for
                // the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        goingBack = true;
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String path, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not fetched in the WebView. A non-empty URL is opened with
                // ACTION_VIEW in a new task, and a failure to start it is ignored.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ignored) {
                }

            }
        });
    }

    /**
     * Reads url, showMenu and dialogId from the intent. A URL recognised as an OAuth authorize
     * link is POSTed by handleOAuthRedirect instead of loaded. Page type 6 loads the url extra as
     * HTML data with no base URL, and every other type loads it as an address.
     */
    private void loadInitialUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("key.url");
            showMenu = intent.getBooleanExtra("showMenu", true);
            dialogId = intent.getLongExtra("dialogId", 0);
        }
        if (handleOAuthRedirect(mWebView, url)) {
            return;
        }
        if (pageType == 6) {
            mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Inflates the error stub. Its reload button clears loadFailed and resets the progress bar to
     * 0 before reloading, so the next onPageFinished judges the new attempt on its own.
     */
    private void showErrorView() {
        errorView = mErrorViewStub.inflate();
        Button btnReload = errorView.findViewById(R.id.btn_webview_error_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
    }

    /**
     * Puts the close icon and the intent's title on a custom title view inside the toolbar, then
     * hides the action bar's own title. titleView must be set here before any WebView callback
     * writes to it.
     */
    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);

        String title = "";
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
        }

        titleView = mToolbar.findViewById(R.id.tv_header_title);
        titleView.setText(title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Opens decoded QR text in a new instance of this activity. Text that DensityUtil accepts as a
     * URL is passed as page type 3 and loaded directly; anything else becomes an inline HTML page
     * of type 6, titled with the localized scan-results string.
     */
    private void openScanResult(String result) {
        int type = 0;
        String url = "";
        if (DensityUtil.isUrl(result)) {
            type = 3;
            url = result;
        } else {
            type = 6;
            url = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,maximum-scale=1,width=device-width,viewport-fit=cover\"><title>" + LocaleManager.getString(R.string.scan_results) + "</title></head><body>";

            if (DensityUtil.isDomain(result)) {
                String link = TextUtils.htmlEncode(result);
                if (link.toLowerCase().startsWith("www") == false) {
                    link = "www." + link;
                }
                link = "http://" + link;
                url += "<a href=\"" + link + "\">" + TextUtils.htmlEncode(result) + "</a>";
                url += "</body></html>";
            } else {
                // Plain text is HTML-encoded so characters such as < and & display literally.
                url += TextUtils.htmlEncode(result);
                url += "</body></html>";
            }
        }
        // The extras match what initWebView and loadInitialUrl read: key.page, key.url and
        // showMenu. No title or dialogId extra is passed.
        PackageIntent intent = new PackageIntent(WebViewActivity.class.getName());
        intent.putExtra("key.page", (byte) type);
        intent.putExtra("key.url", url);
        intent.putExtra("showMenu", true);
        startActivity(intent);
    }

    // 拦截带重定向标记的授权地址，改为携带登录凭证以 POST 方式打开
    private boolean handleOAuthRedirect(WebView view, String url) {
        // Debug and release environments use different authorize prefixes. A URL qualifies only if
        // it starts with the current environment's prefix and ends with the redirect marker
        // fragment.
        boolean isAuthPage;
        if (SocketAddressManager.getInstance(this).isDebugEnv()) {
            isAuthPage = url.startsWith("http://203.0.113.14:22266/connect/oauth2/authorize?") && url.endsWith("#messenger_redirect");
        } else {
            isAuthPage = url.startsWith("https://open.messenger.example:448/connect/oauth2/authorize?")
                    && url.endsWith("#messenger_redirect");
        }
        if (isAuthPage) {
            // Everything from the last marker onward is dropped, so the POST goes to the authorize
            // URL with its query intact.
            String realUrl = url.substring(0, url.lastIndexOf("#messenger_redirect"));
            // The credential is the SHA-256 of the session id and the request timeout joined by
            // "|". It is sent as form data together with the current user's uin and a fixed from
            // value.
            String authString = CryptUtils.sha256(NettyEndpoint.getInstance().getSessionId() + "|" + NettyEndpoint.getInstance().getRequestTimeout());
            String postData = "userId=" + CurrentUserManager.getInstance().getUin() + "&authString=" + authString + "&from=sgapp";

            // Set before posting so that onPageStarted can close the screen on a later back
            // navigation to the authorize page.
            authRedirectPending = true;
            try {
                // UTF-8 is a charset every Java platform must support, so the platform-charset
                // fallback only covers the checked exception.
                view.postUrl(realUrl, postData.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                view.postUrl(realUrl, postData.getBytes());
            }
            // True tells both callers that the URL was handled by the POST.
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history before closing. goingBack is set so that onPageStarted
        // can detect a return to the authorize page.
        if (mWebView.canGoBack()) {
            goingBack = true;
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps the force-not-fullscreen flag for full screen, and portrait does the
        // reverse; other orientations leave the flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread by EventBus. Any deposit-success notification closes this
     * screen, whatever page is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rechargeResult(XLNotificationObject.DepositSuccessNotification notification) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        // EventBus throws when an already registered subscriber registers again, so registration
        // is checked first; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters: the toolbar provides titleView for the WebView callbacks, and initWebView
        // sets pageType before loadInitialUrl reads it.
        initToolbar();
        initWebView();
        loadInitialUrl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When showMenu is false the menu stays empty, so there is no way to open the action
        // dialog.
        if (showMenu) {
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            MenuItem item = menu.findItem(R.id.toolbar_right_icon);
            item.setIcon(R.drawable.icon_settings_spot);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's children are removed and the WebView destroyed before the field is
        // dropped.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home navigation icon closes the screen rather than stepping back in page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.toolbar_right_icon) {
            // The dialog and its listener are created on first use and reused for later taps.
            if (selectDialog == null) {
                selectDialog = new WebViewSelectDialog(this);
                selectDialog.setActionListener(new WebViewSelectDialog.ActionListener() {
                    @Override
                    public void onItemSelected(int type) {
                        // The codes match WebViewSelectDialog: 1 share, 2 copy, 3 open in browser,
                        // 4 collect.
                        if (type == 1) {
                            // Forwarding sends the page title as both title and content of a link
                            // object, together with the current URL.
                            SGMediaObject.Link linkObject = new SGMediaObject.Link();
                            linkObject.title = mWebView.getTitle();
                            linkObject.content = mWebView.getTitle();
                            linkObject.url = mWebView.getUrl();
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", 2);
                            bundle.putBoolean("key.lockScreen", false);// 外链转发强制屏幕关闭锁定功能
                            bundle.putSerializable("data", linkObject);
                            Intent intent = new Intent(WebViewActivity.this, ForwardActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (type == 2) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // The clip text is the title, a newline and the URL. The toast appears
                            // only when a clipboard service was returned.
                            ClipData clip = ClipData.newPlainText("label", mWebView.getTitle() + "\n" + mWebView.getUrl());
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(SGApplication.getInstance(), LocaleManager.getLocalizedString("AlreadyCopy", R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                            }
                        } else if (type == 3) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);    //Intent.ACTION_VIEW是打开界面的意思
                            Uri url = Uri.parse(mWebView.getUrl());
                            intent.setData(url);
                            startActivity(intent);
                        } else if (type == 4) {
                            SGMediaObject.Link collectSGMediaObject = new SGMediaObject.Link();
                            collectSGMediaObject.title = mWebView.getTitle();
                            collectSGMediaObject.url = mWebView.getUrl();

                            // A link message is built for the collection: the media attribute is
                            // the link serialized by fastjson, the local id and send time both
                            // come from the server clock, and the sender is the current user.
                            LMessage msg = new LMessage();
                            msg.mediaFlag = true;
                            msg.mediaConstructor = SGMediaObject.Link.constructor;
                            msg.mediaAttribute = JSON.toJSONString(collectSGMediaObject);
                            msg.localId= NettyEndpoint.getInstance().getServerTimeMillis();
                            msg.dialogId=dialogId;
                            msg.srcUin= CurrentUserManager.getInstance().getUin();
                            msg.msgSendTime= NettyEndpoint.getInstance().getServerTimeMillis();
                            CollectionActions.downloadMediaWithNotice(WebViewActivity.this,msg);
                        }
                    }
                });
            }
            selectDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(ChatEvent event) {
        // Results are shown only when no dialogId was passed. Event type 9 carrying an Integer
        // selects the message: 0 shows a success toast, 1 a dialog with the
        // download-before-collection text, 2 a failure toast, and any other value nothing.
        if (0 == dialogId) {
            if (9 == event.getEventType() && event.getData() instanceof Integer) {
                switch ((int) event.getData()) {
                    case 0: {
                        Toast toast = Toast.makeText(SGApplication.getInstance(), getString(R.string.collection_success), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                    break;
                    case 1: {
                        showOkDialog(LocaleManager.getString(R.string.download_before_collection));
                    }
                    break;
                    case 2: {
                        Toast toast = Toast.makeText(SGApplication.getInstance(), LocaleManager.getString(R.string.file_copy_fail_try_later), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Holds the full-screen video on a black background. onTouchEvent returns true, so touches
     * that reach the container are consumed instead of passing to views beneath it in the decor
     * view.
     */
    class VideoContainer extends FrameLayout {

        public VideoContainer(@NonNull Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
