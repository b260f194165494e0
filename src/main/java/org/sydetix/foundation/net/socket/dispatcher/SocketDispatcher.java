package org.sydetix.foundation.net.socket.dispatcher;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the connection's tasks: posts by id to what is registered for it, and scheduled tasks.
 */
public interface SocketDispatcher {
    void cancelTask(String key);

    void post(DispatcherId id, Object... args);

    void postDelay(DispatcherId id, long delay, TimeUnit unit, Object... args);

    void register(DispatcherId id, ArgsRunnable runnable);

    void register(DispatcherId id, Runnable runnable);

    void register(DispatcherId id, RunOnceTask task);

    void register(DispatcherId id, ArgsRunOnceTask task);

    ScheduledFuture<?> submitAtFixRate(Runnable runnable, long delay, long period, TimeUnit unit);

    ScheduledFuture<?> submitRunOnceTask(RunOnceTask runnable, long delay, TimeUnit unit);

    ScheduledFuture<?> submitTask(Runnable runnable, long delay, TimeUnit unit);
}
