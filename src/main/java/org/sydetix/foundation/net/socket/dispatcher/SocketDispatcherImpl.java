/*
 * Event dispatcher and scheduler backed by a single-thread scheduled executor, so tasks run one at
 * a time on that thread. Handlers are registered under an id's value in four registries, and
 * postDelay schedules only the first kind it finds. Run-once tasks are tracked by key: of several
 * pending submissions that share a key, only the first to fire runs, and it cancels the rest.
 * Every task is wrapped in SafetyRunnable.
 */
package org.sydetix.foundation.net.socket.dispatcher;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.event.DensityUtil;

public class SocketDispatcherImpl implements SocketDispatcher {
    private ScheduledExecutorService monitorTaskService;
    /**
     * Pending futures for each run-once key. An entry is created in submitRunOnceTask and removed
     * when one of its futures runs.
     */
    private Map<String, Queue<ScheduledFuture>> runOnceTaskMap;

    static class Holder {
        static final SocketDispatcherImpl INSTANCE = new SocketDispatcherImpl();
    }

    public static SocketDispatcherImpl getInstance() {
        return Holder.INSTANCE;
    }

    private SocketDispatcherImpl() {
        monitorTaskService = Executors.newSingleThreadScheduledExecutor(DensityUtil.newThreadFactory("SocketDispatcherImpl", false));
        runOnceTaskMap = new ConcurrentHashMap<>(4);
    }

