/*
 * Turns CONNECTIVITY_ACTION broadcasts into calls on one NetworkChangeListener, passing a
 * connection type and a state. A connected, available Wi-Fi or mobile network reports CONNECTED.
 * An active network that is not connected or not available reports DISCONNECTED with its mapped
 * type. No active network at all reports DISCONNECTED with a null type, and connected networks of
 * other types produce no call.
 */
package org.sydetix.foundation.net.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import org.sydetix.foundation.net.socket.interfaces.Connectivity;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkConnectChangedReceiver.class.getSimpleName();
    private NetworkChangeListener listener;

    /**
     * Only TYPE_MOBILE and TYPE_WIFI are mapped; any other type yields UNKNOWN, which can only
     * reach the listener with DISCONNECTED.
     */
    private Connectivity.Type getConnectionType(int type) {
        Connectivity.Type connectionType = Connectivity.Type.UNKNOWN;
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connectionType = Connectivity.Type.TYPE_MOBILE;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connectionType = Connectivity.Type.TYPE_WIFI;
        }
        return connectionType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including one thrown by the listener, is swallowed without logging.
        try {
            // Broadcasts without an action are ignored.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        // A connected network of any other type falls through here with no log and
                        // no callback.
                        if ((info.getType() == ConnectivityManager.TYPE_WIFI)
                                || (info.getType() == ConnectivityManager.TYPE_MOBILE)) {
                            Log.i(TAG, getConnectionType(info.getType()).info + "连上");
                            if (listener != null) {
                                listener.onNetworkChanged(getConnectionType(info.getType()),
                                        Connectivity.State.CONNECTED);
                            }
                        }
                    } else {
                        Log.i(TAG, getConnectionType(info.getType()).info + "断开");
                        if (listener != null) {
                            listener.onNetworkChanged(getConnectionType(info.getType()),
                                    Connectivity.State.DISCONNECTED);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onNetworkChanged(null,
                                Connectivity.State.DISCONNECTED);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops the callbacks.
     */
    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    interface NetworkChangeListener {
        void onNetworkChanged(@Nullable Connectivity.Type type, Connectivity.State connected);
    }

}
