package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.endpoint.NettyEndpoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.lite.R;

import standin.StandInTests;

/** Main screen tests: the app logged in on the stand-in as a user with two friends and two dialogs. One login per JVM works, so one test per class. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class MainScreenTestBase {
    protected static final Path DIR;
    static final String ME = "13900000001";

    static {
        try {
            DIR = Files.createTempDirectory("standin");
            Files.writeString(DIR.resolve("store.json"), "{nextUid:100004,accounts:{"
                    + "'86-" + ME + "':{uid:100001,langCode:'86',phone:'" + ME + "',nickName:'Me',contacts:{100002:'',100003:''},dialogs:{100002:{},100003:{}},favorites:{1:1,2:2}},"
                    + "'86-13900000002':{uid:100002,langCode:'86',phone:'13900000002',nickName:'Alice',contacts:{100001:''}},"
                    + "'86-13900000003':{uid:100003,langCode:'86',phone:'13900000003',nickName:'Bob',contacts:{100001:''}}}}");
            StandInTests.start(DIR);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected MainActivity main;

    /** Settings put before the main screen opens. */
    void beforeMain() {
    }

    @Before
    public void logIn() throws Exception {
        StandInTests.allowDnsTaskAgain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        await(() -> NettyEndpoint.getInstance().isConnected());
        assertEquals(0, LoginManager.sendSmsCode(ME, "86").blockingFirst().errorCode);
        String code = new String(Files.readAllBytes(DIR.resolve("sms/86-" + ME + ".txt"))).trim();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode(login, ME, "86", code).subscribe(result::set);
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> next.get() != null || next.compareAndSet(null, shadowOf(login).getNextStartedActivity()) && next.get() != null);
        assertEquals("org.sydetix.base.MainActivity", next.get().getAction());
        beforeMain();
        main = Robolectric.buildActivity(MainActivity.class, next.get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the first row, clicks the menu entry at index item (pin, mute, delete) and returns the row's dialog id. */
    long pick(RecyclerView list, int item) {
        long id = org.sydetix.account.DialogCenter.getInstance().getDialogs().get(0).dialogId;
        list.getChildAt(0).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) items.getChildAt(0)).getChildAt(item * 2 - 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    RecyclerView chatList() {
        RecyclerView list = main.findViewById(R.id.dialogs_list_view);
        assertNotNull(list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The favourites list of the market tab (its first page). */
    RecyclerView favourites() {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof org.sydetix.base.fragment.MarketFragment) {
                androidx.fragment.app.Fragment list = f.getChildFragmentManager().findFragmentByTag("f0");
                return list == null || list.getView() == null ? null : list.getView().findViewById(R.id.marketRecyclerView);
            }
        }
        return null;
    }

    static JsonObject store() {
        try {
            return JsonParser.parseString(Files.readString(DIR.resolve("store.json"))).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JsonObject dialog(long id) {
        JsonObject d = store().getAsJsonObject("accounts").getAsJsonObject("86-" + ME).getAsJsonObject("dialogs").getAsJsonObject(String.valueOf(id));
        return d == null ? new JsonObject() : d;
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !test(condition); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean test(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
