package org.sydetix.foundation.net.socket.dispatcher;

/**
 * A task that takes the arguments of the post that runs it.
 */
public interface ArgsRunnable {
    void run(Object... args);
}
