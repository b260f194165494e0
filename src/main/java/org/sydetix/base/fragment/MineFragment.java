/*
 * Renders the profile screen: avatar and nickname reloaded on each resume, badge icons that
 * callers can show, and a switch row for the stored web3.pro.switch preference. Row clicks, wired
 * by the generated binding, land in onClick, which dispatches by view id to settings sections, a
 * camera-gated scanner, other activities, a share chooser or the switch handler. Toggling the
 * switch stores its new state and relaunches the app from LaunchActivity.
 */
package org.sydetix.base.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.mall.MallMainActivity;
import org.sydetix.dao.setting.AboutActivity;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_nick)
    TextView nick;

    @BindView(R.id.iv_security_notify)
    ImageView ivSecurityNotify;
    @BindView(R.id.iv_general_notify)
    ImageView ivGeneralNotify;
    @BindView(R.id.iv_about_notify)
    ImageView ivAboutNotify;

    @BindView(R.id.lv_web3Pro)
    LinearLayout lvWeb3Pro;
    @BindView(R.id.switch_web3)
    Switch web3Pro;


    /**
     * The preference is read as a string: "true" or "false" sets the switch, while any other
     * stored value, and the default returned when the key is absent, hide the whole row.
     */
    @Override
    public void initData() {
        TextView titleTv = mHeaderView.findViewById(R.id.tv_header_title);
        titleTv.setText(LocaleManager.getLocalizedString("Me", R.string.Me));

        String s = SharedPrefs.getString(SGApplication.appContext, "web3.pro.switch", "");
        if("true".equals(s)){
            web3Pro.setChecked(true);
        }else if("false".equals(s)){
            web3Pro.setChecked(false);
        }else{
            // 非Web3.0
            lvWeb3Pro.setVisibility(View.GONE);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.lv_personal_info, R.id.lv_my_cord, R.id.lv_my_wallet, R.id.lv_notify,
            R.id.lv_security, R.id.lv_privacy, R.id.lv_common, R.id.lv_webpc, R.id.lv_collection,R.id.layout_mine_macau,
            R.id.lv_about, R.id.lv_share, R.id.switch_web3})
    public void onClick(View view) {
        // Ids without a case here, such as lv_my_wallet, reach default and do nothing.
        switch (view.getId()) {
            case R.id.lv_personal_info:
                // Section numbers passed to openGeneralSettings: personal info 1, notify 2,
                // privacy 3, security 4, common 5.
                openGeneralSettings(1);
                break;
            case R.id.lv_my_cord: {
                // The scanner opens only after CAMERA is granted; the rationale texts are
                // localized strings.
                PermissionRequest request = PermissionRequests.requestFromFragment(this, Manifest.permission.CAMERA);
                request.showRationale(LocaleManager.getString(R.string.PermissionCamera), LocaleManager.getString(R.string.GoSetting));
                request.start(new PermissionCallback() {
                    @Override
                    public void onResult(boolean allAccepted, List<String> deniedList, List<String> forceDeniedList) {
                        // When any permission is denied the callback does nothing.
                        if (allAccepted) {
                            permissionGranted();
                        }
                    }
                });
            }
            break;
            case R.id.lv_notify:
                openGeneralSettings(2);
                break;
            case R.id.lv_security:
                openGeneralSettings(4);
                // Hides the badge only if it was showing, then passes both badge views to
                // MainActivity.updateMineBadgeVisibility; the cast requires the host activity to
                // be MainActivity.
                if (ivSecurityNotify.getVisibility() == View.VISIBLE) {
                    ivSecurityNotify.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).updateMineBadgeVisibility(ivSecurityNotify, ivAboutNotify);
                }
                break;
            case R.id.lv_privacy:
                openGeneralSettings(3);
                break;
            case R.id.lv_common:
                openGeneralSettings(5);
                break;
            case R.id.lv_webpc:
                PackageIntent pcIntent = new PackageIntent(".dao.setting.WebPcDescriptActivity");
                startActivity(pcIntent);
                break;
            case R.id.lv_collection:
                PackageIntent collectionintent = new PackageIntent(".dao.collection.CollectionActivity");
                startActivity(collectionintent);
                break;
            case R.id.layout_mine_macau:
                Intent macauIntent = new Intent(getActivity(), MallMainActivity.class);
                startActivity(macauIntent);
                break;
            case R.id.lv_about:
                Intent aboutIntent = AboutActivity.newIntent();
                startActivity(aboutIntent);
                if (ivAboutNotify.getVisibility() == View.VISIBLE) {
                    ivAboutNotify.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).updateMineBadgeVisibility(ivSecurityNotify, ivAboutNotify);
                }
                break;
            case R.id.lv_share:
                shareText(LocaleManager.getLocalizedString("shareText", R.string.shareText), "Sydetix");
                break;
            case R.id.switch_web3:
                // 点击时开关已切换, old 为切换前的状态
                boolean old = !web3Pro.isChecked();

                // Example: tapping an unchecked switch makes isChecked true, so old is false and
                // "true" is stored before the restart.
                SharedPrefs.putString(SGApplication.appContext, "web3.pro.switch", "" + !old);
                restartApp();
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so changes to the stored user config show when
        // returning here.
        refreshUserInfo();
    }

    public void showAboutNotify() {
        // The null check covers calls made before the view is bound; the badge stays until its row
        // is tapped.
        if (ivAboutNotify != null) {
            ivAboutNotify.setVisibility(View.VISIBLE);
        }
    }

    public void showSecurityNotify() {
        if (ivSecurityNotify != null) {
            ivSecurityNotify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the camera permission callback once CAMERA is granted.
     */
    public void permissionGranted() {
        PackageIntent intent = new PackageIntent("org.sydetix.dao.common.ScanCodeActivity");
        startActivity(intent);
    }

    /**
     * Sends plain text through a system chooser; the title goes as EXTRA_SUBJECT, which receiving
     * apps may ignore.
     */
    private void shareText(String content, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        startActivity(Intent.createChooser(sendIntent, LocaleManager.getLocalizedString("", R.string.share_to)));
    }

    /**
     * Opens the general settings screen with the section number under the extra key
     * "GeneralActivity".
     */
    private void openGeneralSettings(int sectionIndex) {
        PackageIntent intent = new PackageIntent("org.sydetix.dao.setting.GeneralActivity");
        intent.putExtra("GeneralActivity", sectionIndex);
        startActivity(intent);
    }


    private void restartApp() {
        Intent intent = new Intent(getActivity(), LaunchActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the current task so LaunchActivity starts in a
        // fresh one; finish() also ends the current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private void refreshUserInfo() {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        // Skips the update when no user config is loaded, leaving the previous avatar and
        // nickname.
        if (userConfig != null) {
            MessageUtils.loadImageInto(icon, userConfig.smallAvatarUrl, R.drawable.default_user_icon);
            nick.setText(userConfig.nickName);
        }
    }

}
