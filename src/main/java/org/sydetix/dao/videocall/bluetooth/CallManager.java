/*
 * Keeps a process-wide list of CallPlugListener objects, passes headset plug changes to them, and
 * reports whether a Bluetooth headset is connected. Every public instance method synchronizes on
 * the single instance, so registering listeners, notifying them and querying Bluetooth never run
 * at the same time.
 */
package org.sydetix.dao.videocall.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;

import java.util.ArrayList;

public class CallManager {

    private static CallManager instance;
    /**
     * Each listener is held at most once, in the order it was added, because addListener and
     * removeListener check for it first.
     */
    private ArrayList<CallPlugListener> listeners = null;

    private CallManager() {
        listeners = new ArrayList<CallPlugListener>();
    }

    /**
     * The instance is created on the first call, and the class-level lock makes concurrent first
     * calls share that one instance.
     */
    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public synchronized boolean isBluetoothHeadsetConnected() {
        boolean ret = false;
        // On a device without Bluetooth the default adapter is null, so the method returns false
        // rather than throwing.
        BluetoothAdapter adapt = BluetoothAdapter.getDefaultAdapter();
        if (adapt != null) {
            ret = adapt.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED;
        }
        return ret;
    }

    /**
     * Every listener gets the same flag and the same params array, and the callbacks run on the
     * calling thread while the manager's lock is held.
     */
    public synchronized void notifyListeners(boolean is_headphone_plugged, Object... params) {
        for (CallPlugListener l : listeners) {
            l.onCallPlugChanged(is_headphone_plugged, params);
        }
    }

    /**
     * add listener
     */
    public synchronized void addListener(CallPlugListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * remove listener
     */
    public synchronized void removeListener(CallPlugListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
