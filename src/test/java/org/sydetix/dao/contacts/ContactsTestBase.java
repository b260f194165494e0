package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.endpoint.NettyEndpoint;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.event.DnsResolver;

import standin.ContactPeer;
import standin.StandInServer;

/** Shared setup of the contact and group tests: the stand-in server, the app logged in as "Me", and a peer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ContactsTestBase {
    protected static final Path DIR;
    protected static String myPhone;
    protected static long myUid;

    static {
        try {
            DIR = Files.createTempDirectory("standin-contacts");
            new StandInServer().start(0, DIR);
            System.setProperty("sydetix.standin", new File(DIR.toFile(), "standin.json").getAbsolutePath());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void logIn() throws Exception {
        Field status = AsyncTask.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        status.set(DnsResolver.getInstance(), AsyncTask.Status.PENDING);
        RuntimeEnvironment.getApplication();
        await(() -> NettyEndpoint.getInstance().isConnected());
        if (myPhone != null) {
            return;
        }
        myPhone = newPhone();
        myUid = new ContactPeer(DIR, myPhone, "Me").uid;
        assertEquals(0, LoginManager.sendSmsCode(myPhone, "1").blockingFirst().errorCode);
        String code = Files.readString(DIR.resolve("sms/1-" + myPhone + ".txt")).trim();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode(activity, myPhone, "1", code).subscribe(result::set);
        await(() -> result.get() != null);
        assertEquals("", result.get());
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
