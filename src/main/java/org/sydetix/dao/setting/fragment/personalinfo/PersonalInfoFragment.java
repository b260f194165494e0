/*
 * Shows the current user's profile (avatar, nick name, user name, phone, gender, email and
 * permanent region) and opens the screens that edit each entry. initData requests fresh user info;
 * the reply is merged into CurrentUserManager and onResume is called again, which redraws every
 * field from the stored user and the "selectedZoneId" preference. Region changes also arrive
 * through the updatePermanentZone EventBus subscription, registered in initView and removed in
 * onDestroy. The avatar screen is started for a result so the icon reloads when it returns OK.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGUserRpc;

public class PersonalInfoFragment extends BaseFragment {

    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_nick)
    TextView nick;
    @BindView(R.id.tv_address)
    TextView address;
    @BindView(R.id.tv_gender)
    TextView gender;
    @BindView(R.id.tv_email)
    TextView email;
    @BindView(R.id.tv_phone_num)
    TextView phoneNum;
    @BindView(R.id.tv_user_name)
    TextView userName;
    /**
     * Index into ModifyPermanentAddressFragment.Region.values(); set in onResume and
     * updatePermanentZone, and passed to newInstance so the picker opens on the current region.
     */
    private int zoneIndex;

    /**
     * The loading dialog is hidden when a reply arrives; a null reply leaves the shown fields
     * unchanged.
     */
    private void loadUserInfo() {
        UserSettingRepository.getInstance().getUserInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SGUserRpc.GetUserInfoResp>() {
            @Override
            public void accept(SGUserRpc.GetUserInfoResp getUserInfoResp) throws Exception {
                hideLoadingProgressDialog();
                if (getUserInfoResp != null) {
                    UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
                    // The QR code string is copied over from the existing config before
                    // updateUserConfig, so the new user keeps it.
                    User user = ContactRpc.fromProto(null, getUserInfoResp.getUser());
                    if (userConfig != null) {
                        user.setQrcodeString(userConfig.getQrCodeString());
                    }
                    CurrentUserManager.getInstance().updateUserConfig(user);
                    DialogCenter.getInstance().updateUserFromContact(CurrentUserManager.getInstance().getUser());

                    // Calling onResume directly reuses its view refresh with the updated user.
                    onResume();
                }
            }
        });

    }

    /**
     * Ids 0 and 1 both show Male; every other value shows Female.
     */
    private void showGender(int genderId) {
        String genderStr;
        if (genderId == 0 || genderId == 1) {
            genderStr = LocaleManager.getLocalizedString("Male", R.string.Male);
        } else {
            genderStr = LocaleManager.getLocalizedString("Female", R.string.Female);
        }
        gender.setText(genderStr);
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("MyProfile", R.string.MyProfile));
        loadUserInfo();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        ButterKnife.bind(this, view);
        // The check avoids registering twice when the view is recreated, since unregister happens
        // only in onDestroy and EventBus throws on a repeated register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnLongClick(value = {R.id.tv_user_name})
    public boolean onLongClickListener(View view) {
        // Fast repeat long presses are swallowed but still reported as handled.
        if (DensityUtil.isFastClick()) {
            return true;
        }
        switch (view.getId()) {
            case R.id.tv_user_name:
                String displayedName = userName.getText().toString();
                // Nothing is copied when no user name is shown; the copied text includes the
                // leading @ added in onResume.
                if (TextUtils.isEmpty(displayedName)) {
                    return true;
                }
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", displayedName));

                Toast.makeText(getActivity(), LocaleManager.getLocalizedString("CopySuccess", R.string.CopySuccess), Toast.LENGTH_SHORT).show();

                break;
        }
        return true;
    }

    @OnClick(value = {R.id.lv_personal_icon, R.id.lv_nick, R.id.lv_address, R.id.lv_gender, R.id.lv_email, R.id.lv_qr_code,
            R.id.lv_phonenumber, R.id.lv_username})
    public void onClick(View view) {
        // DensityUtil.isFastClick filters rapid taps on top of the debouncing listeners set in the
        // binding.
        if (DensityUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.lv_personal_icon:
                PackageIntent intent = new PackageIntent("org.sydetix.dao.setting.PersonalIconActivity");
                // Request code 2 is the one onActivityResult checks to reload the avatar.
                startActivityForResult(intent, 2);
                break;
            case R.id.lv_phonenumber:
                Intent changePhoneIntent = new PackageIntent("org.sydetix.dao.setting.ChangePhoneNumberActivity");
                startActivity(changePhoneIntent);
                break;
            case R.id.lv_nick:
                ((BaseActivity) getActivity()).addFragment(new ModifyNickNameFragment(), ModifyNickNameFragment.class.getSimpleName());
                break;
            case R.id.lv_address:
                ((BaseActivity) getActivity()).addFragment(ModifyPermanentAddressFragment.newInstance(zoneIndex), ModifyPermanentAddressFragment.class.getSimpleName());
                break;
            case R.id.lv_gender:
                ((BaseActivity) getActivity()).addFragment(new ModifyGenderFragment(), ModifyGenderFragment.class.getSimpleName());
                break;
            case R.id.lv_email:
                // The email editor opens only while no email is shown; onResume sets the text only
                // when the user has one.
                if (TextUtils.isEmpty(email.getText())) {
                    ((BaseActivity) getActivity()).addFragment(new ModifyEmailFragment(), ModifyEmailFragment.class.getSimpleName());
                }
                break;
            case R.id.lv_qr_code:
                Intent qrCodeIntent = new PackageIntent("org.sydetix.dao.setting.QrCodeShowActivity");
                qrCodeIntent.putExtra("QRCodeInfoParams.Page", (byte) 1);
                qrCodeIntent.putExtra("type", (byte) 2);
                startActivity(qrCodeIntent);
                break;

            case R.id.lv_username:
                ((BaseActivity) getActivity()).addFragment(new ModifyUserNameFragment(), ModifyUserNameFragment.class.getSimpleName());
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 2 reloads the icon, from the small avatar URL in the
        // current config.
        if (Activity.RESULT_OK == resultCode) {
            if (2 == requestCode) {
                MessageUtils.loadImageInto(icon, CurrentUserManager.getInstance().getUserConfig().smallAvatarUrl, R.drawable.default_user_icon);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        User info = CurrentUserManager.getInstance().getUser();
        MessageUtils.loadImageInto(icon, info.smallAvatarUrl, R.drawable.default_user_icon);
        phoneNum.setText(info.phone);
        nick.setText(info.nickName);
        // Prefixes @ only when a name exists, so an empty name leaves the line blank.
        userName.setText(TextUtils.isEmpty(info.userName) ? "" : "@" + info.userName);
        showGender(info.gender);
        // With an email the arrow drawable is removed; without one it is shown, matching the tap
        // rule in onClick.
        if (!TextUtils.isEmpty(info.email)) {
            email.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            email.setText(info.email);
        } else {
            email.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chats_info_arrow), null);
            email.setText("");
        }

        // Values at or above the region count fall back to 0, e.g. 11 with eleven regions shows
        // AutomaticMatch.
        zoneIndex = SharedPrefs.getInt(getContext(), "selectedZoneId", 0);
        zoneIndex = zoneIndex >= ModifyPermanentAddressFragment.Region.values().length ? 0 : zoneIndex;
        address.setText(getString(ModifyPermanentAddressFragment.Region.values()[zoneIndex].stringId));
    }

    /**
     * Receives the ZoneItem posted by the address picker; its id equals the Region position, so it
     * indexes values() directly.
     */
    @Subscribe
    public void updatePermanentZone(ModifyPermanentAddressFragment.ZoneItem zoneItem) {
        zoneIndex = zoneItem.id;
        address.setText(getString(ModifyPermanentAddressFragment.Region.values()[zoneIndex].stringId));
    }

}
