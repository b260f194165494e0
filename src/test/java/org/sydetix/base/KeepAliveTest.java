package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.sydetix.base.service.PushReviveService;

/** The main screen starts the revive service, which keeps one persisted periodic job however often it starts. */
public class KeepAliveTest extends MainScreenTestBase {

    @Test
    public void mainScreenKeepsOnePeriodicReviveJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(() -> revive(next[0]) || revive(next[0] = shadowOf(app).getNextStartedService()));
        ServiceController<PushReviveService> service = Robolectric.buildService(PushReviveService.class, next[0]).create().startCommand(0, 1);
        service.startCommand(0, 2);

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(0).isPeriodic() && jobs.get(0).isPersisted());
        assertEquals(PushReviveService.class.getName(), jobs.get(0).getService().getClassName());
    }

    private static boolean revive(Intent intent) {
        return intent != null && intent.getComponent() != null && PushReviveService.class.getName().equals(intent.getComponent().getClassName());
    }
}
