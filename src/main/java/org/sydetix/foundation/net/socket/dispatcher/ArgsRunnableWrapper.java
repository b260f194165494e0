/*
 * Binds an ArgsRunnable to a fixed argument array so that it can be scheduled as a plain Runnable.
 * run passes the stored array reference, which may be empty.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public class ArgsRunnableWrapper implements Runnable {
    private Object[] args;
    private ArgsRunnable task;

    private ArgsRunnableWrapper(ArgsRunnable task) {
        this.task = task;
    }

    private void setArgs(Object... args) {
        this.args = args;
    }

    public static ArgsRunnableWrapper wrapper(ArgsRunnable task, Object... args) {
        ArgsRunnableWrapper runnableWrapper = new ArgsRunnableWrapper(task);
        runnableWrapper.setArgs(args);
        return runnableWrapper;
    }

    @Override
    public void run() {
        task.run(args);
    }
}
