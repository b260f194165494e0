package org.sydetix.foundation.net.socket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.sydetix.foundation.net.socket.interfaces.Connectivity;

/**
 * Registers the network and screen receivers once and hands their changes to one listener: Network
 * with a Connectivity.State, Screen with a Boolean that is true when the screen is on.
 */
public class SysNotificationEventCenter implements NetworkConnectChangedReceiver.NetworkChangeListener,
        ScreenStatusReceiver.ScreenChangeListener {

    public enum EventType {
        Network,
        Screen
    }

    public interface SysNotificationEventChangedListener {
        void onSysNotificationEventChanged(EventType eventType, Object arg);
    }

    private volatile SysNotificationEventChangedListener listener;
    private boolean initialized;

    private SysNotificationEventCenter() {
    }

    public static SysNotificationEventCenter getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        NetworkConnectChangedReceiver networkReceiver = new NetworkConnectChangedReceiver();
        networkReceiver.setListener(this);
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ScreenStatusReceiver screenReceiver = new ScreenStatusReceiver();
        screenReceiver.setListener(this);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, screenFilter);
    }

    public void setSysNotificationEventChangedListener(SysNotificationEventChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetworkChanged(Connectivity.Type type, Connectivity.State connected) {
        notifyListener(EventType.Network, connected);
    }

    @Override
    public void onScreenChanged(boolean screenOn) {
        notifyListener(EventType.Screen, screenOn);
    }

    private void notifyListener(EventType eventType, Object arg) {
        SysNotificationEventChangedListener current = listener;
        if (current != null) {
            current.onSysNotificationEventChanged(eventType, arg);
        }
    }

    static class Holder {
        static final SysNotificationEventCenter INSTANCE = new SysNotificationEventCenter();
    }
}
