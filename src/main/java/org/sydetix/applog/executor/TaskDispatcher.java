package org.sydetix.applog.executor;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs token tasks on a fixed set of single-thread lanes: tasks of one token always share a lane,
 * so they run in submission order, while other tokens run alongside.
 */
public class TaskDispatcher {
    private static final int LANES = 4;
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();
    private final ExecutorService[] lanes = new ExecutorService[LANES];

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    private TaskDispatcher() {
        for (int i = 0; i < LANES; i++) {
            final int index = i;
            lanes[i] = Executors.newSingleThreadExecutor(r -> new Thread(r, "token-task-" + index));
        }
    }

    public void submitAll(List<? extends TokenTask> tasks, final BatchListener listener) {
        if (listener != null) {
            listener.onBatchStart();
            if (tasks.isEmpty()) {
                listener.onBatchEnd();
            }
        }
        final AtomicInteger left = new AtomicInteger(tasks.size());
        for (final TokenTask task : tasks) {
            lanes[(int) Math.floorMod(task.getToken(), (long) LANES)].execute(() -> {
                long token = task.getToken();
                try {
                    if (listener != null) {
                        listener.onStart(token);
                    }
                    task.run();
                    if (listener != null) {
                        listener.onEnd(token);
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.onError(token, e);
                    }
                } finally {
                    if (left.decrementAndGet() == 0 && listener != null) {
                        listener.onBatchEnd();
                    }
                }
            });
        }
    }
}
