/*
 * Settings screen titled General: each tapped row either opens a sub-screen by adding a fragment
 * to the host BaseActivity, or runs an action here, such as checking for a new version, opening
 * the about page, logging out or clearing chat history. Every click first passes a fast-click
 * guard, and then the switch dispatches on the view id. The version check and the history clear
 * run asynchronously and report back on the main thread. There they hide the loading dialog they
 * showed, then show a toast or a dialog. The host activity must be a BaseActivity, since several
 * branches cast to it.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.ProtocolStringList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.chat.display.MainThread;
import app.chat.display.LocaleManager;
import app.chat.display.TimeoutErrors;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;

public class GenderFragment extends BaseFragment {

    /**
     * Indicator on the upgrade row; it is hidden as soon as the user starts a version check.
     */
    @BindView(R.id.iv_notify)
    ImageView ivNotify;

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("General", R.string.General));
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        // Binding must happen before any handler runs, because ivNotify and the click routing to
        // onClick are set up here.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.tv_lan_setting, R.id.tv_font_setting, R.id.tv_bg_setting, R.id.tv_cache_setting,
            R.id.layout_general_upgrade, R.id.tv_general_about, R.id.tv_general_logout,
            R.id.tv_clear_history, R.id.tv_destroy})
    public void onClick(View view) {
        // Returns early when DensityUtil.isFastClick reports a rapid repeat tap; the binding's
        // listeners debounce clicks as well.
        if (DensityUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // Each sub-screen row adds a new fragment to the host BaseActivity, tagged with that
            // fragment's simple class name.
            case R.id.tv_lan_setting:
                ((BaseActivity) getActivity()).addFragment(new LanguageSetFragment(), LanguageSetFragment.class.getSimpleName());
                break;
            case R.id.tv_font_setting:
                ((BaseActivity) getActivity()).addFragment(new TextSizeFragment(), TextSizeFragment.class.getSimpleName());
                break;
            case R.id.tv_bg_setting:
                ((BaseActivity) getActivity()).addFragment(new SetupBackgroundFragment(), SetupBackgroundFragment.class.getSimpleName());
                break;
            case R.id.tv_cache_setting:
                ((BaseActivity) getActivity()).addFragment(new CacheSettingFragment(), CacheSettingFragment.class.getSimpleName());
                break;
            //检查新版本
            case R.id.layout_general_upgrade:
                // The indicator and the stored Has_Upgrade flag are cleared right after the check
                // starts, whatever its result, because checkNewVersion only subscribes and
                // returns.
                checkNewVersion();
                ivNotify.setVisibility(View.GONE);
                SharedPrefs.putBoolean(getActivity(), "Has_Upgrade", false);
                break;
            //关于
            case R.id.tv_general_about:
                openAboutPage();
                break;
            case R.id.tv_general_logout:
                confirmLogout();
                break;
            case R.id.tv_clear_history:
                showClearHistoryConfirm();
                break;
            case R.id.tv_destroy:
                ((BaseActivity) getActivity()).addFragment(new AccountCancellationFragment(), AccountCancellationFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * Asks for confirmation first. On confirm it dismisses the dialog, shows an exiting progress
     * and calls LoginManager.logout with true. The result callback hides the progress and shows a
     * network-error toast only when logout failed.
     */
    private void confirmLogout() {
        ((BaseActivity) getActivity()).showConfirmDialog(LocaleManager.getLocalizedString("AreYouSureLogout", R.string.AreYouSureLogoutTitle),
                LocaleManager.getLocalizedString("AreYouSureLogout", R.string.AreYouSureLogout),
                LocaleManager.getLocalizedString("OK", R.string.OK),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel),
                null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        ((BaseActivity) getActivity()).dismissLocationDialog();

                        ((BaseActivity) getActivity()).showLoadingProgress(false, false, LocaleManager.getLocalizedString("exiting", R.string.exiting));
                        LoginManager.logout(true, new LoginManager.LogoutCallback() {
                            @Override
                            public void onLogoutResult(boolean success) {
                                // The callback can arrive after the screen is gone; without this
                                // check, hideLoadingProgressDialog and the toast would run against
                                // a null or finishing activity.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                hideLoadingProgressDialog();
                                if (!success) {
                                    Toast.makeText(getActivity(), R.string.NetworkError, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Confirms with the user, then shows a deleting progress while DialogCenter deletes all
     * dialogs.
     */
    private void showClearHistoryConfirm() {
        showDialog("", LocaleManager.getLocalizedString("AreYouSureLogout", R.string.will_clear_all_history), LocaleManager.getLocalizedString("OK", R.string.OK), LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dismissDialog();
                showLoadingProgressDialog(getString(R.string.DeletingChatHistory));
                // The result is observed on the main thread because the progress dialog and the
                // toast are UI calls. The Boolean is not read, so the toast shows for either value.
                // An error hides the progress dialog and shows the operation-failed text.
                DialogCenter.getInstance().deleteAllDialogs()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                hideLoadingProgressDialog();
                                Toast.makeText(SGApplication.getInstance(), "已清空", Toast.LENGTH_SHORT).show();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadingProgressDialog();
                                Toast.makeText(SGApplication.getInstance(), R.string.OperationFail, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Builds the about-page URL with the current language tag, the app version name, the user's
     * uin and the package channel as query parameters. It then opens that URL in the web-view
     * activity named by a PackageIntent, with the menu hidden.
     */
    private void openAboutPage() {
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        String lang = LocaleManager.getInstance().getLanguageTag();
        String uid = String.valueOf(CurrentUserManager.getInstance().getUin());
        String url = "https://about.chatapp.example/html/IM_H5/about.html?language=" + lang + "&version=" + MainThread.getVersionName() + "&uin=" + uid + "&channel=" + SGApplication.getPackageChannel();
        intent.putExtra("title", LocaleManager.getLocalizedString("About", R.string.About));
        intent.putExtra("key.page", (byte) 2);
        intent.putExtra("key.url", url);
        intent.putExtra("showMenu", false);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled: it goes back, and because the case does not return, the
        // item still reaches super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 检查是否有新版本
     */

    private void checkNewVersion() {
        // The progress is shown before subscribing and is hidden first thing in the result
        // handler, even when the fragment has lost its activity.
        showLoadingProgressDialog(LocaleManager.getLocalizedString("CheckingNewVersion", R.string.CheckingNewVersion));
        // Wraps the callback-based NettyEndpoint send in an Observable. The request is built and
        // sent on an io thread, and the callback's response is pushed to the subscriber with
        // onNext.
        Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.CheckForNewVersionResp>>() {

            @Override
            public void subscribe(final ObservableEmitter<Response<SGLoginRpc.CheckForNewVersionResp>> emitter) throws Exception {
                SGLoginRpc.CheckForNewVersionReq.Builder builder = SGLoginRpc.CheckForNewVersionReq.newBuilder();
                // The request carries a fixed operating-system value together with the running
                // app's version code and name.
                builder.setOperatingSystem(1);
                builder.setVersionCode(MainThread.getVersionCode());
                builder.setVersionName(MainThread.getVersionName());

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGLoginRpc.CheckForNewVersionResp>>() {
                    @Override
                    public void accept(Response<SGLoginRpc.CheckForNewVersionResp> response) throws Exception {
                        hideLoadingProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        // errorCode 0 is the success case, and only then is response.resp read.
                        if (response.errorCode == 0) {
                            SGLoginRpc.CheckForNewVersionResp resp = response.resp;
                            if (resp.getHasNewVersion()) {
                                ProtocolStringList featureList = resp.getNewVersionFeatureList();
                                // The server's update type is narrowed to a byte before
                                // showUpdateDialog compares it with 9 and 3.
                                showUpdateDialog((byte) resp.getUpdateType(), resp.getNewVersionUrl(), resp.getNewVersionName(), featureList);
                            } else {
                                Toast.makeText(getActivity(), LocaleManager.getLocalizedString("isNewVersion", R.string.isNewVersion), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any nonzero code gets a toast: the send-timeout code shows the
                            // request-timeout text, and every other code shows the
                            // network-unavailable text.
                            if (TimeoutErrors.SEND_TIMEOUT_CODE == response.errorCode) {
                                Toast.makeText(getActivity(), LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), LocaleManager.getLocalizedString("NetworkDisableTitle", R.string.NetworkDisableTitle), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    //显示新版本消息提示
    private void showUpdateDialog(byte updateType, String url, String versionName, List<String> featureList) {
        String info;
        // Each feature line is written as a dash plus its text, with newlines between lines and
        // none after the last, so features [A, B] give "-A\n-B". A null or empty list falls back
        // to the plain new-version string.
        if (featureList != null && !featureList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int size = featureList.size();
            for (int i = 0; i < size; ++i) {
                builder.append("-");
                builder.append(featureList.get(i));
                if (i != size - 1) {
                    builder.append("\n");
                }
            }
            info = builder.toString();
        } else {
            info = LocaleManager.getLocalizedString("NewVersion", R.string.NewVersion);
        }

        // The title is the new-version text directly followed by the version name, with no
        // separator added.
        String title = LocaleManager.getLocalizedString("NewVersion", R.string.NewVersion) + versionName;
        // 9: forced update, 3: optional update
        if (updateType == 9) {
            // The forced dialog has no negative button and is made non-cancelable. Confirming
            // opens the update URL with ACTION_VIEW.
            ConfirmDialog mNewVersionDialog = new ConfirmDialog(getActivity(), title, info, LocaleManager.getLocalizedString("NewVersion", R.string.UpdateNow), null, null, new ConfirmDialog.ConfirmCallback() {

                @Override
                public void onConfirm() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            mNewVersionDialog.setCancelable(false);
            mNewVersionDialog.display();
        } else if (updateType == 3) {
            // The optional dialog adds an UpdateLater button and skips setCancelable. Confirming
            // opens the same URL.
            ConfirmDialog mNewVersionDialog = new ConfirmDialog(getActivity(), title, info, LocaleManager.getLocalizedString("NewVersion", R.string.UpdateNow), LocaleManager.getLocalizedString("UpdateLater", R.string.UpdateLater), null, new ConfirmDialog.ConfirmCallback() {

                @Override
                public void onConfirm() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            mNewVersionDialog.show();
        }
    }

}
