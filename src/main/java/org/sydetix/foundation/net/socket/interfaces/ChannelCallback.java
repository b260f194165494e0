package org.sydetix.foundation.net.socket.interfaces;

/**
 * Listener of a connection layer: an attempt began, succeeded or failed, with the layer number.
 */
public interface ChannelCallback {
    void began(int layer);

    void onFail(int layer, Object tag);

    void onSuccess(int layer);
}
