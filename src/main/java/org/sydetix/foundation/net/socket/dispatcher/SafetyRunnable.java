/*
 * Wraps a task so that any Exception it throws is printed and logged instead of escaping. Under
 * scheduleAtFixedRate this keeps a thrown exception from suppressing later runs. Errors are not
 * caught and still propagate.
 */
package org.sydetix.foundation.net.socket.dispatcher;

import java.util.Arrays;

import org.sydetix.foundation.event.LogUtils;

/**
 * 包装任务，捕获并记录任务抛出的异常
 */
public class SafetyRunnable implements Runnable {
    private Runnable runnable;

    private SafetyRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public static SafetyRunnable wrapper(Runnable task) {
        return new SafetyRunnable(task);
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(" exception: " + e.getMessage() + "\n " + Arrays.toString(e.getStackTrace()));
        }
    }
}
