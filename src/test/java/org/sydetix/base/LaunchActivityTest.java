package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;

import standin.StandInTests;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchActivityTest {

    static {
        StandInTests.start("standin");
    }

    /** SGApplication is created again for each test in one process; its DNS task may run once per process. */
    @Before
    public void allowDnsTaskAgain() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

    @Test
    public void firstStartShowsPrivacyDialog() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.PrivacyDialogTitle), text(dialog, R.id.tv_title));
        assertEquals(context.getString(R.string.PrivacyDialogAgree), text(dialog, R.id.btn_confirm));
        assertEquals(context.getString(R.string.PrivacyDialogDisagree), text(dialog, R.id.btn_cancel));
        assertTrue(text(dialog, R.id.tv_message).contains("《"));
    }

    @Test
    public void agreeingKeepsConsentAndOpensLoginForNewUser() throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(SharedPrefs.getBoolean(activity, "privacyDialog", false));
        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("org.sydetix.dao.login.LoginActivity", next.getAction());
        assertFalse(next.getBooleanExtra("result", true));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
