package org.sydetix.foundation.net.socket.interfaces;

/**
 * Network type and state reported by NetworkConnectChangedReceiver.
 */
public class Connectivity {
    public enum Type {
        UNKNOWN("unknown"),
        TYPE_MOBILE("mobile"),
        TYPE_WIFI("wifi");

        public final String info;

        Type(String info) {
            this.info = info;
        }
    }

    public enum State {
        CONNECTED,
        DISCONNECTED
    }
}
