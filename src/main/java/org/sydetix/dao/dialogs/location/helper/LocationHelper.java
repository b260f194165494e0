package org.sydetix.dao.dialogs.location.helper;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The application-wide location client: screens add a listener, set the option and start it,
 * and fixes reach every listener added.
 */
public class LocationHelper {

    private final LocationClient client;

    public LocationHelper(Context context) {
        client = new LocationClient(context);
    }

    /**
     * BD-09 coordinates, as the Baidu map uses, with a fix every three seconds.
     */
    public LocationClientOption createDefaultOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        return option;
    }

    /**
     * A running client is stopped first, so the option applies from the next start.
     */
    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            stop();
            client.setLocOption(option);
        }
    }

    public void addLocationListener(BDLocationListener listener) {
        if (listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public void removeLocationListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public synchronized void start() {
        client.start();
    }

    public synchronized void stop() {
        client.stop();
    }
}
