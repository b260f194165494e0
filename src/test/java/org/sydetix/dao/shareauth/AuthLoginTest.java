package org.sydetix.dao.shareauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.shareauth.StandInSession.await;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.lite.R;

/** Another app's SDK auth request shows that app, and approving it returns an auth code to the caller. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AuthLoginTest {
    private static final StandInSession SESSION = new StandInSession();

    @Test
    public void approvedRequestReturnsACode() throws Exception {
        SESSION.login();
        Intent request = new Intent(Intent.ACTION_SEND).putExtra("action_auth_third", "third_login")
                .putExtra("appId", "demo-app").putExtra("third_packageName", "com.example.caller")
                .putExtra("sgapi_sendauth_req_state", "s1");
        AuthLoginActivity activity = Robolectric.buildActivity(AuthLoginActivity.class, request).setup().get();
        TextView appName = activity.findViewById(R.id.tv_authlogin_appname);
        await(() -> appName.getText().length() > 0);
        assertEquals("Demo App", appName.getText().toString());

        activity.findViewById(R.id.tv_authlogin_login).performClick();
        AtomicReference<Intent> reply = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && "com.example.caller".equals(i.getComponent().getPackageName())) {
                reply.set(i);
            }
            return reply.get() != null;
        });
        assertEquals(0, reply.get().getIntExtra("sgapi_baseresp_errcode", -1));
        assertEquals("s1", reply.get().getStringExtra("sgapi_sendauth_resp_state"));
        assertFalse(reply.get().getStringExtra("sgapi_sendauth_resp_token").isEmpty());
    }
}
