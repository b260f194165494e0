package org.sydetix.foundation.network.event;

/**
 * EventBus event posted when the handshake has finished and the send queue is open; subscribers of
 * SocketConnectedEvent receive it too.
 */
public class HandshakeSuccessEvent extends SocketConnectedEvent {
}
