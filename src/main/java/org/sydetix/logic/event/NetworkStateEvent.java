package org.sydetix.logic.event;

/**
 * EventBus event of the connection chain: layer 1 socket, 2 handshake, 3 send queue; state 0
 * began, 1 success, 2 failure.
 */
public class NetworkStateEvent {
    public int layer;
    public int state;

    public NetworkStateEvent(int layer, int state) {
        this.layer = layer;
        this.state = state;
    }
}
