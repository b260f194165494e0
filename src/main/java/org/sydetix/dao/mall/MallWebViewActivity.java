/*
 * Shows a mall web page in a WebView with a toolbar title, a progress bar and an error view that
 * is inflated on demand, and lets page scripts trigger native buying, sharing and image browsing.
 * onCreate binds the views, configures the WebView, then reads the intent and loads its URL. The
 * page type read from the intent, where only 5 enables the extras, decides which goods extras are
 * read, whether the share button appears and whether ready hooks run after each load. The chrome
 * and web clients set loadFailed, and onPageFinished turns it into either the page or the error
 * view. The MallJs bridge lets the page request the goods token, start an order from goodsDetail
 * or groupGoods, and open a picture viewer.
 */
package org.sydetix.dao.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.browsepic.game.GameImageActivity;
import org.sydetix.dao.mall.model.ProductPage;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.ResponseCallback;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject.SGStoreGoods;

public class MallWebViewActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.wv_webview)
    WebView mWebView;
    @BindView(R.id.webview_pb)
    ProgressBar mProgressBar;
    @BindView(R.id.viewstub_webview_error)
    ViewStub mErrorViewStub;
    @BindView(R.id.tv_header_title)
    TextView tvTitle;
    /**
     * Set by an error title or a main-frame load error, and read in onPageFinished. It is cleared
     * only by the reload button, so after one failure every later page load also shows the error
     * view until the user taps reload.
     */
    private boolean loadFailed = false;
    /**
     * Null until the first failed load, because a ViewStub can be inflated only once.
     */
    View errorView;
    private String url;
    /**
     * Defaults to 2 when the intent has no "key.page" extra. The value 5 turns on the goods
     * extras, the share menu and the ready hooks.
     */
    private byte pageType;
    private String goodsDetailToken = "";
    /**
     * Sent to the page with the token. At 0 or below only the token is sent; 1 means added, and
     * any other positive value means not added.
     */
    private byte addState;
    private boolean hideShare;
    private MallResponse.ProductBean goodsDetail;
    private SGStoreGoods groupGoods;

    /**
     * Both branches take the same "javascript:"-prefixed string. From KitKat on,
     * evaluateJavascript runs it and its result is ignored; older versions fall back to loading it
     * as a URL. Callers must be on the UI thread, which is why the bridge methods switch threads
     * before calling this.
     */
    private void runJavascript(String method) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(method, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            mWebView.loadUrl(method);
        }
    }

    /**
     * Must run before loadIntentData calls loadUrl, so the settings, the bridge and both clients
     * already apply to the first page.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUserAgentString(LocaleManager.getEscapedUserAgent());
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Exposes MallJsInterface to page scripts as window.MallJs. The bridge needs JavaScript
        // enabled, which the line above turns on.
        mWebView.addJavascriptInterface(new MallJsInterface(), "MallJs");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is only hidden here and never shown again, so it does not reappear for
                // later navigations or reloads.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // The match ignores case and looks anywhere in the title, so a title like
                    // "Page Error 404" counts as a failure even if no load error was reported.
                    if (title.toLowerCase().contains("error")) {
                        loadFailed = true;
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title and visibility are chosen once per finished load. A successful load
                // hides the error view if it exists and shows the page title, while a failed one
                // hides the WebView and shows a fixed "cannot open" title.
                if (!loadFailed) {
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    tvTitle.setText(view.getTitle());
                } else {
                    if (errorView == null) {
                        inflateErrorView();
                    }
                    mWebView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    tvTitle.setText(R.string.cannot_open_page);
                }
                // Runs after every finished load in type-5 mode, even a failed one. It calls
                // window.jxlready if the page has defined it, and also sets window.__isJxlready,
                // so scripts that load later can still see that native setup is done.
                if (pageType == 5) {
                    runJavascript("javascript:window.jxlready && window.jxlready()");
                    runJavascript("javascript:window.__isJxlready = true");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main document counts; failed images, scripts or other
                // subresources leave the page shown.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while the WebView has history, so back steps through
                // pages before it reaches onBackPressed, which applies the same check.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // Only type 5 reads the goods extras below; other types just load the URL.
        pageType = intent.getByteExtra("key.page", (byte) 2);
        url = intent.getStringExtra("key.url");
        if (pageType == 5) {
            goodsDetailToken = intent.getStringExtra("goodsDetailToken");
            addState = intent.getByteExtra("addState", (byte)0);
            hideShare = intent.getBooleanExtra("hideShare", false);
            Serializable serializable = intent.getSerializableExtra("goodsDetail");
            // The instanceof checks leave goodsDetail and groupGoods null when an extra is missing
            // or has another type. The bridge then treats that goods source as absent.
            if (serializable instanceof MallResponse.ProductBean) {
                goodsDetail = (MallResponse.ProductBean) serializable;
            }
            Serializable groupGoodsExtra = intent.getSerializableExtra("groupGoods");
            if (groupGoodsExtra instanceof SGStoreGoods) {
                groupGoods = (SGStoreGoods) groupGoodsExtra;
            }
        }
        mWebView.loadUrl(url);
    }

    private void inflateErrorView() {
        // Wires the reload button when the view is first inflated. Clearing loadFailed before
        // reload lets the next onPageFinished show the page again.
        errorView = mErrorViewStub.inflate();
        Button button = errorView.findViewById(R.id.btn_webview_error_reload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                mWebView.reload();
            }
        });
    }

    private void initToolbar() {
        // The close icon arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity. The action bar title is turned off because tvTitle shows the page title
        // instead.
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void openForwardPage(SGStoreGoods goods) {
        // Starts the forward screen by its action string rather than by class, passing mode 2 and
        // the goods as the Serializable "data" extra.
        Intent intent = new Intent("org.sydetix.dao.common.ForwardActivity");
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        bundle.putSerializable("data", goods);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind must follow setContentView so the bound ids exist. initToolbar and initWebView
        // use those bound fields, and loadIntentData comes last so its loadUrl sees the configured
        // WebView.
        setContentView(R.layout.activity_webview);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ButterKnife.bind(this);
        initToolbar();
        initWebView();
        loadIntentData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Relies on pageType and hideShare having been set by loadIntentData during onCreate. The
        // share icon appears only in type 5 and only when hideShare is false.
        if (pageType == 5 && !hideShare) {
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            MenuItem rightBtn = menu.findItem(R.id.toolbar_right_icon);
            rightBtn.setIcon(R.drawable.store_ic_share_white);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.toolbar_right_icon:
                // Prefers goodsDetail and copies its fields into a new SGStoreGoods before
                // forwarding. groupGoods is forwarded as it is, and with neither present the tap
                // does nothing.
                if (goodsDetail != null) {
                    SGStoreGoods storeGoods = new SGStoreGoods();
                    storeGoods.goodsNo = goodsDetail.id;
                    storeGoods.goodsName = goodsDetail.name;
                    storeGoods.descPhotoUrlList = goodsDetail.images;
                    storeGoods.displayType = goodsDetail.status;
                    storeGoods.expressFlag = goodsDetail.hot;
                    storeGoods.goodsBigPhotoUrl = goodsDetail.category;
                    storeGoods.goodsSmallPhotoUrl = goodsDetail.coverUrl;
                    storeGoods.goodsDescription = goodsDetail.price;
                    storeGoods.goodsDetailToken = goodsDetail.shopName;
                    storeGoods.h5Url = goodsDetail.brand;
                    storeGoods.price = goodsDetail.createTime;
                    storeGoods.soldNumber = goodsDetail.stock;
                    storeGoods.supportH5Url = goodsDetail.description;
                    storeGoods.validFlag = goodsDetail.onSale;
                    storeGoods.virtualFlag = goodsDetail.freeShipping;
                    openForwardPage(storeGoods);
                } else if (groupGoods != null) {
                    openForwardPage(groupGoods);
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class MallJsInterface {
        /**
         * Starting at -1000 lets the first call through, since now minus -1000 is at least 1000
         * for any non-negative elapsedRealtime.
         */
        private long lastTokenCallTime = -1000L;

        @JavascriptInterface
        public void prepareToBuyGoods() {
            // Bridge calls arrive on a WebView background thread, so the toasts and activity
            // starts are moved to the main thread.
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(goodsDetail == null && groupGoods == null){
                        Toast.makeText(MallWebViewActivity.this, "抱歉，未能获得商品信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (goodsDetail != null) {
                        Intent intent = new Intent(MallWebViewActivity.this, OrderConfirmActivity.class);
                        intent.putExtra("data", goodsDetail);
                        startActivity(intent);
                    } else {
                        // Without a full goodsDetail, the product is fetched by
                        // groupGoods.goodsNo, and its detail response is copied into a ProductBean
                        // for OrderConfirmActivity.
                        showLoadingProgressDefault();
                        MallRequest.OrderListRequest request = new MallRequest.OrderListRequest();
                        String groupGoodsNo = groupGoods.goodsNo;
                        request.productId = groupGoodsNo;
                        MallRequestSender.send(request, new ResponseCallback() {
                            @Override
                            public void onResponse(MallResponse result) {
                                // Dismisses the loading dialog first, so it closes on every
                                // outcome: a null result, an error code or success.
                                dismissProgressOnMainThread();
                                if (result == null) {
                                    Toast.makeText(MallWebViewActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (result.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                    // The cast assumes any successful reply to this request is a
                                    // ProductDetailResponse. The bean id comes from the requested
                                    // goods number, not from the reply.
                                    MallResponse.ProductDetailResponse r = (MallResponse.ProductDetailResponse)result;
                                    MallResponse.ProductBean bean = new MallResponse.ProductBean();
                                    bean.id = groupGoodsNo;
                                    bean.name = r.name;
                                    bean.coverUrl = r.coverUrl;
                                    bean.createTime = r.price;
                                    bean.stock = r.stock;
                                    bean.status = r.status;
                                    bean.brand = r.brand;
                                    bean.category = r.category;
                                    bean.images = r.images;
                                    bean.detailUrl = r.detailUrl;
                                    bean.onSale = r.onSale;
                                    bean.freeShipping = r.freeShipping;
                                    bean.description = r.description;
                                    bean.shopName = r.shopName;
                                    Intent intent = new Intent(MallWebViewActivity.this, OrderConfirmActivity.class);
                                    intent.putExtra("data", bean);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(MallWebViewActivity.this, result.errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });

        }

        // Calls the page's callback with the token and, if set, the add state.
        @JavascriptInterface
        public void readyToGetGoodsDetailToken(final String functionName) {
            // Drops calls that come within 1000 ms of the last accepted one. For example, calls at
            // 5000 and 5600 ms send only once, while a call at 6100 ms is accepted again.
            long now = SystemClock.elapsedRealtime();
            if (now - lastTokenCallTime < 1000) {
                return;
            }
            lastTokenCallTime = now;
            // A single item is emitted, so throttleFirst passes it unchanged. The real gate is the
            // check above, and observeOn only moves the call to the main thread for runJavascript.
            Observable.just(functionName).throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LambdaObserver(new Consumer<String>() {
                        @Override
                        public void accept(String jsFunction) throws Exception {
                            LogUtils.error("rd96", "编码前token:::" + goodsDetailToken);
                            String s;
                            if (addState <= 0) {
                                s = "javascript:" + jsFunction + "('" + goodsDetailToken + "')";
                            } else {
                                // The flag goes to the page as a second quoted string argument,
                                // for example addState 2 gives the argument '{"goodsIsAdd":
                                // false}'.
                                String info = addState == 1 ? "{\"goodsIsAdd\": true}" : "{\"goodsIsAdd\": false}";
                                s = "javascript:" + jsFunction + "('" + goodsDetailToken + "', '" + info + "')";
                            }
                            LogUtils.error("rd96", "结果：："+s);
                            runJavascript(s);
                        }
                    }));
        }

        @JavascriptInterface
        public void showPic(String productPage) {
            // Parses the JSON on the io scheduler and builds the viewer list on the main thread. A
            // parse failure inside map reaches the error consumer, which shows a toast instead of
            // opening the viewer.
            Observable.just(productPage)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, ProductPage>() {
                        @Override
                        public ProductPage apply(String s) throws Exception {
                            LogUtils.error("rd96", "---------------s:::" + s);
                            return JSON.parseObject(s, new TypeReference<ProductPage>() {
                            });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LambdaObserver(new Consumer<ProductPage>() {
                        @Override
                        public void accept(ProductPage productPage) throws Exception {
                            List<BrowseItem> infoList = new ArrayList<>();
                            int width = DensityUtil.getScreenWidth(SGApplication.getInstance());
                            int height = DensityUtil.getScreenHeight(SGApplication.getInstance());
                            // Every item gets the same empty rectangle at the screen centre. On a
                            // 1080 by 1920 screen it is Rect(540, 960, 540, 960), so the viewer
                            // has no thumbnail area to animate from.
                            int offSetX = width / 2;
                            int offSetY = height / 2;
                            Rect r = new Rect(offSetX, offSetY, offSetX, offSetY);
                            for (String path : productPage.items) {
                                BrowseItem item = new BrowseItem();
                                item.setLocalPath(path);
                                item.setBounds(r);
                                infoList.add(item);
                            }

                            Intent intent = new Intent(MallWebViewActivity.this, GameImageActivity.class);
                            // The viewer always opens at the first image, whatever image was
                            // tapped on the page.
                            intent.putExtra("currentIndex", 0);
                            intent.putParcelableArrayListExtra("imageInfo", (ArrayList<? extends Parcelable>) infoList);

                            startActivity(intent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(SGApplication.getInstance(), "抱歉，获取图片信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }));
        }
    }
}
