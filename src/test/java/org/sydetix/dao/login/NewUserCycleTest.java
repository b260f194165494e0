package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.login.LoginFlowTest.await;
import static org.sydetix.dao.login.LoginFlowTest.idle;
import static org.sydetix.dao.login.LoginFlowTest.newPhone;
import static org.sydetix.dao.login.LoginFlowTest.requestCode;
import static org.sydetix.dao.login.LoginFlowTest.started;
import static org.sydetix.dao.login.LoginFlowTest.takeCode;
import static org.sydetix.dao.login.LoginFlowTest.type;
import static org.sydetix.dao.login.LoginFlowTest.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;

import app.chat.display.MediaFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.setting.GeneralActivity;
import org.sydetix.foundation.media.picker.ImageCropActivity;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

/**
 * A new number registers with the SMS code, a camera avatar and a nickname, logs out from the settings screen, sets a
 * password by the forgotten-password SMS path, and logs in again as the remembered user with that
 * password, through the switch-account menu with phone and password, and with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewUserCycleTest {
    private static final String MAIN = "org.sydetix.base.MainActivity";

    @Test
    public void registerLogOutSetPasswordAndLogInAgain() throws Exception {
        LoginFlowTest.connect();
        String phone = newPhone();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_login_register_sms_code, requestCode(register, phone));
        register.findViewById(R.id.btn_login_register_sms_next).performClick();
        Activity info = Robolectric.buildActivity(RegisterActivity.class, started("org.sydetix.dao.login.RegisterActivity")).setup().get();
        await(() -> info.findViewById(R.id.iv_register_info_avatar).getWidth() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.iv_register_info_avatar).performClick();
        menuItem(0).performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (FileOutputStream photo = new FileOutputStream(MediaFileManager.getInstance().getImagePath(false))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Activity crop = Robolectric.buildActivity(ImageCropActivity.class, started(ImageCropActivity.class.getName())).setup().get();
        crop.findViewById(R.id.crop_image_menu_crop).performClick();
        await(() -> !TextUtils.isEmpty(CurrentUserManager.getInstance().getUser().smallAvatarUrl));
        assertTrue(Files.readString(LoginFlowTest.DIR.resolve("store.json")).contains(CurrentUserManager.getInstance().getUser().smallAvatarUrl));
        click(info, R.id.btn_register_info_next);
        assertEquals(info.getString(R.string.UserNameEmpty), text(info, R.id.tv_register_info_error));
        type(info, R.id.et_register_info_name, "Ann");
        click(info, R.id.btn_register_info_next);
        started(MAIN);
        assertTrue(Files.readString(LoginFlowTest.DIR.resolve("store.json")).contains("Ann"));

        Activity confirm = logOut();
        confirm.findViewById(R.id.tv_login_confirm_forgetPwd).performClick();
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, started("org.sydetix.dao.login.ForgetPasswordActivity")).setup().get();
        idle();
        forget.findViewById(R.id.btn_forgetpwd_phone_next).performClick();
        view(forget, "ForgetPwdChoiceFragment", R.id.tic_forgetpwd_choice_phonesms).performClick();
        EditText code = view(forget, "FindPasswordFragment", R.id.et_phone_sms_code);
        code.setText(takeCode("86", phone));
        idle();
        forget.findViewById(R.id.btn_phone_sms_confirm).performClick();
        TextView error = view(forget, "ForgetPwdResetPwdFragment", R.id.tv_forgetpwd_resetpwd_error);
        newPassword(forget, "123");
        assertEquals(forget.getString(R.string.PasswordLengthError), error.getText().toString());
        newPassword(forget, "secret1");
        await(() -> forget.getString(R.string.setPasswordSuccess).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(((EditText) confirm.findViewById(R.id.et_login_confirm_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(confirm, R.id.et_login_confirm_pwd, "wrong12");
        click(confirm, R.id.btn_login_confirm_next);
        await(() -> confirm.getString(R.string.LoginError).equals(text(confirm, R.id.tv_login_confirm_error)));
        type(confirm, R.id.et_login_confirm_pwd, "secret1");
        click(confirm, R.id.btn_login_confirm_next);
        started(MAIN);
        assertTrue(LoginSession.isLoggedIn());

        Activity switcher = logOut();
        switcher.findViewById(R.id.tv_login_confirm_more).performClick();
        menuItem(0).performClick();
        view(switcher, "LoginByPasswordFragment", R.id.et_login_password_phone);
        type(switcher, R.id.et_login_password_phone, phone);
        type(switcher, R.id.et_login_password_code, "secret1");
        assertTrue(((EditText) switcher.findViewById(R.id.et_login_password_code)).getTransformationMethod() instanceof PasswordTransformationMethod);
        view(switcher, "LoginByPasswordFragment", R.id.btn_login_password_next).performClick();
        started(MAIN);
        assertTrue(LoginSession.isLoggedIn());

        Activity again = logOut();
        again.findViewById(R.id.tv_login_confirm_loginsms).performClick();
        view(again, "LoginConfirmByCodeFragment", R.id.tv_login_confirm_code_getcode).performClick();
        EditText sms = view(again, "LoginConfirmByCodeFragment", R.id.et_login_confirm_code_code);
        sms.setText(takeCode("86", phone));
        idle();
        SystemClock.sleep(600);
        view(again, "LoginConfirmByCodeFragment", R.id.btn_login_confirm_next).performClick();
        started(MAIN);
        assertTrue(LoginSession.isLoggedIn());
    }

    /** Logs out from the general settings screen and opens the re-login screen the app goes to. */
    private static Activity logOut() throws Exception {
        Intent general = new Intent(RuntimeEnvironment.getApplication(), GeneralActivity.class).putExtra("GeneralActivity", 5);
        Activity settings = Robolectric.buildActivity(GeneralActivity.class, general).setup().get();
        idle();
        click(settings, R.id.tv_general_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent login = started("org.sydetix.dao.login.LoginActivity");
        assertTrue(login.getBooleanExtra("result", false));
        assertFalse(LoginSession.isLoggedIn());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** The item at the index in the list dialog on top. */
    private static View menuItem(int index) {
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) menu.getChildAt(0)).getChildAt(index * 2);
    }

    private static void newPassword(Activity activity, String password) {
        ((InputCell) activity.findViewById(R.id.ic_forgetpwd_resetpwd_newpwd)).getWrapEditText().setText(password);
        ((InputCell) activity.findViewById(R.id.ic_forgetpwd_resetpwd_confirmpwd)).getWrapEditText().setText(password);
        activity.findViewById(R.id.btn_forgetpwd_resetpwd_next).performClick();
        idle();
    }

    /** Clicks after the app's fast-click guard has passed. */
    private static void click(Activity activity, int id) {
        SystemClock.sleep(600);
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
