/*
 * Process-wide facade over an AddressManager that is chosen once, at construction. It uses
 * DebugAddressManager when FeatureFlags.enabled is set or DebugAddressManager.STAND_IN is
 * non-null, and ReleaseAddressManager otherwise. Every public method delegates to that manager.
 * Only connect-result reporting is filtered: results that arrive while the device has no network
 * are logged and dropped instead of changing the address state.
 */
package org.sydetix.foundation.net.socket.address;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.sydetix.foundation.FeatureFlags;
import org.sydetix.foundation.network.NetworkUtil;

public class SocketAddressManager {
    private static volatile SocketAddressManager sInstance;
    private Context context;
    private AddressManager manager;

    /**
     * Double-checked locking on the volatile field creates the instance exactly once. Only the
     * first caller's context is used, and its application context is kept so the singleton does
     * not hold on to an Activity or Service.
     */
    public static SocketAddressManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SocketAddressManager.class) {
                if (sInstance == null) {
                    sInstance = new SocketAddressManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private SocketAddressManager(Context context) {
        this.context = context;
        if (FeatureFlags.enabled || DebugAddressManager.STAND_IN != null) {
            manager = new DebugAddressManager(context);
        } else {
            manager = new ReleaseAddressManager(context);
        }
        // init runs on the chosen manager before the constructor returns, so the instance is
        // initialized before it is stored in sInstance.
        manager.init();
    }

    public String getCurrentAddressString() {
        return manager.getCurrentAddressString();
    }

    public List<String> getEscapeDoorUrl() {
        return manager.getEscapeDoorUrl();
    }

    public SocketAddress getNext() {
        return manager.getNext();
    }

    public String getPowerfulAddress() {
        return manager.getPowerfulAddress();
    }

    public String[] getRemoterAddress() {
        return manager.getRemoterAddress();
    }

    public boolean isDebugEnv() {
        return manager.isDebugEnv();
    }

    public void setConnectedResult(boolean connected, long elapsed) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            manager.setConnectedResult(connected, elapsed);
        } else {
            Log.e("AddressManager", " 网络不可用, 不用更改地址连接");
        }
    }

    public void updateAddressList(List<SocketAddress> list, int elapsed) {
        manager.updateAddressList(list, elapsed);
    }

    public void updateAntiDosAttackIpList(List<SocketAddress> list) {
        manager.updateAntiDosAttackIpList(list);
    }

    public void updateEscapeDoorUrl(List<String> list) {
        manager.updateEscapeDoorUrl(list);
    }

    public void updateForeignIpList(List<SocketAddress> list) {
        manager.updateForeignIpList(list);
    }
}
