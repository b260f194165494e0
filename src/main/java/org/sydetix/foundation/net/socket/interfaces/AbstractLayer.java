package org.sydetix.foundation.net.socket.interfaces;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One layer of the connection chain. callback reports to every registered listener: status 0
 * began, 1 success, anything else failure with the tag.
 */
public abstract class AbstractLayer {
    private final List<ChannelCallback> listeners = new CopyOnWriteArrayList<>();

    public abstract int getLayer();

    public void registerListener(ChannelCallback listener) {
        listeners.add(listener);
    }

    protected void callback(int status, Object tag) {
        callback(getLayer(), status, tag);
    }

    protected void callback(int layer, int status, Object tag) {
        for (ChannelCallback listener : listeners) {
            if (status == 0) {
                listener.began(layer);
            } else if (status == 1) {
                listener.onSuccess(layer);
            } else {
                listener.onFail(layer, tag);
            }
        }
    }
}
