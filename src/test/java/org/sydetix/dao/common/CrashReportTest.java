package org.sydetix.dao.common;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.FileUtils;

/**
 * Job R1: an uncaught exception is written to the crash log file that is uploaded later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionIsRecordedInTheCrashLog() {
        Application app = RuntimeEnvironment.getApplication();
        SGApplication.appContext = app;
        CrashHandler.getInstance().init(app);

        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File log = CrashLogManager.getInstance().getLogFileFor(0);
        String text = FileUtils.readFile(log.getAbsolutePath());
        assertTrue(text, text.startsWith("#################################"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getBoolean("hadCrash", false));
    }
}
