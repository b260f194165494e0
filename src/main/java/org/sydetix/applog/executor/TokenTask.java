package org.sydetix.applog.executor;

/**
 * A task that TaskDispatcher runs in order with the other tasks of the same token.
 */
public interface TokenTask extends Runnable {
    long getToken();
}
