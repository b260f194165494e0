package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Map;

import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import app.net.endpoint.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.MessageStore;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.dao.user.rpc.UserRpc;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.InputCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.ContactPeer;

/**
 * Profile reloaded, my QR code, change phone number, help a friend recover,
 * clear history and a chat's cache, block list, web login, new version and
 * delete my account (last: it ends the login) on the stand-in server.
 */
public class SettingAccountJobsTest extends SettingTestBase {

    /** One test: each Robolectric test starts a fresh app, and the app logs in once a run. */
    @Test
    public void accountJobsRunOnTheirScreens() throws Exception {
        profileIsReloadedFromTheServer();
        myQrCodeShowsMyCode();
        phoneNumberIsChangedWithAnSmsCode();
        String bobPhone = "16" + (System.nanoTime() % 100000000);
        ContactPeer bob = new ContactPeer(DIR, bobPhone, "Bob");
        bob.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(me).build());
        done(ContactManager.getInstance().fetchUserWithType(bob.uid, 0));
        friendIsHelpedToRecoverTheirPassword(bob, bobPhone);
        historyAndAChatsCacheAreCleared(bob.uid);
        blockedUserIsListedAndOpens(bob.uid);
        webLoginIsShownAndEnded();
        newVersionIsOffered();
        ActivityController<GeneralActivity> security = Robolectric.buildActivity(GeneralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralActivity.class).putExtra("GeneralActivity", 4)).setup();
        accountIsDeletedOnlyWithItsPassword();
        securityScreenComesBackWithoutAUser(security);
    }

    private static <T> T done(io.reactivex.Observable<T> request) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        request.subscribe(result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    private void profileIsReloadedFromTheServer() throws Exception {
        assertEquals(0, (int) done(UserSettingRepository.getInstance().updateNickName("Carol")));
        CurrentUserManager.getInstance().getUser().nickName = "Stale";
        GeneralActivity activity = open(1);
        await(() -> "Carol".contentEquals(((TextView) activity.findViewById(R.id.tv_nick)).getText()));
    }

    private void myQrCodeShowsMyCode() throws Exception {
        GeneralActivity profile = open(1);
        idle();
        profile.findViewById(R.id.lv_qr_code).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        QrCodeShowActivity activity = Robolectric.buildActivity(QrCodeShowActivity.class, next).setup().get();
        idle();
        Bitmap code = ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.iv_qrcode_info_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        assertFalse(text.isEmpty());
        assertEquals(CurrentUserManager.getInstance().getUser().qrcodeString, text);
    }

    private void phoneNumberIsChangedWithAnSmsCode() throws Exception {
        SetPassWordActivity setter = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        ((EditText) setter.findViewById(R.id.et_modify_password_newpwd)).setText("secret1");
        ((EditText) setter.findViewById(R.id.et_modify_password_newpwd2)).setText("secret1");
        setter.findViewById(R.id.btn_modify_password_confirm).performClick();
        await(() -> CurrentUserManager.getInstance().getUserConfig().loginPwd);

        ChangePhoneNumberActivity activity = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.btn_changephonenumber_info_change).performClick();
        idle();
        InputCell password = activity.findViewById(R.id.ic_changephonenumber_loginpwd_input);
        password.getWrapEditText().setText("wrong12");
        activity.findViewById(R.id.btn_changephonenumber_loginpwd_next).performClick();
        TextView error = activity.findViewById(R.id.tv_changephonenumber_info_error);
        await(() -> activity.getString(R.string.PasswordError).contentEquals(error.getText()));
        password.getWrapEditText().setText("secret1");
        idle();
        activity.findViewById(R.id.btn_changephonenumber_loginpwd_next).performClick();
        await(() -> activity.findViewById(R.id.ic_changephonenumber_newphone_input) != null);

        String phone = "13900" + (System.nanoTime() % 1000000);
        ((InputCell) activity.findViewById(R.id.ic_changephonenumber_newphone_input)).getWrapEditText().setText(phone);
        idle();
        activity.findViewById(R.id.btn_changephonenumber_newphone_next).performClick();
        await(() -> activity.findViewById(R.id.et_paypassword_sms_code) != null);
        String code = new String(Files.readAllBytes(DIR.resolve("sms/86-" + phone + ".txt"))).trim();
        ((EditText) activity.findViewById(R.id.et_paypassword_sms_code)).setText(code);
        idle();
        activity.findViewById(R.id.btn_paypassword_sms_confirm).performClick();
        await(() -> phone.equals(CurrentUserManager.getInstance().getUserConfig().getPhone()));

        SGUserRpc.SearchUserResp found = SGUserRpc.SearchUserResp.parseFrom(friend().send(CmdId.SearchUserReqCmdId,
                SGUserRpc.SearchUserReq.newBuilder().setQuery(phone).setPageNo(1).build()));
        assertEquals(me, found.getUsers(0).getUid());
    }

    private void friendIsHelpedToRecoverTheirPassword(ContactPeer bob, String bobPhone) throws Exception {
        String code = SGLoginRpc.GetVerificationCodeToRecoverPasswordResp.parseFrom(bob.send(CmdId.GetVerificationCodeToRecoverPasswordReqCmdId,
                SGLoginRpc.GetVerificationCodeToRecoverPasswordReq.newBuilder().setLangCode("1").setMobile(bobPhone).build())).getVerificationCode();
        FriendConfirmActivity activity = Robolectric.buildActivity(FriendConfirmActivity.class).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.lv_choose_friendconfirm_stickyList);
        await(() -> list.getAdapter().getCount() == 1);
        list.getWrappedList().performItemClick(null, 0, bob.uid);
        idle();
        InputCell input = activity.findViewById(R.id.ic_friendconfirm_sendcode_input);
        input.getWrapEditText().setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_friendconfirm_sendcode_send).performClick();
        TextView error = activity.findViewById(R.id.tv_friendconfirm_sendcode_error);
        await(() -> activity.getString(R.string.PassCodeError).contentEquals(error.getText()));
        input.getWrapEditText().setText(code);
        idle();
        activity.findViewById(R.id.btn_friendconfirm_sendcode_send).performClick();
        await(() -> activity.findViewById(R.id.tv_friendconfirm_sendcode_result_tips) != null);
        assertTrue(((TextView) activity.findViewById(R.id.tv_friendconfirm_sendcode_result_tips)).getText().toString().contains(code));
    }

    private void historyAndAChatsCacheAreCleared(long bob) throws Exception {
        assertTrue(MessageStore.getInstance().getLastMessage(bob) != null);
        GeneralActivity common = open(5);
        common.findViewById(R.id.tv_clear_history).performClick();
        idle();
        confirmDialog();
        // The toast comes once the clear has also deleted each chat's media.
        await(() -> "已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MessageStore.getInstance().getLastMessage(bob) == null);

        File cached = new File(MediaFileManager.getInstance().getCacheFilePath(bob, 0, "photo.jpg"));
        Files.write(cached.toPath(), new byte[2048]);
        GeneralActivity activity = open(5);
        idle();
        activity.findViewById(R.id.tv_cache_setting).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.listView);
        await(() -> list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.tv_select_all).performClick();
        idle();
        activity.findViewById(R.id.tv_delete).performClick();
        await(() -> !cached.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private void blockedUserIsListedAndOpens(long bob) throws Exception {
        assertEquals(0, (int) done(UserRpc.blockContact(bob)));
        GeneralActivity activity = open(3);
        idle();
        activity.findViewById(R.id.tv_black_list).performClick();
        idle();
        StickyListHeadersListView list = activity.findViewById(R.id.lv_contact_stickyList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getWrappedList().performItemClick(null, 0, bob);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.sydetix.dao.user.UserInfoActivity", profile.getAction());
        assertEquals(bob, profile.getLongExtra("userId", 0));
    }

    private void webLoginIsShownAndEnded() throws Exception {
        Response scanned = done(LoginManager.scanWebQrcode("web-" + System.nanoTime()));
        assertEquals(0, done(LoginManager.confirmWebLogin(((SGUserRpc.ScanWebQrcodeResp) scanned.resp).getWebTokenString())).errorCode);
        WebPcDescriptActivity activity = Robolectric.buildActivity(WebPcDescriptActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.tv_web_pcdesc_state);
        await(() -> activity.getString(R.string.WebPcLoggedIn).contentEquals(state.getText()));
        activity.findViewById(R.id.btn_web_pcdesc_logout).performClick();
        await(() -> activity.findViewById(R.id.btn_web_pcdesc_scan).getVisibility() == View.VISIBLE);
        assertTrue(done(LoginManager.getWebLoginStatus()).errorCode != 0);
    }

    private void newVersionIsOffered() throws Exception {
        Files.writeString(DIR.resolve("release.properties"), "versionCode=" + (MainThread.getVersionCode() + 1)
                + "\nupdateType=3\nversionName=9.9\nurl=https://download.messenger-app.example/app.apk\nfeatures=Faster|Safer\n");
        GeneralActivity activity = open(5);
        idle();
        activity.findViewById(R.id.layout_general_upgrade).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && "-Faster\n-Safer".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText()));
        confirmDialog();
        assertEquals("https://download.messenger-app.example/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The security screen left open behind the deletion resumes with no user and shows no password set. */
    private static void securityScreenComesBackWithoutAUser(ActivityController<GeneralActivity> security) {
        security.pause().resume();
        idle();
        assertEquals(View.VISIBLE, security.get().findViewById(R.id.iv_notify).getVisibility());
    }

    private void accountIsDeletedOnlyWithItsPassword() throws Exception {
        GeneralActivity activity = open(5);
        idle();
        activity.findViewById(R.id.tv_destroy).performClick();
        idle();
        EditText password = activity.findViewById(R.id.et_cancellation_pwd);
        password.setText("wrong12");
        activity.findViewById(R.id.btn_cancellation_confirm).performClick();
        idle();
        confirmDialog();
        await(() -> activity.getString(R.string.PasswordError).equals(ShadowToast.getTextOfLatestToast()));

        password.setText("secret1");
        idle();
        activity.findViewById(R.id.btn_cancellation_confirm).performClick();
        idle();
        confirmDialog();
        await(() -> !CurrentUserManager.isLoggedIn());
        assertEquals(0, SGUserRpc.GetUserProfilesByUidsResp.parseFrom(friend().send(CmdId.GetUserProfilesByUidsReqCmdId,
                SGUserRpc.GetUserProfilesByUidsReq.newBuilder().addUids(me).build())).getUserCount());
    }
}
