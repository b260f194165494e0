/*
 * Lets the signed-in user grant another app an auth code, then hands the result back to that app
 * through an intent built by SgApiIntents. onCreate and onNewIntent first clear the share object,
 * take the auth request from the intent into ShareManager, and send the user to LaunchActivity if
 * nobody is logged in. loadAppInfo then reads that request back and asks the server about the
 * requesting app. handleAppInfo either answers the app at once or shows its name and icon and sets
 * authPending, which requestAuthLogin needs before it will fetch a code. Back and the toolbar
 * navigation icon send a cancel intent and finish.
 */
package org.sydetix.dao.shareauth;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Predicate;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import app.net.endpoint.NettyEndpoint;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.shareauth.share.AuthParams;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.net.http.bean.AuthAppInfo;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.interceptor.ObserverWrapper;
import org.sydetix.helper.StartupConfig;
import org.sydetix.im.sdk.ShareIntentParser;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.im.sdk.SgApiIntents;
import org.sydetix.lite.R;

public class AuthLoginActivity extends BaseActivity {

    private static final String logTag = AuthLoginActivity.class.getSimpleName();

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_authlogin_login)
    TextView tvAuthLogin;
    @BindView(R.id.tv_authlogin_appname)
    TextView tvThirdAppName;
    @BindView(R.id.iv_authlogin_appicon)
    ImageView ivThirdAppIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the share object is cleared here; handleIntent keeps any auth info ShareManager
        // already holds.
        ShareManager.getInstance().clearShareObj();

        // Any exception while handling the intent closes the screen before a layout is set, so the
        // bound views and network calls are never reached.
        try {
            handleIntent(getIntent());
        } catch (Exception e) {
            finish();
            return;
        }

        // Views are bound only after handleIntent has run, so handleIntent must not touch the
        // bound fields.
        setContentView(R.layout.activity_auth_login);
        ButterKnife.bind(this);
        setupToolbar();
        loadAppInfo();
    }

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView mTextView = mToolbar.findViewById(R.id.tv_header_title);
        mTextView.setText(R.string.auth_login_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAuth();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ShareManager.getInstance().clearShareObj();
        handleIntent(intent);
        loadAppInfo();
    }

    /**
     * Becomes true only once the server reports the app as not yet authorized; until then the
     * login button does nothing.
     */
    private boolean authPending;

    @OnClick(R.id.tv_authlogin_login)
    protected void clickAuthLogin() {
        requestAuthLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelAuth();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read from ShareManager in loadAppInfo; the app-info request, the code request and the cancel
     * intent all use it.
     */
    private AuthParams authParams;

    private void requestAuthLogin() {
        // Drops taps that come before app info has loaded, after loading failed, or after the app
        // was already answered.
        if (!authPending) {
            return;
        }

        String url = StartupConfig.getAuthUrl();
        // With no auth URL configured, the tap is silently ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String uin = String.valueOf(CurrentUserManager.getInstance().getUin());
        String deviceId = String.valueOf(NettyEndpoint.getInstance().getSessionId());
        String sessionId = String.valueOf(NettyEndpoint.getInstance().getRequestTimeout());
        Map<String, Object> params = new HashMap<>();
        params.put("appId", authParams.getAppId());
        params.put("userId", uin);
        params.put("deviceId", deviceId);
        params.put("sessionId", sessionId);
        // bindUntilEvent disposes the request when the activity is destroyed, so the callbacks
        // never reach a destroyed screen.
        RetrofitClient.getInstance().createApiService(url).getAuthCode(params)
                .compose(RetrofitClient.getInstance().createRxTransformer())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(new ObserverWrapper<BaseGameBean<String>>() {
                    @Override
                    protected void handleResult(BaseGameBean<String> response) throws Exception {
                        try {
                            Intent intent;
                            // A missing response or an empty code still answers the calling app,
                            // with a null code.
                            if (response == null || TextUtils.isEmpty(response.getData()))
                                intent = SgApiIntents.authResponseIntent(authParams, null);
                            else {
                                intent = SgApiIntents.authResponseIntent(authParams, response.getData());
                            }
                            ShareManager.getInstance().clearShareInfo();
                            startActivity(intent);
                            AuthLoginActivity.this.finish();
                        } catch (Exception e) {
                            LogUtils.error(logTag, e.getMessage(), e);
                            Toast.makeText(AuthLoginActivity.this, "调用应用异常，请检查应用配置是否正常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void handleError(Throwable e, boolean isNetworkError) throws Exception {
                        // Errors only show a toast; authPending stays true, so the button can be
                        // tapped again.
                        Toast.makeText(AuthLoginActivity.this, "请求服务器异常，请检测当前网络情况", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onStart() {

                    }
                });
    }

    private void loadAppInfo() {
        // A null result means no auth request is stored, so the screen closes.
        authParams = ShareManager.getInstance().getShareInfo();
        if (authParams != null) {
            String url = StartupConfig.getAuthUrl();
            Map<String, Object> params = new HashMap<>();
            params.put("appId", authParams.getAppId());
            params.put("uin", CurrentUserManager.getInstance().getUin());
            params.put("deviceId", NettyEndpoint.getInstance().getSessionId());
            params.put("sessionId", NettyEndpoint.getInstance().getRequestTimeout());
            RetrofitClient.getInstance().createApiService(url).checkAppInfo(params)
                    .retry(1, new Predicate<Throwable>() {
                        @Override
                        public boolean test(Throwable throwable) throws Exception {
                            return throwable instanceof ConnectException || throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException || throwable instanceof NetworkErrorException || throwable instanceof UnknownHostException;
                        }
                    })
                    .compose(RetrofitClient.getInstance().createRxTransformer())
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .subscribe(new ObserverWrapper<BaseGameBean<AuthAppInfo>>() {
                        @Override
                        protected void handleResult(BaseGameBean<AuthAppInfo> response) throws Exception {
                            handleAppInfo(response);
                        }

                        @Override
                        protected void handleError(Throwable e, boolean isNetworkError) throws Exception {
                            showAuthFailure();
                        }
                    });
        } else {
            finish();
        }
    }

    private void handleAppInfo(BaseGameBean<AuthAppInfo> bean) {
        // The server's appId must match the requested one; on a mismatch the calling app is
        // answered with a null code instead of showing the grant screen.
        if (bean.getData().appId.equals(authParams.getAppId())) {
            // An app that is already authorized receives the returned code at once, without the
            // user tapping login.
            if (bean.getData().isAuthorized) {
                Intent intent = SgApiIntents.authResponseIntent(authParams, bean.getData().authCode);
                ShareManager.getInstance().clearShareInfo();
                startActivity(intent);
                finish();
            } else {
                authPending = true;
                // Name and icon URL come from the server and are stored in authParams, so the
                // views and later reads use the server's values.
                authParams.setAppName(bean.getData().appName);
                authParams.setAppIconUrl(bean.getData().appIconUrl);
                tvThirdAppName.setText(authParams.getAppName());
                ImageLoader2.getInstance().loadUrlRounded(this, authParams.getAppIconUrl(), ivThirdAppIcon, R.drawable.logo, 3);
            }
        } else {
            Intent intent = SgApiIntents.authResponseIntent(authParams, null);
            ShareManager.getInstance().clearShareInfo();
            startActivity(intent);
            finish();
        }
    }

    /**
     * Marks the screen as failed with red text and a toast. authPending is left unchanged, so the
     * login button stays inactive.
     */
    private void showAuthFailure() {
        ImageLoader2.getInstance().loadUrlPlain(this, "", ivThirdAppIcon, R.drawable.logo);
        tvThirdAppName.setText("授权验证失败!!!");
        tvThirdAppName.setTextColor(Color.RED);
        Toast.makeText(this, "授权验证失败!!!", Toast.LENGTH_SHORT).show();
    }

    private void handleIntent(Intent intent) {

        // When ShareManager already holds auth info, the intent is not parsed. Otherwise the
        // intent must be an auth intent, or the screen closes.
        if (!ShareManager.getInstance().hasShareInfo()) {
            if (intent != null && ShareIntentParser.isAuthIntent(intent)) {
                ShareManager.getInstance().handleShareInfo(intent);
            } else {
                finish();
                return;
            }
        }

        CurrentUserManager.getInstance();
        // finish() does not stop execution, so after this redirect onCreate still goes on to set
        // the layout and call loadAppInfo.
        if (!CurrentUserManager.isLoggedIn()) {
            Intent i = new Intent(this, LaunchActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void cancelAuth() {
        // The stored auth info is cleared first, so the next handleIntent parses a new intent
        // instead of reusing this request; then the calling app is told the request was cancelled.
        ShareManager.getInstance().clearShareInfo();
        Intent intent = SgApiIntents.cancelAuthIntent(authParams);
        startActivity(intent);
        finish();
    }
}
