/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (not served by a
 * registry). Fixes come from Android's LocationManager (enabled GPS and network providers); the
 * address comes from Android's Geocoder, or is the coordinates when it has none. The device's
 * fix is taken as GCJ-02 (the two differ only inside mainland China) and converted to BD-09 when
 * the option asks for "bd09ll". Without the location permission or an enabled provider,
 * listeners get one failed location (TypeServerError, no address).
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient implements LocationListener {

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }


    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            boolean allowed = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            List<String> providers = allowed ? manager.getProviders(true) : new ArrayList<String>();
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            Location last = null;
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (providers.isEmpty()) {
                deliver(new BDLocation(BDLocation.TypeServerError, 0, 0, 0, null, null));
            } else if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TypeServerError, 0, 0, 0, null, null));
        }
    }

    public void stop() {
        if (started) {
            started = false;
            manager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                String addr = String.format(Locale.US, "%.6f, %.6f", lat, lng);
                String city = null;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(lat, lng, 1);
                    if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                        addr = found.get(0).getAddressLine(0);
                        city = found.get(0).getLocality();
                    }
                } catch (Exception ignored) {
                }
                if ("bd09ll".equals(option.coorType)) {
                    LatLng bd = Places.toBd09(lat, lng);
                    lat = bd.latitude;
                    lng = bd.longitude;
                }
                final BDLocation fix = new BDLocation(BDLocation.TypeGpsLocation, lat, lng, location.getAccuracy(), addr, city);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            deliver(fix);
                        }
                    }
                });
            }
        }).start();
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
