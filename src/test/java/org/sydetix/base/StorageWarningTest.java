package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;

/** With storage nearly full the main screen warns once a day and offers the storage settings. */
public class StorageWarningTest extends MainScreenTestBase {

    @Override
    void beforeMain() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1, 1);
    }

    @Test
    public void lowStorageWarnsOnceADay() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.storageEmpty), ((TextView) warning.findViewById(R.id.tv_message)).getText().toString());
        warning.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(warning, ShadowDialog.getLatestDialog());

        SharedPrefs.putLong(main, "checkStorageCapacity", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        await(() -> ShadowDialog.getLatestDialog() != warning);
    }
}
