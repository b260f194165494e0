package org.sydetix.foundation.net.socket.dispatcher;

/**
 * A run-once task that takes the arguments of the post that runs it.
 */
public interface ArgsRunOnceTask extends ArgsRunnable {
    String getKey();
}
