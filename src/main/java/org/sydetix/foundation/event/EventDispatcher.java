/*
 * Runs posted Runnables one at a time, in post order, on a single background thread that starts
 * when the holder class is first loaded.
 */
package org.sydetix.foundation.event;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 事件分发器: 使用新开线程的looper
 */

public class EventDispatcher extends HandlerThread {
    private Handler handler;

    public static EventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    private EventDispatcher() {
        super("EventDispatcher");
        // The thread must be started first, because getLooper() returns null for a HandlerThread
        // that has not been started.
        this.start();
        handler = new Handler(getLooper());
    }

    static class InstanceHolder {
        /**
         * Built lazily and once, by the JVM class-loading rules, on the first getInstance() call.
         */
        static final EventDispatcher INSTANCE = new EventDispatcher();
    }

}
