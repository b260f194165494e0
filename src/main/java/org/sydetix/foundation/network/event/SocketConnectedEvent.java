package org.sydetix.foundation.network.event;

/**
 * EventBus event: the connection to the server is ready for requests.
 */
public class SocketConnectedEvent {
}
