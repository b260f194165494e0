package org.sydetix.dao.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.channel.nio.NioEventLoopGroup;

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
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;

import standin.StandInClient;
import standin.StandInTests;

/** Settings tests: the app logged in on the stand-in server, StandInClient as a friend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class SettingTestBase {
    static final Path DIR;

    static {
        DIR = StandInTests.start("standin-setting");
    }

    static long me;

    /** Lets the app's one-shot DNS task run again in the next test's application. */
    static void allowAppStart() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

    @Before
    public void logIn() throws Exception {
        allowAppStart();
        RuntimeEnvironment.getApplication();
        if (me != 0) {
            return;
        }
        await(() -> NettyEndpoint.getInstance().isConnected());
        String phone = "13700" + (System.nanoTime() % 1000000);
        LoginManager.sendSmsCode(phone, "86").blockingFirst();
        String code = new String(Files.readAllBytes(DIR.resolve("sms/86-" + phone + ".txt"))).trim();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode(activity, phone, "86", code).subscribe(result::set);
        await(() -> result.get() != null);
        LoginManager.saveUserSession(CurrentUserManager.getInstance().getUser());
        me = CurrentUserManager.getInstance().getUin();
    }

    StandInClient friend() throws Exception {
        StandInClient friend = new StandInClient(new NioEventLoopGroup(1), new Gson().fromJson(Files.readString(DIR.resolve("standin.json")), JsonObject.class));
        friend.login(DIR, "15" + (System.nanoTime() % 100000000));
        return friend;
    }

    static GeneralActivity open(int section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralActivity.class).putExtra("GeneralActivity", section);
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
