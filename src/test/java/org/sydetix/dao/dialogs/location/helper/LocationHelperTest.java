package org.sydetix.dao.dialogs.location.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.dao.dialogs.location.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's location helper (SGApplication creates it at start) hands the device's fix
 * to the screens' listeners in BD-09 with an address, or a failed location without permission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {

    private final List<BDLocation> received = new ArrayList<>();

    private LocationHelper startHelper() {
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
        helper.addLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                received.add(location);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        helper.setLocationOption(helper.createDefaultOption());
        helper.start();
        return helper;
    }

    static void awaitMain(List<?> list) throws InterruptedException {
        for (int i = 0; i < 750 && list.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deviceFixReachesListenerInBd09WithAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationHelper helper = startHelper();
        awaitMain(received);
        helper.stop();

        assertEquals(1, received.size());
        BDLocation location = received.get(0);
        assertFalse(location.getAddrStr().isEmpty());
        assertTrue(Math.abs(location.getLatitude() - 52.52) > 1e-4);
        double[] back = CoordinateConverter.bd09ToGcj02(location.getLatitude(), location.getLongitude());
        assertEquals(52.52, back[0], 1e-5);
        assertEquals(13.405, back[1], 1e-5);
    }

    @Test
    public void withoutPermissionListenerGetsLocationWithoutAddress() throws Exception {
        startHelper().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertNull(received.get(0).getAddrStr());
        assertEquals(BDLocation.TypeServerError, received.get(0).getLocType());
    }
}
