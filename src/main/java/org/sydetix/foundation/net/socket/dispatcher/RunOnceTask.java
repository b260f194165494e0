package org.sydetix.foundation.net.socket.dispatcher;

/**
 * A task whose pending runs are grouped by key: the first to fire cancels the others.
 */
public interface RunOnceTask extends Runnable {
    String getKey();
}
