package org.sydetix.foundation.net.socket.handler;

import f.b.c.k_2;

import java.util.ArrayList;
import java.util.List;

public class ChannelHandlerManager {

    List<k_2> paddingHandlers = new ArrayList<>();

    private ChannelHandlerManager() {
    }

    public static ChannelHandlerManager newInstance() {
        return new ChannelHandlerManager();
    }

    /**
     * Returns this so calls can be chained.
     */
    public ChannelHandlerManager addLast(k_2 handler) {
        paddingHandlers.add(handler);
        return this;
    }

    /**
     * Returns the live list in insertion order, not a copy; changes to it change this manager.
     */
    public List<k_2> getAllHandler() {
        return paddingHandlers;
    }
}
