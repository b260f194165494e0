package org.sydetix.dao.login;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

/**
 * Asks the user to confirm the web / PC login whose QR code was just scanned (extra "data" holds
 * the web token); confirming sends it through LoginManager.confirmWebLogin.
 */
public class WebLoginActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String webToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        setupHeader(LocaleManager.getLocalizedString("WebPcTitle", R.string.WebPcTitle), true);
        webToken = getIntent().getStringExtra("data");
        findViewById(R.id.btn_web_login_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogin();
            }
        });
        findViewById(R.id.btn_web_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void confirmLogin() {
        showLoadingProgressDefault("");
        disposables.add(LoginManager.confirmWebLogin(webToken).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response response) {
                dismissProgressOnMainThread();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    finish();
                } else if (response.errorCode == ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode()) {
                    showOkDialog(LocaleManager.getLocalizedString("error_code_time_out", R.string.error_code_time_out));
                } else if (!MessageUtils.handleTimeoutError(WebLoginActivity.this, response.errorCode)) {
                    showOkDialog(LocaleManager.getLocalizedString("QrCodeError", R.string.QrCodeError));
                }
            }
        }));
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
