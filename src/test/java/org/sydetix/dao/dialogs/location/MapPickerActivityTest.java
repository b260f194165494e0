package org.sydetix.dao.dialogs.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.lite.R;

import java.util.ArrayList;
import standin.StandInTests;

/**
 * With the position a run sets, the picker lists the current location first and sending
 * it closes the screen (MessageSender then sends the location message); without the location
 * permission the screen shows the app's own message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MapPickerActivityTest {

    /** The app starts once per test here: its one-shot address lookup is made runnable again. */
    @Before
    public void resetAddressLookup() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

    @Test
    public void currentPositionIsPickedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapPickerActivity.class).putExtra("dialogId", 42L);
        MapPickerActivity activity = Robolectric.buildActivity(MapPickerActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < 750 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getCount() > 0);

        shadowOf(activity).clickMenuItem(R.id.menu_send);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionShowsTheAppsOwnMessage() {
        MapPickerActivity activity = Robolectric.buildActivity(MapPickerActivity.class,
                new Intent().putExtra("dialogId", 42L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = activity.getString(R.string.request_per_msg);
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }
}
