/*
 * Shows a privacy screen with two switches, read receipts and online status, whose checked states
 * mirror the current user's cached UserConfig. On setup both switches are filled from that cache,
 * and they are filled again whenever the privacy config fetch emits 0. Tapping a row sends the
 * inverted state through UserSettingRepository. Only a response with errorCode 0 moves the switch
 * and writes the new value back to CurrentUserManager, so the switch and the cache stay in step.
 * Two other rows open the add-me-way screen or push the blacklist fragment onto the host activity.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;
import app.chat.display.TimeoutErrors;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.helper.StartupConfig;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class PrivacyFragment extends BaseFragment {
    @BindView(R.id.switch_receipt)
    Switch mSwitchReceipt;
    @BindView(R.id.switch_onlinestatus)
    Switch mSwitchOnlineStatus;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        // The refresh methods call setChecked on the switch fields, so they need this bind to have
        // filled those fields first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("Privacy", R.string.Privacy));
        refreshReceiptState();
        refreshOnlineStatus();
        // The fetch is tied to the fragment lifecycle and is dropped at DESTROY. Its result is
        // delivered on the main thread, so the refresh below can touch the switches.
        StartupConfig.fetchPrivacySecurityConfig().compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // Only an emitted 0 triggers a re-read of the cache; any other value
                        // leaves both switches as they are.
                        if (integer == 0) {
                            refreshReceiptState();
                            refreshOnlineStatus();
                        }
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow acts as back, and the event still goes to super, whose result is
        // returned.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void clickOnlineStatus() {
        showLoadingProgressDialog("");
        // The requested state is the inverse of what is shown. For example, a checked switch
        // (true) asks the server for false.
        final boolean onlineStatusState = !mSwitchOnlineStatus.isChecked();

        UserSettingRepository.getInstance().updateOnlineStatusConfig(onlineStatusState).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response resp) throws Exception {
                hideLoadingProgressDialog();
                // The switch changes only after the server reports errorCode 0, so a failed or
                // timed-out request leaves it showing the old value. Writing the cache at the same
                // time keeps later refreshes consistent with the switch.
                if (resp != null && resp.errorCode == 0) {
                    mSwitchOnlineStatus.setChecked(onlineStatusState);
                    CurrentUserManager.getInstance().setOnlineStatusState(onlineStatusState);
                } else if (resp != null && resp.errorCode == TimeoutErrors.SEND_TIMEOUT_CODE) {
                    // A send timeout gets its own message. Every other outcome, including a null
                    // response, falls through to the generic failure toast below.
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("network_req_fail", R.string.network_req_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick
    public void clickReadReceiptState() {
        showLoadingProgressDialog("");
        // Same toggle-then-confirm flow as the online status row, applied to read receipts: the
        // inverse of the shown state is requested, and the switch follows only on errorCode 0.
        final boolean state = !mSwitchReceipt.isChecked();

        UserSettingRepository.getInstance().updateReadReceiptConfig(state).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response resp) throws Exception {
                hideLoadingProgressDialog();
                if (resp != null && resp.errorCode == 0) {
                    mSwitchReceipt.setChecked(state);
                    CurrentUserManager.getInstance().setUserReceiptState(state);
                } else if (resp != null && resp.errorCode == TimeoutErrors.SEND_TIMEOUT_CODE) {
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("RequestTimeout", R.string.RequestTimeout),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            LocaleManager.getLocalizedString("network_req_fail", R.string.network_req_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the receipt switch is re-read on resume. Online status is refreshed only in
        // initData and when the config fetch emits 0.
        refreshReceiptState();
    }

    private void refreshOnlineStatus() {
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // With no cached config the switch defaults to on.
        boolean onlineStatusState = config != null ? config.getOnlineStatusState() : true;
        mSwitchOnlineStatus.setChecked(onlineStatusState);
    }

    private void refreshReceiptState() {
        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        // As with online status, a missing config shows receipts as on.
        boolean receiptState = config != null ? config.getUserReceiptState() : true;
        mSwitchReceipt.setChecked(receiptState);
    }

    @OnClick
    public void onClick(View v) {
        // Both navigation rows dispatch here by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_privacy_addmeway:
                startActivity(new PackageIntent(".dao.setting.AddMeWayActivity"));
                break;
            // The blacklist is added as a fragment on the host, which must be a BaseActivity for
            // the cast to succeed. The class's simple name serves as its tag.
            case R.id.tv_black_list:
                ((BaseActivity) getActivity()).addFragment(new BlackListFragment(), BlackListFragment.class.getSimpleName());
                break;
            default:
        }
    }
}
