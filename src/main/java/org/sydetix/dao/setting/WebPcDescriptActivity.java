package org.sydetix.dao.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

/**
 * Web / PC login page: explains how to log in by scanning the web page's QR code, and while the
 * server reports a web session (error code 0) offers to log that session out.
 */
public class WebPcDescriptActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView tvState;
    private View btnScan;
    private View btnLogout;

    private void showWebLoggedIn(boolean loggedIn) {
        tvState.setText(loggedIn ? LocaleManager.getLocalizedString("WebPcLoggedIn", R.string.WebPcLoggedIn)
                : LocaleManager.getLocalizedString("WebPcDescript", R.string.WebPcDescript));
        btnLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        btnScan.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    private void refreshStatus() {
        disposables.add(LoginManager.getWebLoginStatus().subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response response) {
                showWebLoggedIn(response.errorCode == ErrorCode.SUCCESS.getErrorCode());
            }
        }));
    }

    private void logoutWeb() {
        showLoadingProgressDefault("");
        disposables.add(LoginManager.forceWebLogout().subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response response) {
                dismissProgressOnMainThread();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    showWebLoggedIn(false);
                } else {
                    MessageUtils.handleTimeoutError(WebPcDescriptActivity.this, response.errorCode);
                }
            }
        }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pc_descript);
        setupHeader(LocaleManager.getLocalizedString("WebPcTitle", R.string.WebPcTitle), true);
        tvState = findViewById(R.id.tv_web_pcdesc_state);
        btnScan = findViewById(R.id.btn_web_pcdesc_scan);
        btnLogout = findViewById(R.id.btn_web_pcdesc_logout);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new PackageIntent("org.sydetix.dao.common.ScanCodeActivity"));
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutWeb();
            }
        });
        findViewById(R.id.tv_web_pcdesc_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeedBackActivity.createIntent(WebPcDescriptActivity.this, 0, ""));
            }
        });
        showWebLoggedIn(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
