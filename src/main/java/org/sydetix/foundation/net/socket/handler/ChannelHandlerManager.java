/*
 * Collects Netty channel handlers in insertion order through a chainable addLast. getAllHandler
 * returns the live list itself, so later additions appear in it.
 */
package org.sydetix.foundation.net.socket.handler;

import io.netty.channel.ChannelHandler;

import java.util.ArrayList;
import java.util.List;

public class ChannelHandlerManager {

    List<ChannelHandler> paddingHandlers = new ArrayList<>();

    private ChannelHandlerManager() {
    }

    public static ChannelHandlerManager newInstance() {
        return new ChannelHandlerManager();
    }

    public ChannelHandlerManager addLast(ChannelHandler handler) {
        paddingHandlers.add(handler);
        return this;
    }

    public List<ChannelHandler> getAllHandler() {
        return paddingHandlers;
    }
}
