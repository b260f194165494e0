package org.sydetix.dao.dialogs.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.lite.R;
import standin.StandInTests;

/**
 * A received location (as LocationCell starts the map screen) opens with its marker at
 * that point.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaiduMapActivityTest {

    /** The app starts once per test here: its one-shot address lookup is made runnable again. */
    @Before
    public void resetAddressLookup() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

    @Test
    public void receivedLocationOpensWithItsMarker() {
        double[] bd = CoordinateConverter.gcj02ToBd09(52.52, 13.405);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class)
                .putExtra("latitude", bd[0]).putExtra("longitude", bd[1])
                .putExtra("title", "Office").putExtra("address", "Street 1");
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BaiduMap map = ((MapView) activity.findViewById(R.id.bmap_View)).getMap();
        assertEquals(1, map.getMarkers().size());
        LatLng marker = map.getMarkers().get(0).getPosition();
        assertEquals(bd[0], marker.latitude, 1e-9);
        assertEquals(bd[1], marker.longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0f);
    }
}
