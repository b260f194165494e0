package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.helper.StartupConfig;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.ui.Components.Switch;
import org.telegram.sgnet.SGUserRpc;

import standin.StandInClient;

/** Avatar, nickname, gender, region, notification switches, privacy, ways to add me, SMS-code login and password on the stand-in server. */
public class SettingJobsTest extends SettingTestBase {

    private static void save(GeneralActivity activity, String tag) {
        BaseFragment screen = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        screen.mHeaderView.getMenu().performIdentifierAction(R.id.toolbar_right_icon, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One test: each Robolectric test starts a fresh app, and the app logs in once a run. */
    @Test
    public void settingsChangedOnTheirScreensAreKeptAndShownAgain() throws Exception {
        avatarIsUploadedAndSet();
        nicknameEditedOnItsScreenIsKeptAndShownToAFriend();
        regionChosenOnItsScreenShowsOnTheProfile();
        vibrationSwitchIsSentAndShownAgainAfterLogin();
        readReceiptSwitchIsSentAndShownAgainAfterLogin();
        wrongOldPasswordShowsTheAppsMessage();
        smsCodeLoginBanIsSentAndShownAgainAfterLogin();
        qrCodeWayToAddMeIsSentAndShownAgainAfterLogin();
    }

    private SGUserRpc.GetUserProfilesByUidsResp lookUp(StandInClient friend) {
        try {
            return SGUserRpc.GetUserProfilesByUidsResp.parseFrom(friend.send(CmdId.GetUserProfilesByUidsReqCmdId,
                    SGUserRpc.GetUserProfilesByUidsReq.newBuilder().addUids(me).build()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void qrCodeWayToAddMeIsSentAndShownAgainAfterLogin() throws Exception {
        AddMeWayActivity activity = Robolectric.buildActivity(AddMeWayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Switch qr = activity.findViewById(R.id.switch_addmeway_qrcode);
        boolean before = qr.isChecked();
        activity.findViewById(R.id.lv_addmeway_qrcode).performClick();
        await(() -> qr.isChecked() != before);

        CurrentUserManager.getInstance().setAddMeByQrcodeFlag(before);
        SharedPrefs.putString(activity, "OtherConfig.KEY_GET_FIND_ME_BY_PHONENUMBER_CONFIG", "");
        AddMeWayActivity again = Robolectric.buildActivity(AddMeWayActivity.class).setup().get();
        await(() -> ((Switch) again.findViewById(R.id.switch_addmeway_qrcode)).isChecked() != before);
    }

    private static void fetchPrivacyAsAtLogin() {
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "OtherConfig.KEY_GET_PRIVACY_SECURITY_CONFIG_TIME", "");
        assertEquals(0, (int) StartupConfig.fetchPrivacySecurityConfig().blockingFirst());
    }

    private void smsCodeLoginBanIsSentAndShownAgainAfterLogin() throws Exception {
        fetchPrivacyAsAtLogin();
        GeneralActivity activity = open(4);
        Switch ban = activity.findViewById(R.id.switch_sms_code);
        boolean before = ban.isChecked();
        activity.findViewById(R.id.lv_forbid_sms_code).performClick();
        await(() -> ban.isChecked() != before);

        CurrentUserManager.getInstance().setSwitch1(before);
        fetchPrivacyAsAtLogin();
        assertEquals(!before, ((Switch) open(4).findViewById(R.id.switch_sms_code)).isChecked());
    }

    private void avatarIsUploadedAndSet() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Integer> code = new AtomicReference<>();
        UserSettingRepository.getInstance().updateAvatar(me, png.getPath(), true).subscribe(code::set);
        await(() -> code.get() != null);
        assertEquals(0, (int) code.get());
        String key = CurrentUserManager.getInstance().getUser().smallAvatarUrl;
        try (Stream<Path> stored = Files.walk(DIR)) {
            assertTrue(stored.anyMatch(f -> f.endsWith(key) && f.toFile().length() == png.length()));
        }
    }

    private void nicknameEditedOnItsScreenIsKeptAndShownToAFriend() throws Exception {
        GeneralActivity activity = open(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.lv_nick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = activity.findViewById(R.id.et_nick_email);
        assertFalse(activity.findViewById(R.id.lv_male).isShown());
        name.setText("  ");
        save(activity, "ModifyNickNameFragment");
        TextView empty = activity.findViewById(R.id.tv_empty_notify);
        assertEquals(activity.getString(R.string.UserNameEmpty), empty.getText().toString());

        name.setText(" Alice ");
        save(activity, "ModifyNickNameFragment");
        await(() -> "Alice".equals(((TextView) activity.findViewById(R.id.tv_nick)).getText().toString()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.lv_gender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.lv_female).performClick();
        save(activity, "ModifyGenderFragment");
        await(() -> CurrentUserManager.getInstance().getUser().gender == 2);

        StandInClient friend = friend();
        SGUserRpc.GetUserProfilesByUidsResp seen = lookUp(friend);
        assertEquals("Alice", seen.getUser(0).getNickName());
        assertEquals(2, seen.getUser(0).getGender());
    }

    private void regionChosenOnItsScreenShowsOnTheProfile() throws Exception {
        GeneralActivity activity = open(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.lv_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView regions = activity.findViewById(R.id.recycler_view);
        await(() -> regions.getChildCount() > 1);
        TextView region = regions.getChildAt(1).findViewById(R.id.address);
        regions.getChildAt(1).findViewById(R.id.root).performClick();
        await(() -> region.getText().toString().contentEquals(((TextView) activity.findViewById(R.id.tv_address)).getText()));
    }

    private void vibrationSwitchIsSentAndShownAgainAfterLogin() throws Exception {
        GeneralActivity activity = open(2);
        Switch vibrate = activity.findViewById(R.id.switch_vibrate);
        boolean before = vibrate.isChecked();
        activity.findViewById(R.id.lv_vibrate).performClick();
        await(() -> vibrate.isChecked() != before);

        CurrentUserManager.getInstance().setNoticeSettings(true, true, before);
        StartupConfig.fetchAlertConfig();
        await(() -> CurrentUserManager.getInstance().getUserConfig().noticeVibrate != before);
        assertEquals(!before, ((Switch) open(2).findViewById(R.id.switch_vibrate)).isChecked());
    }

    private void readReceiptSwitchIsSentAndShownAgainAfterLogin() throws Exception {
        GeneralActivity activity = open(3);
        Switch receipt = activity.findViewById(R.id.switch_receipt);
        boolean before = receipt.isChecked();
        activity.findViewById(R.id.lv_receipt).performClick();
        await(() -> receipt.isChecked() != before);

        CurrentUserManager.getInstance().setUserReceiptState(before);
        fetchPrivacyAsAtLogin();
        assertEquals(!before, ((Switch) open(3).findViewById(R.id.switch_receipt)).isChecked());
    }

    private void wrongOldPasswordShowsTheAppsMessage() throws Exception {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.tv_modify_password_error);
        type(activity, "000000", "secret1");
        await(() -> !activity.isProgressShowing());
        assertFalse(activity.getString(R.string.PasswordError).contentEquals(error.getText()));
        type(activity, "wrong12", "secret2");
        await(() -> activity.getString(R.string.PasswordError).contentEquals(error.getText()));
    }

    private static void type(ModifyPasswordActivity activity, String old, String next) {
        ((EditText) activity.findViewById(R.id.et_modify_password_oldpwd)).setText(old);
        ((EditText) activity.findViewById(R.id.et_modify_password_newpwd)).setText(next);
        ((EditText) activity.findViewById(R.id.et_modify_password_newpwd2)).setText(next);
        activity.findViewById(R.id.btn_modify_password_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