    @Override
    public void cancelTask(String key) {
        // Cancels without interrupting and empties the queue. The empty queue stays mapped until a
        // later submission for the key fires.
        Queue<ScheduledFuture> list = runOnceTaskMap.get(key);
        if (list != null) {
            Iterator<ScheduledFuture> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().cancel(false);
                iterator.remove();
            }
        }
    }

    /**
     * Each Runnable registered under an id is scheduled on every post of that id, without the post
     * arguments.
     */
    private SparseArray<List<Runnable>> runnableTasks = new SparseArray<>(10);

    @Override
    public void post(DispatcherId id, Object... args) {
        postDelay(id, 0, TimeUnit.SECONDS, args);
    }
    @Override
    public void postDelay(DispatcherId id, long delay, TimeUnit unit, Object... args) {
        // Lookup order is argsRunnableTasks, runnableTasks, runOnceTasks, then argsRunOnceTasks.
        // An id registered under two kinds is served by the first only. An id with no registration
        // is ignored.
        List<ArgsRunnable> subscription = argsRunnableTasks.get(id.value);
        if (subscription != null) {
            for (ArgsRunnable argsRunnable : subscription) {
                ArgsRunnableWrapper wrapper = ArgsRunnableWrapper.wrapper(argsRunnable, args);
                monitorTaskService.schedule(SafetyRunnable.wrapper(wrapper), delay, unit);
            }
            return;
        }

        List<Runnable> ruTasks = runnableTasks.get(id.value);
        if (ruTasks != null) {
            for (Runnable runnable : ruTasks) {
                monitorTaskService.schedule(SafetyRunnable.wrapper(runnable), delay, unit);
            }
            return;
        }
        RunOnceTask runOnceTask = runOnceTasks.get(id.value);
        if (runOnceTask != null) {
            submitRunOnceTask(runOnceTask, delay, unit);
            return;
        }

        ArgsRunOnceTask argsRunOnceTask = argsRunOnceTasks.get(id.value);
        if (argsRunOnceTask != null) {
            // The args are bound here. submitRunOnceTask then wraps this object in
            // RunOnceTaskWrapper, so the once-per-key rule applies to it as well.
            ArgsRunOnceTaskWrapper runnableWrapper = new ArgsRunOnceTaskWrapper(argsRunOnceTask);
            runnableWrapper.setArgs(args);
            submitRunOnceTask(runnableWrapper, delay, unit);
        }
    }

    /**
     * Handlers that receive the post arguments. Registering the same handler twice makes it run
     * twice per post.
     */
    private SparseArray<List<ArgsRunnable>> argsRunnableTasks = new SparseArray<>(10);

    @Override
    public void register(DispatcherId id, ArgsRunnable runnable) {
        List<ArgsRunnable> tasks = argsRunnableTasks.get(id.value);
        if (tasks == null) {
            tasks = new ArrayList<>(4);
            argsRunnableTasks.put(id.value, tasks);
        }
        tasks.add(runnable);
    }

    @Override
    public void register(DispatcherId id, Runnable runnable) {
        List<Runnable> tasks = runnableTasks.get(id.value);
        if (tasks == null) {
            tasks = new ArrayList<>(4);
            runnableTasks.put(id.value, tasks);
        }
        tasks.add(runnable);
    }

    /**
     * Unlike the list registries, registering a run-once task for an id replaces any earlier one.
     */
    private SparseArray<RunOnceTask> runOnceTasks = new SparseArray<>(10);
    private SparseArray<ArgsRunOnceTask> argsRunOnceTasks = new SparseArray<>(10);

    @Override
    public void register(DispatcherId id, RunOnceTask task) {
        runOnceTasks.put(id.value, task);
    }

    @Override
    public void register(DispatcherId id, ArgsRunOnceTask task) {
        argsRunOnceTasks.put(id.value, task);
    }

    @Override
    public ScheduledFuture<?> submitAtFixRate(Runnable runnable, long delay, long period, TimeUnit unit) {
        return monitorTaskService.scheduleAtFixedRate(SafetyRunnable.wrapper(runnable), delay, period, unit);
    }

    @Override
    public ScheduledFuture<?> submitRunOnceTask(RunOnceTask runnable, long delay, TimeUnit unit) {
        // The lock makes creating the queue and adding the future atomic against
        // RunOnceTaskWrapper removing the key. A future therefore never lands in a queue that has
        // already been taken out. Example: posting key K with delays of 3 and 1 seconds queues two
        // futures; at 1 second the wrapper cancels both, and the 3-second run never happens.
        synchronized (runOnceTaskMap) {
            Queue<ScheduledFuture> futures = runOnceTaskMap.get(runnable.getKey());
            if (futures == null) {
                futures = new ConcurrentLinkedQueue<>();
                runOnceTaskMap.put(runnable.getKey(), futures);
            }
            ScheduledFuture<?> future = monitorTaskService.schedule(SafetyRunnable.wrapper(new RunOnceTaskWrapper(runnable)), delay, unit);
            futures.add(future);
            return future;
        }
    }

    @Override
    public ScheduledFuture<?> submitTask(Runnable runnable, long delay, TimeUnit unit) {
        return monitorTaskService.schedule(SafetyRunnable.wrapper(runnable), delay, unit);
    }

    private class RunOnceTaskWrapper implements RunOnceTask {
        RunOnceTask task;

        RunOnceTaskWrapper(RunOnceTask task) {
            this.task = task;
        }

        @Override
        public String getKey() {
            return task.getKey();
        }

        @Override
        public void run() {
            Queue<ScheduledFuture> futures;
            synchronized (runOnceTaskMap) {
                // The queue includes this task's own future. cancel(false) does not stop the run
                // already in progress, so task.run below still executes.
                futures = runOnceTaskMap.remove(getKey());
            }
            if (futures != null) {
                for (ScheduledFuture scheduledFuture : futures) {
                    scheduledFuture.cancel(false);
                }
            }
            task.run();
        }
    }


    private class ArgsRunOnceTaskWrapper implements RunOnceTask {
        ArgsRunOnceTask task;
        Object[] args;

        ArgsRunOnceTaskWrapper(ArgsRunOnceTask task) {
            this.task = task;
        }

        public void setArgs(Object[] args) {
            this.args = args;
        }

        @Override
        public String getKey() {
            return task.getKey();
        }

        @Override
        public void run() {
            task.run(args);
        }
    }
}
