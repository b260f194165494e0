package org.sydetix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.endpoint.HandshakeLayer;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;

import standin.StandInTests;

/** The app's own start and login path against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StandInLoginTest {
    private static final Path DIR;

    static {
        DIR = StandInTests.start("standin");
    }

    @Test
    public void newNumberGetsCodeLogsInAndStaysConnected() throws Exception {
        StandInTests.allowDnsTaskAgain();
        RuntimeEnvironment.getApplication();
        await(() -> NettyEndpoint.getInstance().isConnected());

        String phone = "13800" + (System.nanoTime() % 1000000);
        Response sent = LoginManager.sendSmsCode(phone, "86").blockingFirst();
        assertEquals(0, sent.errorCode);
        String code = new String(Files.readAllBytes(DIR.resolve("sms/86-" + phone + ".txt"))).trim();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode(activity, phone, "86", code).subscribe(result::set);
        await(() -> result.get() != null);
        assertEquals("", result.get());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("org.sydetix.dao.login.RegisterActivity", next.getAction());

        HandshakeLayer.getInstance().sendPing();
        await(() -> !HandshakeLayer.getInstance().isPingPending());
        assertTrue(NettyEndpoint.getInstance().isConnected());
        assertFalse(HandshakeLayer.getInstance().needsHandshake());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
