package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.sydetix.dao.login.LoginFlowTest.await;
import static org.sydetix.dao.login.LoginFlowTest.idle;
import static org.sydetix.dao.login.LoginFlowTest.newPhone;
import static org.sydetix.dao.login.LoginFlowTest.requestCode;
import static org.sydetix.dao.login.LoginFlowTest.type;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.lite.R;

/** SMS login screen's own messages for wrong input, against the stand-in server that LoginFlowTest starts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginBySmsTest {

    @Before
    public void setUp() throws Exception {
        LoginFlowTest.connect();
    }

    @Test
    public void wrongCodeAndEmptyPhoneGetTheAppsAnswers() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_password_loginsms).performClick();
        idle();
        View next = activity.findViewById(R.id.btn_login_register_sms_next);
        type(activity, R.id.et_login_register_sms_code, "1");
        assertFalse(next.isEnabled());

        String code = requestCode(activity, newPhone());
        type(activity, R.id.et_login_register_sms_code, code.equals("000000") ? "111111" : "000000");
        assertTrue(next.isEnabled());
        next.performClick();

        TextView error = activity.findViewById(R.id.tv_login_register_sms_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.PassCodeError), error.getText().toString());
    }
}
