package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;
import org.telegram.ui.Components.ScaleSeekBar;
import org.telegram.ui.Components.Switch;

/**
 * Safe PIN, chat background, text size, language and recovering the password while signed
 * in, which logs out); then a login with the new password shows again a switch kept by the stand-in.
 */
public class SettingSecurityJobsTest extends SettingTestBase {

    @Test
    public void securityJobsRunOnTheirScreens() throws Exception {
        safePinIsSetOnlyWhenBothEntriesMatchAndIsCleared();
        chatBackgroundAndTextSizeAreKept();
        boolean sound = CurrentUserManager.getInstance().getUserConfig().noticeSound;
        GeneralActivity notifications = open(2);
        notifications.findViewById(R.id.lv_sound).performClick();
        await(() -> ((Switch) notifications.findViewById(R.id.switch_sound)).isChecked() != sound);
        CurrentUserManager.getInstance().setNoticeSettings(true, sound, true);
        String phone = CurrentUserManager.getInstance().getUserConfig().getPhone();
        passwordIsResetWithAnSmsCodeAndLogsOut(phone);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginByPassword(login, phone, "86", "newpass1").subscribe(result::set);
        await(() -> CurrentUserManager.isLoggedIn() && CurrentUserManager.getInstance().getUserConfig().noticeSound != sound);
        assertEquals(!sound, ((Switch) open(2).findViewById(R.id.switch_sound)).isChecked());
        languageIsKeptAndShownAgain();
    }

    private void languageIsKeptAndShownAgain() {
        GeneralActivity activity = open(5);
        idle();
        activity.findViewById(R.id.tv_lan_setting).performClick();
        idle();
        activity.findViewById(R.id.select_rcn).performClick();
        BaseFragment screen = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("LanguageSetFragment");
        screen.mHeaderView.getMenu().performIdentifierAction(R.id.toolbar_right_icon, 0);
        idle();
        assertEquals("org.sydetix.base.MainActivity", shadowOf(activity).getNextStartedActivity().getAction());
        GeneralActivity again = open(5);
        idle();
        again.findViewById(R.id.tv_lan_setting).performClick();
        idle();
        assertTrue(((RadioButton) again.findViewById(R.id.select_rcn)).isChecked());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void safePinIsSetOnlyWhenBothEntriesMatchAndIsCleared() throws Exception {
        SafePasswordActivity activity = Robolectric.buildActivity(SafePasswordActivity.class).setup().get();
        idle();
        Switch pin = activity.findViewById(R.id.switch_safe_psd);
        assertFalse(pin.isChecked());
        activity.findViewById(R.id.lv_safe_psd).performClick();
        idle();
        EditText first = activity.findViewById(R.id.et_psd_one);
        EditText second = activity.findViewById(R.id.et_psd_two);
        first.setText("123456");
        second.setText("123457");
        assertEquals(activity.getString(R.string.PasswordDifferenceReInput), ((TextView) activity.findViewById(R.id.tv_psd_error)).getText().toString());
        assertEquals("", CurrentUserManager.getInstance().getUserConfig().getSafePassword() == null ? "" : CurrentUserManager.getInstance().getUserConfig().getSafePassword());
        first.setText("123456");
        second.setText("123456");
        idle();
        assertEquals("123456", CurrentUserManager.getInstance().getUserConfig().getSafePassword());
        assertTrue(pin.isChecked());

        activity.findViewById(R.id.lv_safe_psd).performClick();
        idle();
        assertFalse(pin.isChecked());
        assertEquals("", CurrentUserManager.getInstance().getUserConfig().getSafePassword());
    }

    private void chatBackgroundAndTextSizeAreKept() throws Exception {
        GeneralActivity activity = open(5);
        idle();
        activity.findViewById(R.id.tv_bg_setting).performClick();
        idle();
        RecyclerView backgrounds = activity.findViewById(R.id.bg_list);
        backgrounds.measure(0, 0);
        backgrounds.layout(0, 0, 1080, 1920);
        backgrounds.getChildAt(2).findViewById(R.id.img_bg_view).performClick();
        idle();
        activity.findViewById(R.id.btn_set).performClick();
        idle();
        assertEquals("local_background_two", CurrentUserManager.getInstance().getUserConfig().background);

        GeneralActivity again = open(5);
        idle();
        again.findViewById(R.id.tv_font_setting).performClick();
        idle();
        int level = CurrentUserManager.getInstance().getUserConfig().textSize == 4 ? 1 : 4;
        ((ScaleSeekBar) again.findViewById(R.id.tSize_seekBar)).setTextSize(level);
        BaseFragment screen = (BaseFragment) again.getSupportFragmentManager().findFragmentByTag("TextSizeFragment");
        screen.mHeaderView.getMenu().performIdentifierAction(R.id.toolbar_right_icon, 0);
        idle();
        assertEquals(level, CurrentUserManager.getInstance().getUserConfig().textSize);
        assertEquals("org.sydetix.base.MainActivity", shadowOf(again).getNextStartedActivity().getAction());
    }

    private void passwordIsResetWithAnSmsCodeAndLogsOut(String phone) throws Exception {
        SetPassWordActivity setter = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        ((EditText) setter.findViewById(R.id.et_modify_password_newpwd)).setText("secret1");
        ((EditText) setter.findViewById(R.id.et_modify_password_newpwd2)).setText("secret1");
        setter.findViewById(R.id.btn_modify_password_confirm).performClick();
        await(() -> CurrentUserManager.getInstance().getUserConfig().loginPwd);

        GeneralActivity activity = open(4);
        idle();
        Path sms = DIR.resolve("sms/86-" + phone + ".txt");
        Files.delete(sms);
        activity.findViewById(R.id.tv_forget_pwd).performClick();
        idle();
        activity.findViewById(R.id.tic_forgetpwd_choice_phonesms).performClick();
        await(() -> Files.exists(sms));
        String code = Files.readString(sms).trim();
        EditText input = activity.findViewById(R.id.et_phone_sms_code);
        input.setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_phone_sms_confirm).performClick();
        TextView error = activity.findViewById(R.id.tv_phone_sms_error);
        await(() -> activity.getString(R.string.PassCodeError).contentEquals(error.getText()));
        input.setText(code);
        idle();
        activity.findViewById(R.id.btn_phone_sms_confirm).performClick();
        await(() -> activity.findViewById(R.id.ic_forgetpwd_resetpwd_newpwd) != null);
        ((InputCell) activity.findViewById(R.id.ic_forgetpwd_resetpwd_newpwd)).getWrapEditText().setText("newpass1");
        ((InputCell) activity.findViewById(R.id.ic_forgetpwd_resetpwd_confirmpwd)).getWrapEditText().setText("newpass1");
        activity.findViewById(R.id.btn_forgetpwd_resetpwd_next).performClick();
        await(() -> !CurrentUserManager.isLoggedIn());
    }
}
