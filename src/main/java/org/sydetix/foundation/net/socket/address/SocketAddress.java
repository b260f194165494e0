package org.sydetix.foundation.net.socket.address;

/**
 * A server address with its connect statistics.
 */
public interface SocketAddress {
    String getIp();

    int getPort();

    boolean isValid();

    int getContConnFailTimes();

    void clearContConnFailTimes();

    void setConnectResult(boolean connected, long connectElapsed);

    int getTestConnectElapsed();

    void setTestConnectElapsed(int elapsed);
}
