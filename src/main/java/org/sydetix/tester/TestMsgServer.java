/*
 * Holds one TestRunner per dialog id and runs each send on its own thread. onStartCommand sets the
 * current dialog and creates that dialog's runner the first time it is seen. getCurrentTask,
 * startSending and stopSending all act on the current dialog, so a start command must come before
 * them. Clients in the same process reach the service through LocalBinder.getService.
 */
package org.sydetix.tester;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import org.sydetix.foundation.event.LogUtils;

public class TestMsgServer extends Service {
    /**
     * Both maps are keyed by dialog id. They are created in onCreate, which runs before any
     * onStartCommand or onBind.
     */
    private LongSparseArray<TestRunner> taskMap;
    private LongSparseArray<Thread> threadMap;
    private long currentDialogId;

    public class LocalBinder extends Binder {
        public TestMsgServer getService() {
            return TestMsgServer.this;
        }
    }

    private LocalBinder binder = new LocalBinder();

    /**
     * Returns null when the current id has no runner, as happens for dialog id 0.
     */
    TestRunner getCurrentTask() {
        return this.taskMap.get(currentDialogId);
    }

    /**
     * Each call starts a new thread and replaces the stored thread for this dialog, so stopSending
     * reaches only the latest one.
     */
    void startSending() {
        TestRunner currentTask = getCurrentTask();
        TestTask testTask = new TestTask(currentTask);

        Thread thread = new Thread(testTask);
        threadMap.put(currentDialogId, thread);

        thread.start();
    }

    void stopSending() {
        Thread thread = threadMap.get(currentDialogId);

        // interrupt only sets the thread's flag; whether the run ends depends on TestTask reacting
        // to it.
        if (thread != null && !thread.isInterrupted()) {
            thread.interrupt();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("--------> onBind ...");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        taskMap = new LongSparseArray<>();
        threadMap = new LongSparseArray<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes a later bind go to onRebind instead of onBind.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info("--------> onStartCommand ...");
        // Example: dialog 42 seen for the first time gets a new runner. A second start for 42
        // keeps the existing runner with its settings and messages. Dialog 0 gets no runner at
        // all.
        currentDialogId = intent.getLongExtra("dialogId", 0);
        boolean hasMap = currentDialogId > 0 & taskMap.indexOfKey(currentDialogId) < 0;

        if (hasMap) {
            taskMap.put(currentDialogId, new TestRunner(currentDialogId));
        }

        // With START_NOT_STICKY, the system does not restart the service after its process is
        // killed.
        return START_NOT_STICKY;
    }
}
