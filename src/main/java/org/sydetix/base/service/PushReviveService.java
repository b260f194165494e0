/*
 * Keeps a persisted periodic job scheduled and, each time it is started or the job runs, asks
 * MessageTaskManager to check for new messages, but only while a user is logged in and the
 * NettyEndpoint reports it is connected. onStartCommand builds a new JobInfo with buildJobInfo and
 * passes it to scheduleJob. scheduleJob cancels every job this app has scheduled before adding the
 * new one, so only the latest job stays registered. onStartJob repeats the logged-in and connected
 * check synchronously and reports the work as already finished.
 */
package org.sydetix.base.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.net.endpoint.NettyEndpoint;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.applog.MessageTaskManager;
import org.sydetix.foundation.event.LogUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushReviveService extends JobService {
    /**
     * Repeat interval handed to setPeriodic, in milliseconds: 100000 is 100 seconds.
     */
    private int periodMillis = 100000;
    /**
     * Each buildJobInfo call takes the current value and then increments it, so the first job gets
     * id 1000 and the next 1001. The counter starts again at 1000 in every new service instance.
     */
    private int nextJobId = 1000;

    public JobInfo buildJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(nextJobId++, new ComponentName(this, PushReviveService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        builder.setPeriodic(periodMillis);
        return builder.build();
    }

    public void scheduleJob(JobInfo jobInfo) {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        try {
            // Cancelling first means repeated start commands, each with a new job id, never leave
            // several periodic jobs running side by side.
            jobScheduler.cancelAll();
            jobScheduler.schedule(jobInfo);
        } catch (Exception e) {
            // A scheduling failure is only logged, and onStartCommand still goes on to the message
            // check.
            LogUtils.errorWithTrace("PushReviveService", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        LogUtils.info("PushReviveService", "-------------------> onStartCommand ");

        scheduleJob(buildJobInfo());

        if (CurrentUserManager.isLoggedIn() && NettyEndpoint.getInstance().isConnected())
            MessageTaskManager.getInstance().notifyNewMessage(null);

        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.info("PushReviveService", "-----------------> onStartJob id: " + params.getJobId());

        if (CurrentUserManager.isLoggedIn() && NettyEndpoint.getInstance().isConnected())
            MessageTaskManager.getInstance().notifyNewMessage(null);

        // Returning false tells the scheduler no work continues after this method, so the job is
        // finished at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule a job that was stopped early.
        return false;
    }
}
