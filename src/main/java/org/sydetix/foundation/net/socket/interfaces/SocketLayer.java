package org.sydetix.foundation.net.socket.interfaces;

import android.content.Context;

import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;

/**
 * The TCP layer of the connection chain, as NettyEndpoint drives it.
 */
public interface SocketLayer {
    void init(Context context, ChannelHandlerManager allChannelHandlerManager, SocketDispatcher dispatcher, ConnectState connectState);

    void registerListener(ChannelCallback listener);

    boolean isConnected();

    boolean isServerException();

    int getNextConnectInterval(boolean check);

    void shutdownAndReconnectDelay(int learningTime);

    void shutdownSocket();
}
