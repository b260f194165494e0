package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.sydetix.dao.login.LoginFlowTest.await;
import static org.sydetix.dao.login.LoginFlowTest.idle;
import static org.sydetix.dao.login.LoginFlowTest.newPhone;
import static org.sydetix.dao.login.LoginFlowTest.started;
import static org.sydetix.dao.login.LoginFlowTest.takeCode;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.LockScreenBySafePsdActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.lite.R;

import standin.ContactPeer;

/** With a safe PIN set, the app coming back to the foreground asks for it: the right PIN typed on its keypad unlocks, five wrong ones log out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LockScreenTest {

    @Test
    public void safePinUnlocksOnReturnToForeground() throws Exception {
        LoginFlowTest.connect();
        String phone = newPhone();
        new ContactPeer(LoginFlowTest.DIR, phone, "Pat");
        takeCode("1", phone);
        LoginManager.sendSmsCode(phone, "1").blockingFirst();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginManager.loginBySmsCode(login.get(), phone, "1", takeCode("1", phone)).subscribe();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started("org.sydetix.base.MainActivity")).setup();
        login.pause().stop().destroy();
        CurrentUserManager.getInstance().setSafePassword("1357");

        ActivityController<LockScreenBySafePsdActivity> lock = backToForeground(main);
        EditText pin = lock.get().findViewById(R.id.edit_safe_psd);
        pin.setText("2468");
        idle();
        assertEquals(lock.get().getString(R.string.safe_psd_error, "1"), ((TextView) lock.get().findViewById(R.id.tv_error)).getText().toString());
        RecyclerView keys = lock.get().findViewById(R.id.gv_keyboard);
        assertEquals(lock.get().getWindow().getDecorView().getWidth(), keys.getWidth());
        for (int key : new int[] {0, 2, 4, 6}) {
            keys.getChildAt(key).performClick();
        }
        idle();
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();

        EditText again = backToForeground(main).get().findViewById(R.id.edit_safe_psd);
        for (int i = 0; i < 5; i++) {
            again.setText("2468");
            idle();
        }
        Intent loggedOut = started("org.sydetix.dao.login.LoginActivity");
        assertEquals(5, loggedOut.getBundleExtra("extra").getByte("type"));
        assertFalse(LoginSession.isLoggedIn());
    }

    private static ActivityController<LockScreenBySafePsdActivity> backToForeground(ActivityController<MainActivity> main) throws Exception {
        main.pause().stop();
        main.restart().resume();
        return Robolectric.buildActivity(LockScreenBySafePsdActivity.class, started("org.sydetix.base.core.LockScreenBySafePsdActivity")).setup();
    }
}
