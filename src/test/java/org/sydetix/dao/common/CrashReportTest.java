package org.sydetix.dao.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import app.net.endpoint.NettyEndpoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.event.FileUtils;

import standin.StandInTests;

/**
 * An uncaught exception is written to the crash log file; the next start queues it for upload,
 * and it reaches the server once the user has logged in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashReportTest {
    static final Path DIR;

    static {
        DIR = StandInTests.start("standin-crash");
    }

    @Test
    public void uncaughtExceptionIsRecordedAndUploadedOnTheNextStart() throws Exception {
        StandInTests.allowDnsTaskAgain();
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 150 && !NettyEndpoint.getInstance().isConnected(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File log = CrashLogManager.getInstance().getLogFileFor(0);
        String text = FileUtils.readFile(log.getAbsolutePath());
        assertTrue(text, text.startsWith("#################################"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getBoolean("hadCrash", false));

        CrashHandler.getInstance().init(app);
        String phone = "13911" + (System.nanoTime() % 1000000);
        LoginManager.sendSmsCode(phone, "86").blockingFirst();
        String code = Files.readString(DIR.resolve("sms/86-" + phone + ".txt")).trim();
        AtomicReference<String> login = new AtomicReference<>();
        LoginManager.loginBySmsCode(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "86", code).subscribe(login::set);
        for (int i = 0; i < 150 && login.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoginManager.saveUserSession(CurrentUserManager.getInstance().getUser());
        Path uploads = DIR.resolve("applog");
        for (int i = 0; i < 150 && !(Files.isDirectory(uploads) && uploaded(uploads).contains("IllegalStateException: boom")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String sent = uploaded(uploads);
        assertTrue(sent, sent.contains("IllegalStateException: boom") && sent.contains("code: \"[Android]\""));
        assertFalse(log.exists());
    }

    private static String uploaded(Path dir) throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            StringBuilder all = new StringBuilder();
            for (Path file : (Iterable<Path>) files::iterator) {
                all.append(Files.readString(file));
            }
            return all.toString();
        }
    }
}
