package org.sydetix.dao.shareauth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.shareauth.StandInSession.await;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.dao.common.ScanCodeActivity;

/** A picked image with a web-login QR code leads to the confirm screen, as from the camera. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanCodeImageWebLoginTest {
    private static final StandInSession SESSION = new StandInSession();

    @Test
    public void pickedImageWithWebLoginCodeOpensConfirmScreen() throws Exception {
        SESSION.login();
        ScanCodeActivity activity = ScanCodeImageTest.scan(ScanCodeImageTest.qr("http://standin/w/web-" + System.nanoTime()));
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && "org.sydetix.dao.login.WebLoginActivity".equals(i.getAction())) {
                next.set(i);
            }
            return next.get() != null;
        });
        assertTrue(activity.isFinishing());
    }
}
