/*
 * Posts chat-message notifications through a lazily created singleton and registers the channels
 * they use. On Android 8.0 and later, createNotificationChannels has to run first so that the chat
 * channel exists when showNotification posts to it. showNotification builds the text with
 * buildMessageText and mutes sound and vibration through the shared lastNotifyTime. It then either
 * posts a notification whose tap broadcasts to LocalPushReceiver, or only vibrates when
 * notifications are not to be shown.
 */
package org.sydetix.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.chat.display.LocaleManager;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.push.LocalPushReceiver;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGRpcStructure;

public class NotificationHelper {
    /**
     * This channel id is used both to create the channel and to build every notification in
     * showNotification, so the two must stay equal.
     */
    private static String chatChannelId = "xianliao_chat";

    /**
     * Starts at 10000 and is post-incremented for each posted notification, giving each one its
     * own notification id and PendingIntent request code.
     */
    private int notificationId = 10000;
    private NotificationManager notificationManager;
    /**
     * Time in milliseconds of the last notification allowed to make sound or vibrate; 0 means none
     * yet, so the first call is never muted.
     */
    private long lastNotifyTime = 0L;

    public static boolean isNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Registering an id that already exists can update the channel's name, but cannot raise its
     * importance or change its sound or vibration. Changing those settings needs a new id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(Context context, String id, String name,
                               int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * Like createChannel, but this channel plays the packaged incoming-message sound with no audio
     * attributes and vibrates. Its 21 pairs of a 200 ms wait and a 2000 ms buzz run 46.2 s in all.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createVibratingChannel(Context context, String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setSound(
                Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sydetix_incoming_message),
                null);

        channel.enableVibration(true);

        // pattern: wait 200ms, then vibrate 2000ms, 21 times
        // (even indexes are wait times, odd indexes are vibrate times)
        long wait = 200;
        long vibrate = 2000;
        channel.setVibrationPattern(new long[]{
                wait, vibrate, wait, vibrate, wait, vibrate, wait, vibrate,
                wait, vibrate, wait, vibrate, wait, vibrate, wait, vibrate,
                wait, vibrate, wait, vibrate, wait, vibrate, wait, vibrate,
                wait, vibrate, wait, vibrate, wait, vibrate, wait, vibrate,
                wait, vibrate, wait, vibrate, wait, vibrate, wait, vibrate,
                wait, vibrate,
        });

        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.createNotificationChannel(channel);
        }
    }


    /**
     * InstanceHolder is initialized on the first call, so the constructor runs once then, even
     * across threads, under the JVM's class-initialization rules.
     */
    public static NotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads SGApplication.appContext, so the application context must be set before the first
     * getInstance call.
     */
    private NotificationHelper() {
        notificationManager = (NotificationManager) SGApplication.appContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    public void showNotification(SGRpcStructure.BriefDialogMessage message) {
        long curTime = System.currentTimeMillis();
        // 短时间内来多条只提示一次
        boolean closeSoundVibrate;
        // The window is measured from the last audible message. With one at t=0, a message at
        // t=2000 is muted and leaves lastNotifyTime at 0, while one at t=3500 sounds and moves it
        // to 3500.
        if (curTime - lastNotifyTime < 3000) {
            closeSoundVibrate = true;
        } else {
            lastNotifyTime = curTime;
            closeSoundVibrate = false;
        }


        if (DensityUtil.shouldShowNotification(SGApplication.appContext)) {
            String channelId = chatChannelId;
            final NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(SGApplication.appContext, channelId);
            builder.setContentTitle(LocaleManager.getLocalizedString("AppName", R.string.AppName));
            String messageText = buildMessageText(message);
            builder.setContentText(messageText);
            builder.setSmallIcon(R.drawable.logo);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            // Starts with an empty vibration pattern, which is replaced below only when neither
            // the throttle nor the user's setting blocks it. On Android 8.0 and later the channel,
            // not these builder values, decides sound and vibration.
            builder.setVibrate(new long[0]);
            if (!closeSoundVibrate && CurrentUserManager.getInstance().getUserConfig().noticeSound) {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            }
            if (!closeSoundVibrate && CurrentUserManager.getInstance().getUserConfig().noticeVibrate) {
                builder.setVibrate(new long[]{300, 300, 300, 300});
            }

            Intent intent = new Intent(SGApplication.appContext, LocalPushReceiver.class);
            intent.setAction("sydetix.push.dispatch");
            // The tap target receives the group id for group messages and the sender id otherwise.
            intent.putExtra("dialogId", message.getGroupFlag() ? message.getGroupId() : message.getSrcId());
            // The request code is the same value later passed to notify, so each notification
            // keeps its own PendingIntent. One shared code with FLAG_UPDATE_CURRENT would rewrite
            // the dialogId of earlier notifications.
            PendingIntent pIntent = PendingIntent.getBroadcast(
                    SGApplication.appContext,
                    notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
            );
            builder.setContentIntent(pIntent);

            final Notification notification = builder.build();
            notificationManager.notify(notificationId++, notification);
        } else {
            vibrate(SGApplication.appContext, closeSoundVibrate);
        }
    }

    /**
     * Uses the resolved display name, falling back to the sender name when it is empty. An
     * untitled group gives name(GroupChat) SendNewMessage, and a titled group gives name(title)
     * SendNewMessage. A titled group with srcId 0 gives GroupChat(title) SendNewMessage, and a
     * private chat gives name SendNewMessage.
     */
    private String buildMessageText(SGRpcStructure.BriefDialogMessage message) {
        StringBuilder builder = new StringBuilder();
        if (message.getGroupFlag()) { // 群组消息
            String groupTitle = message.getGroupTitle();
            String displayName = DialogCenter.getInstance().resolveDisplayName(message.getGroupId(), message.getSrcId(), false);
            if (TextUtils.isEmpty(displayName)) {
                displayName = message.getSrcName();
            }
            if (TextUtils.isEmpty(groupTitle)) { // 群组未设主题
                builder.append(displayName)
                        .append("(")
                        .append(LocaleManager.getLocalizedString("GroupChat", R.string.GroupChat))
                        .append(")")
                        .append(" ")
                        .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));
            } else { // 群组设定了主题
                if (message.getSrcId() == 0) { // 该消息无发送者
                    builder.append(LocaleManager.getLocalizedString("GroupChat", R.string.GroupChat))
                            .append("(")
                            .append(groupTitle)
                            .append(")")
                            .append(" ")
                            .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));
                } else {
                    builder.append(displayName)
                            .append("(")
                            .append(groupTitle)
                            .append(")")
                            .append(" ")
                            .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));
                }
            }
        } else { // 私聊
            String displayName = DialogCenter.getInstance().resolveDisplayName(0, message.getSrcId(), false);
            builder.append((TextUtils.isEmpty(displayName) ? message.getSrcName() : displayName))
                    .append(" ")
                    .append(LocaleManager.getLocalizedString("SendNewMessage", R.string.SendNewMessage));
        }
        return builder.toString();
    }

    static class InstanceHolder {
        static final NotificationHelper INSTANCE = new NotificationHelper();
    }

    /**
     * Fallback when no notification is posted; it returns early when throttled or when the user
     * turned vibration off.
     */
    private void vibrate(Context context, boolean closeSoundVibrate) {
        // 短时间内来多条只提示一次
        if (closeSoundVibrate || !CurrentUserManager.getInstance().getUserConfig().noticeVibrate) {
            return;
        }

        // The first value is a delay, so this gives two 300 ms buzzes, each after a 300 ms wait,
        // over 1.2 s.
        long[] pattern = new long[]{
                300, 300, 300, 300
        };

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // -1 只震动一次，不会循环
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Does nothing below Android 8.0, where channels do not exist. The chat channel takes its name
     * from resources, while the vibrating channel "pre61" uses a fixed name.
     */
    public void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, chatChannelId,
                    context.getString(R.string.chat_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            createVibratingChannel(context, "pre61", "语音邀请", NotificationManager.IMPORTANCE_HIGH);
        }
    }
}
