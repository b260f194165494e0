/*
 * Runs as a WorkManager job that only logs a line and reports success, reading no input and
 * producing no output data.
 */
package org.sydetix.base.push;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Indicate whether the task finished successfully with the Result
        Log.d("MyWorker", "Performing long running task in scheduled job");
        // Success tells WorkManager this run is finished and should not be retried.
        return Result.success();
    }
}
