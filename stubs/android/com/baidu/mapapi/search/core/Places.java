/*
 * Part of the stand-in for the Baidu Map SDK's search (not served by a registry): runs a lookup in
 * Android's Geocoder off the main thread and hands the places, in BD-09, to the main thread. Like
 * the location stand-in, it takes the Geocoder's coordinates as GCJ-02.
 */
package com.baidu.mapapi.search.core;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Places {

    public interface Lookup {
        List<Address> find(Geocoder geocoder) throws Exception;
    }

    public interface Callback {
        void onPlaces(List<PoiInfo> places);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void find(final Lookup lookup, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PoiInfo> places = new ArrayList<>();
                try {
                    List<Address> found = lookup.find(new Geocoder(SDKInitializer.getContext()));
                    for (Address a : found == null ? new ArrayList<Address>() : found) {
                        PoiInfo info = new PoiInfo();
                        info.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                        info.name = a.getFeatureName() != null ? a.getFeatureName() : info.address;
                        info.city = a.getLocality();
                        info.location = a.hasLatitude() && a.hasLongitude() ? toBd09(a.getLatitude(), a.getLongitude()) : null;
                        places.add(info);
                    }
                } catch (Exception ignored) {
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPlaces(places);
                    }
                });
            }
        }).start();
    }

    public static LatLng toBd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static LatLng fromBd09(LatLng point) {
        double x = point.longitude - 0.0065;
        double y = point.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
