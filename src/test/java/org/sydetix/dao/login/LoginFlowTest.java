package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonParser;

import io.netty.channel.nio.NioEventLoopGroup;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.endpoint.HandshakeLayer;
import app.net.endpoint.NettyEndpoint;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.lite.R;

import standin.StandInClient;
import standin.StandInTests;

/** Register and forced logout screens of the app against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginFlowTest {
    static final Path DIR;
    private static boolean earlierTest;

    static {
        DIR = StandInTests.start("standin");
    }

    @Before
    public void setUp() throws Exception {
        connect();
        if (earlierTest) {
            // The socket outlives the earlier test's application; this one's send queue hears of a connection
            // only when one is made, so the test makes one and waits for its handshake.
            String key = HandshakeLayer.getInstance().getAuthKey();
            DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 0, true, TaskId.Socket, "next test");
            await(() -> !key.equals(HandshakeLayer.getInstance().getAuthKey()) && NettyEndpoint.getInstance().isConnected()
                    && !HandshakeLayer.getInstance().needsHandshake());
        }
        earlierTest = true;
    }

    static void connect() throws Exception {
        StandInTests.allowDnsTaskAgain();
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS");
        await(() -> NettyEndpoint.getInstance().isConnected() && !HandshakeLayer.getInstance().needsHandshake());
    }

    @Test
    public void b_newNumberRegistersWithTheSmsCode() throws Exception {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = newPhone();
        String code = requestCode(activity, phone);

        type(activity, R.id.et_login_register_sms_code, code);
        activity.findViewById(R.id.btn_login_register_sms_next).performClick();

        Intent next = awaitStarted(activity);
        assertEquals("org.sydetix.dao.login.RegisterActivity", next.getAction());
        assertEquals("RegisterInfoFragment", next.getStringExtra("result"));
    }

    @Test
    public void a_loginOnAnotherDeviceReturnsTheAppToLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = newPhone();
        assertEquals(0, LoginManager.sendSmsCode(phone, "1").blockingFirst().errorCode);
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode((org.sydetix.base.core.BaseActivity) activity, phone, "1", smsCode("1", phone)).subscribe(result::set);
        await(() -> result.get() != null);
        HandshakeLayer.getInstance().sendPing();
        await(() -> !HandshakeLayer.getInstance().isPingPending());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        StandInClient other = new StandInClient(new NioEventLoopGroup(1),
                JsonParser.parseString(Files.readString(DIR.resolve("standin.json"))).getAsJsonObject());
        other.login(DIR, phone);

        AtomicReference<Intent> login = new AtomicReference<>();
        await(() -> {
            login.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return login.get() != null;
        });
        assertEquals("org.sydetix.dao.login.LoginActivity", login.get().getAction());
        assertTrue(login.get().getBooleanExtra("result", false));
        assertEquals(2, login.get().getBundleExtra("extra").getByte("type"));
    }

    static String newPhone() {
        return "1380" + (System.nanoTime() % 10000000);
    }

    static String requestCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_login_register_sms_phone, phone);
        activity.findViewById(R.id.tv_login_register_sms_getcode).performClick();
        idle();
        return smsCode("86", phone);
    }

    static String smsCode(String langCode, String phone) throws Exception {
        Path file = DIR.resolve("sms/" + langCode + "-" + phone + ".txt");
        await(() -> Files.exists(file));
        return Files.readString(file).trim();
    }

    /** Reads the code the stand-in sent to the number and removes it, so the next request waits for a new one. */
    static String takeCode(String langCode, String phone) throws Exception {
        String code = smsCode(langCode, phone);
        Files.delete(DIR.resolve("sms/" + langCode + "-" + phone + ".txt"));
        return code;
    }

    /** The next activity any screen or the application started with the action or class name, skipping others. */
    static Intent started(String action) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            boolean named = intent != null && (action.equals(intent.getAction()) || intent.getComponent() != null && action.equals(intent.getComponent().getClassName()));
            next.set(named ? intent : next.get());
            return next.get() != null;
        });
        return next.get();
    }

    /** The view of a fragment that the activity added under its class name. */
    static <T extends android.view.View> T view(Activity activity, String fragment, int id) throws InterruptedException {
        org.sydetix.base.core.BaseActivity base = (org.sydetix.base.core.BaseActivity) activity;
        await(() -> base.findFragment(fragment) != null && base.findFragment(fragment).getView() != null);
        return base.findFragment(fragment).getView().findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    static Intent awaitStarted(Activity activity) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 150 && !met; i++) {
            Thread.sleep(100);
            idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
