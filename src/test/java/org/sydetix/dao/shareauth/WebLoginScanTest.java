package org.sydetix.dao.shareauth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.shareauth.StandInSession.await;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.dao.common.ScanCodeActivity;
import org.sydetix.dao.login.WebLoginActivity;
import org.sydetix.lite.R;

/** A web-login QR code from the camera leads to the confirm screen, and confirming logs the web session in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebLoginScanTest {
    private static final StandInSession SESSION = new StandInSession();

    @Test
    public void scannedWebCodeIsConfirmedOnTheServer() throws Exception {
        SESSION.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scan.handleDecode(new Result("http://standin/w/web-" + System.nanoTime(), null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1f);
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(scan).getNextStartedActivity();
            if (i != null && "org.sydetix.dao.login.WebLoginActivity".equals(i.getAction())) {
                next.set(i);
            }
            return next.get() != null;
        });

        WebLoginActivity confirm = Robolectric.buildActivity(WebLoginActivity.class, next.get()).setup().get();
        confirm.findViewById(R.id.btn_web_login_confirm).performClick();
        await(confirm::isFinishing);
        assertTrue(SESSION.store().matches("(?s).*\"webLoggedIn\": true.*"));
    }
}
