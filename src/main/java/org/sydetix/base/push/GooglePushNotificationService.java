/*
 * Posts a chat notification for each ACTION_PUSH_NOTIFICATION start request, built from the
 * intent's title, body and srcUin extras. Tapping the notification opens LaunchActivity with the
 * parsed dialogId. Each notification takes the next value of notificationId, which serves as both
 * its notification id and its PendingIntent request code. A static flag makes the first start
 * sticky and later starts not sticky until the service is destroyed.
 */
package org.sydetix.base.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.sydetix.base.LaunchActivity;
import org.sydetix.lite.R;

public class GooglePushNotificationService extends Service {
    /**
     * Static, so it outlives a single instance: set on the first start and cleared only in
     * onDestroy.
     */
    private static boolean running;
    /**
     * Starts at 1000 for each new service instance and goes up by one per notification.
     */
    private int notificationId = 1000;
    private static String CHANNEL_ID = "xianliao_chat";

    private void showNotification(String title, String body, String srcUin) {
        Intent launchIntent = new Intent(this, LaunchActivity.class);
        // Long.valueOf throws NumberFormatException for a null or non-numeric srcUin. The
        // exception is caught, and the intent then simply has no dialogId extra.
        try {
            launchIntent.putExtra("dialogId", Long.valueOf(srcUin));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The notification id is used as the request code, so each notification gets its own
        // PendingIntent and tapping it opens with its own dialogId.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.launch_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setOngoing(false)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // On API 26 and above the channel must be registered before a notification on CHANNEL_ID
        // can appear, so it is registered again before every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.chat_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Post-increment: the first notification uses 1000 and the next uses 1001, matching the
        // request codes their PendingIntents were built with.
        notificationManager.notify(notificationId++, notificationBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("ACTION_PUSH_NOTIFICATION".equals(action)) {
                String srcUin = intent.getStringExtra("srcUin");
                String body = intent.getStringExtra("body");
                String title = intent.getStringExtra("title");
                showNotification(title, body, srcUin);
            }
        }

        // First start: running is false, so it becomes true and START_STICKY is returned. Any
        // later start before onDestroy returns START_NOT_STICKY.
        if (running) {
            return START_NOT_STICKY;
        }
        running = true;
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
