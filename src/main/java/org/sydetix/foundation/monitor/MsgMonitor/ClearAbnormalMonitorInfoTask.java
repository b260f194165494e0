/*
 * Deletes stored monitor rows older than two days, at most once per two days, keeping the last
 * clear time in shared preferences.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.content.Context;

import org.sydetix.foundation.event.SharedPrefs;

public class ClearAbnormalMonitorInfoTask implements Runnable {
    private static final String LastClearTime = "LastClearAbnormalInfoTime";
    private static long lastClearTime = System.currentTimeMillis();
    private Context context;

    public ClearAbnormalMonitorInfoTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        // With no stored value the default is the class-load time, so the first clear waits two
        // days from then.
        lastClearTime = SharedPrefs.getLong(context, LastClearTime, lastClearTime);
        // 1000 * 60 * 60 * 24 * 2 is 172,800,000 ms, which is two days and still fits in an int.
        if (System.currentTimeMillis() - lastClearTime > 1000 * 60 * 60 * 24 * 2) {
            AbnormalMonitorDBUtils.clearOldAbnormalMoniterRecords(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2);
            SharedPrefs.putLong(context, LastClearTime, System.currentTimeMillis());
        }
    }
}
