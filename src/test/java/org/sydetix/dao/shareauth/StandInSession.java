package org.sydetix.dao.shareauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.endpoint.NettyEndpoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;

import standin.StandInTests;

/** Test helper: a stand-in server for the test class, and a new user logged in through the app's SMS login. */
public final class StandInSession {
    public final Path dir;

    public StandInSession() {
        try {
            dir = Files.createTempDirectory("standin");
            StandInTests.start(dir);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public void login() throws Exception {
        StandInTests.allowDnsTaskAgain();
        RuntimeEnvironment.getApplication();
        await(() -> NettyEndpoint.getInstance().isConnected());
        String phone = "13900" + (System.nanoTime() % 1000000);
        assertEquals(0, LoginManager.sendSmsCode(phone, "86").blockingFirst().errorCode);
        String code = new String(Files.readAllBytes(dir.resolve("sms/86-" + phone + ".txt"))).trim();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode(activity, phone, "86", code).subscribe(result::set);
        await(() -> result.get() != null);
        LoginManager.saveUserSession(CurrentUserManager.getInstance().getUser());
    }

    /** The stand-in's saved state, as text. */
    public String store() {
        try {
            return new String(Files.readAllBytes(dir.resolve("store.json")));
        } catch (Exception e) {
            return "";
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
