/*
 * Runs as a started service that subscribes to the default EventBus and turns each
 * BriefDialogMessage event into a system notification. onCreate registers the subscriber and gets
 * the NotificationManager; onDestroy unregisters it and starts the service again. onStartCommand
 * starts the NettyEndpoint monitor. Each event gets its own notification id and broadcast
 * PendingIntent, whose tap sends the dialog id to LocalPushReceiver. Sound and vibration are muted
 * for any event that comes within 3 seconds of the last notification allowed to make a sound.
 */
package org.sydetix.base.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.push.LocalPushReceiver;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGRpcStructure;

public class PushService extends Service {
    /**
     * Used both as the notification id and as the PendingIntent request code, then incremented.
     * Later messages therefore add new notifications instead of replacing earlier ones and their
     * tap intents.
     */
    private int notificationId = 10000;
    private NotificationManager notificationManager;

    /**
     * Time in milliseconds of the last notification allowed sound or vibration. It is updated only
     * when a notification falls outside the 3-second window.
     */
    private long lastNotifyTime = 0;

    /**
     * Builds the notification body from the localized SendNewMessage text. The sender name is
     * resolved through DialogCenter, and srcName is used when that name is empty. A group message
     * with no title gives "sender(GroupChat) …". A group message with srcId 0 gives
     * "GroupChat(title) …". Any other group message gives "sender(title) …". A private message
     * gives "sender …".
     */
    private String buildContentText(SGRpcStructure.BriefDialogMessage message) {
        StringBuilder s = new StringBuilder();

        if (message.getGroupFlag()) {
            String groupTitle = message.getGroupTitle();
            String msgSender = DialogCenter.getInstance().resolveDisplayName(message.getGroupId(), message.getSrcId(), false);
            if (TextUtils.isEmpty(msgSender)) {
                msgSender = message.getSrcName();
            }

            if (TextUtils.isEmpty(groupTitle)) {
                s.append(msgSender);
                s.append("(").append(LocaleManager.getLocalizedString("GroupChat", R.string.GroupChat))
                        .append(")")
                        .append(" ")
                        .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));

            } else if (message.getSrcId() == 0) {
                // A source id of 0 is treated as having no individual sender, so the group itself
                // is named in place of a person.
                s.append(LocaleManager.getLocalizedString("GroupChat", R.string.GroupChat))
                        .append("(").append(groupTitle)
                        .append(")")
                        .append(" ")
                        .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));
            } else {
                s.append(msgSender)
                        .append("(").append(groupTitle)
                        .append(")")
                        .append(" ")
                        .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));

            }
        } else {
            // For a private chat the name is resolved with group id 0 and the sender's id.
            String msgSender = DialogCenter.getInstance().resolveDisplayName(0, message.getSrcId(), false);
            s.append(TextUtils.isEmpty(msgSender) ? message.getSrcName() : msgSender)
                    .append(" ")
                    .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));
        }

        return s.toString();
    }

    //接受通知

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getNewMessage(SGRpcStructure.BriefDialogMessage message) {
        // With ThreadMode.BACKGROUND, EventBus calls this method off the main thread, so it builds
        // and posts the notification without touching any views.
        System.err.println("nitify PushService======================");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(LocaleManager.getLocalizedString("AppName", R.string.AppName));

        builder.setContentText(buildContentText(message));

        builder.setSmallIcon(R.drawable.logo);
        builder.setOngoing(false);
        builder.setAutoCancel(true);

        long now = System.currentTimeMillis();
        boolean isContinueNotice = false;
        // Example: events at 0, 2000 and 4000 ms. The first plays sound and sets lastNotifyTime to
        // 0. The second is within 3000 ms of it, so it is silent and lastNotifyTime stays 0. The
        // third is 4000 ms after 0, so it plays sound and moves lastNotifyTime to 4000.
        if (now - lastNotifyTime < 3000) {
            isContinueNotice = true;
        } else {
            lastNotifyTime = now;
        }
        // The empty pattern means no vibration unless the vibrate setting below replaces it.
        builder.setVibrate(new long[0]);
        if (!isContinueNotice && CurrentUserManager.getInstance().getUserConfig().noticeSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        if (!isContinueNotice && CurrentUserManager.getInstance().getUserConfig().noticeVibrate) {
            builder.setVibrate(new long[]{300, 300, 300, 300});
        }

        Intent activityIntent = new Intent(PushService.this, LocalPushReceiver.class);
        activityIntent.setAction("sydetix.push.dispatch");
        // A tap targets the group for group messages and the sender for private ones.
        long dialogId = message.getGroupFlag() ? message.getGroupId() : message.getSrcId();
        activityIntent.putExtra("dialogId", dialogId);

        // The per-notification request code keeps each PendingIntent distinct, and
        // FLAG_UPDATE_CURRENT refreshes the extras if a code is reused. FLAG_IMMUTABLE is added
        // only on API 23 and later, where the flag exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder.setContentIntent(pendingIntent);
        LogUtils.error("Push", "PushService 发布一条notification");
        notificationManager.notify(notificationId++, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info("PushService", "---------------------> onCreate ");
        // The isRegistered check keeps the same instance from being subscribed twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops the old instance from receiving events. The startService call
        // that follows creates a fresh instance, which registers again in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        Intent intent = new Intent(this, PushService.class);
        startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info("PushService", "------------------------> onStartCommand ");

        // Each start command asks the endpoint to start monitoring again, and START_STICKY asks
        // the system to recreate the service if it is killed.
        NettyEndpoint.getInstance().startMonitor();
        return Service.START_STICKY;
    }


}
