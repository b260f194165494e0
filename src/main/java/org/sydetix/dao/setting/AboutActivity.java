/*
 * Runs the About screen. It shows the app name with its version and marks a pending upgrade with a
 * dot whose state is kept in preferences. It opens the help, terms and privacy pages in a web view
 * activity, with user and app details added to each address. The upgrade row asks the server for a
 * newer version through NettyEndpoint, handles the reply on the main thread, and builds an upgrade
 * dialog from the feature list. One subscription at a time is kept in disposable: a new check
 * disposes the previous one, and onDestroy disposes the last.
 */
package org.sydetix.dao.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.ProtocolStringList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.TimeoutErrors;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.view.UpgradeDialog;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.helper.ChannelManager;
import org.sydetix.helper.WeakActivityHolder;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_name_version)
    TextView nameVersionView;
    @BindView(R.id.iv_notify)
    ImageView versionNotifyView;

    /**
     * Holds the current version-check subscription and is replaced on each check.
     */
    private Disposable disposable;
    private WeakActivityHolder upgradeHelper;

    @OnClick({R.id.tv_general_help, R.id.tv_general_feedback, R.id.tv_login_register_sms_terms, R.id.tv_login_register_sms_privacy,
            R.id.layout_general_upgrade})
    public void onClick(View v) {
        // The guard runs before any branch, so a second tap that DensityUtil.isFastClick flags
        // opens no page and starts no second check.
        if (DensityUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_general_help:
                openWebPage("https://about.messenger.example/html/IM_H5/qa.html", LocaleManager.getLocalizedString("help", R.string.about_help), (byte) 2);
                break;
            case R.id.tv_general_feedback:
                startActivity(FeedBackActivity.createIntent(this, 0, ""));
                break;
            case R.id.tv_login_register_sms_terms:
                String termsUrl = "https://about.messenger.example/html/IM_H5/agreement.html";
                // The terms and privacy branches switch to an alternate page when the
                // ChannelManager check returns true; otherwise the default page is used.
                if (ChannelManager.getInstance().isAliChannel()) {
                    termsUrl = "https://about.messenger.example/html/IM_H5/agreement-ali.html";
                }
                openWebPage(termsUrl, LocaleManager.getLocalizedString("TermsBottom", R.string.TermsBottom), (byte) 4);
                break;
            case R.id.tv_login_register_sms_privacy:
                String policyUrl = "https://about.messenger.example/policy";
                if (ChannelManager.getInstance().isAliChannel()) {
                    policyUrl = "https://about.messenger.example/html/IM_H5/privacy-policy-ali.html";
                }
                openWebPage(policyUrl, LocaleManager.getLocalizedString("PrivacyPolicy", R.string.PrivacyPolicy), (byte) 2);
                break;
            // The dot is hidden and the flag cleared right away, whatever the asynchronous check
            // later returns.
            case R.id.layout_general_upgrade:
                checkNewVersion();
                versionNotifyView.setVisibility(View.GONE);
                SharedPrefs.putBoolean(AboutActivity.this, "Has_Upgrade", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setupHeader(LocaleManager.getLocalizedString("about", R.string.About), true);

        String versionName = DensityUtil.getAppVersion(this);
        // The label is the localized app name, two spaces, then the version name, for example the
        // name followed by "  1.2.0".
        nameVersionView.setText(LocaleManager.getLocalizedString("AppNameLite", R.string.AppNameLite).concat("  ").concat(versionName));

        // The dot starts hidden unless the stored flag is true; the upgrade branch of onClick
        // writes the flag back to false.
        if (SharedPrefs.getBoolean(AboutActivity.this, "Has_Upgrade", false)) {
            versionNotifyView.setVisibility(View.VISIBLE);
        }
    }

    private void openWebPage(String urlStr, String title, byte page) {
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        String language = LocaleManager.getInstance().getLanguageTag();
        String uin = String.valueOf(CurrentUserManager.getInstance().getUin());
        String channel = SGApplication.getPackageChannel();
        String appVersion = MainThread.getVersionName();
        // The base address must carry no query string of its own, since '?' is always appended.
        // With language "en", version "1.2.0", uin 42 and channel "main", the suffix becomes
        // "?language=en&version=1.2.0&uin=42&channel=main".
        urlStr = urlStr + "?language=" + language + "&version=" + appVersion + "&uin=" + uin + "&channel=" + channel;
        intent.putExtra("title", title);
        // The title and page byte are passed through unchanged, and showMenu is false for every
        // page.
        intent.putExtra("key.page", page);
        intent.putExtra("key.url", urlStr);
        intent.putExtra("showMenu", false);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkNewVersion() {
        showLoadingProgressDefault(LocaleManager.getLocalizedString("CheckingNewVersion", R.string.CheckingNewVersion));
        // Disposing first means a reply to an earlier check that is still open cannot reach the
        // consumer once a new check starts.
        if (disposable != null) disposable.dispose();
        // The request is sent on an io scheduler thread, and each reply is delivered on the main
        // thread, where the toasts and the dialog are shown.
        disposable = Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.CheckForNewVersionResp>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<SGLoginRpc.CheckForNewVersionResp>> emitter) throws Exception {
                SGLoginRpc.CheckForNewVersionReq.Builder builder = SGLoginRpc.CheckForNewVersionReq.newBuilder();
                builder.setOperatingSystem(1);
                builder.setVersionCode(MainThread.getVersionCode());
                builder.setVersionName(MainThread.getVersionName());
                // Each callback emits one item and the stream is never completed, so the
                // subscription lives until the next check or onDestroy disposes it.
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response msg) {
                        emitter.onNext(msg);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SGLoginRpc.CheckForNewVersionResp>>() {
            @Override
            public void accept(Response<SGLoginRpc.CheckForNewVersionResp> response) throws Exception {
                // The progress dialog is dismissed for every reply before its code is checked, so
                // no branch leaves it showing.
                dismissProgressOnMainThread();
                // Code 0 with a new version opens the dialog, and code 0 without one shows the
                // up-to-date toast. The send-timeout code shows the timeout toast, and every other
                // code shows the network message.
                if (response.errorCode == 0) {
                    SGLoginRpc.CheckForNewVersionResp resp = response.resp;
                    if (resp.getHasNewVersion()) {
                        upgradeHelper = new WeakActivityHolder(AboutActivity.this);
                        ProtocolStringList featureList = resp.getNewVersionFeatureList();
                        showUpgradeDialog((byte) resp.getUpdateType(), resp.getNewVersionUrl(), resp.getNewVersionName(), featureList);
                    } else {
                        Toast.makeText(AboutActivity.this, LocaleManager.getLocalizedString("isNewVersion", R.string.isNewVersion), Toast.LENGTH_SHORT).show();
                    }
                } else if (TimeoutErrors.SEND_TIMEOUT_CODE == response.errorCode) {
                    Toast.makeText(AboutActivity.this, LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AboutActivity.this, LocaleManager.getLocalizedString("NetworkDisableTitle", R.string.NetworkDisableTitle), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpgradeDialog(byte updateType, final String updateUrl, String updateVersion, List<String> newVersionFeatureList) {
        String remark;
        // Features are joined one per line, each prefixed with '-', with no newline after the
        // last: ["Faster sync", "Bug fixes"] gives "-Faster sync\n-Bug fixes". A null or empty
        // list falls back to the localized new-version text.
        if (newVersionFeatureList != null && !newVersionFeatureList.isEmpty()) {
            StringBuilder remarkBuilder = new StringBuilder();
            int size = newVersionFeatureList.size();
            for (int i = 0; i < size; i++) {
                remarkBuilder.append("-").append(newVersionFeatureList.get(i));
                if (i != size - 1) {
                    remarkBuilder.append("\n");
                }
            }
            remark = remarkBuilder.toString();
        } else {
            remark = LocaleManager.getLocalizedString("NewVersion", R.string.NewVersion);
        }
        UpgradeDialog dialog = new UpgradeDialog(this, remark, new UpgradeDialog.UpdateListener() {
            @Override
            public void onUpdate() {
                // When the channel check is true and the installer matches the package named here,
                // onUpdate returns without opening anything. In every other case the update URL
                // opens through an ACTION_VIEW intent.
                if (ChannelManager.getInstance().isGooglePlayChannel()) {
                    if (DensityUtil.isInstalledBy(AboutActivity.this, AboutActivity.this.getPackageName(), "com.android.vending")) {
                        return;
                    }
                }
                Uri uri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }, null);
        // Force mode is set only when the update type equals 9; any other value gives a normal
        // dialog.
        dialog.setForceMode(updateType == (byte) 9);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item finishes the activity, and super still runs for every item.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) disposable.dispose();
    }

    public static Intent newIntent() {
       // The class name is relative and begins with '.', and is passed to PackageIntent in that
       // form.
       return new PackageIntent(".dao.setting.AboutActivity");
    }
}
