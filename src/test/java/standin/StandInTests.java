package standin;

import android.os.AsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.sydetix.foundation.event.DnsResolver;

/** What each test of the app against the stand-in server does first. */
public final class StandInTests {

    private StandInTests() {
    }

    /** Starts a stand-in server on a free port, keeping its data in dir, and points the app at it. */
    public static Path start(Path dir) {
        try {
            new StandInServer().start(0, dir);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("sydetix.standin", new File(dir.toFile(), "standin.json").getAbsolutePath());
        return dir;
    }

    /** As start(dir), in a new temporary folder named by prefix. */
    public static Path start(String prefix) {
        try {
            return start(Files.createTempDirectory(prefix));
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** SGApplication is created again for each test in one process; its DNS task may run once per process. */
    public static void allowDnsTaskAgain() throws Exception {
        Field status = AsyncTask.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        status.set(DnsResolver.getInstance(), AsyncTask.Status.PENDING);
    }
}
