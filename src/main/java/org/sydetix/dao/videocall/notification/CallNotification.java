/*
 * Holds at most one pending broadcast that carries an incoming private audio call's parameters to
 * the call broadcast receiver; sendPendingIntent fires it later. show replaces any earlier one,
 * cancel drops it, and isShowing reports whether one is held. The singleton uses double-checked
 * locking on a volatile field, but the pendingIntent field is read and written without a lock.
 */
package org.sydetix.dao.videocall.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.telegram.xlnet.XLNotificationObject;

//private chat call notification
public class CallNotification {

    private volatile static CallNotification instance;
    private PendingIntent pendingIntent;

    private CallNotification() {

    }

    public static CallNotification getInstance() {
        if (instance == null) {
            synchronized (CallNotification.class) {
                if (instance == null) {
                    instance = new CallNotification();
                }
            }
        }
        return instance;
    }

    public void cancel() {
        if (pendingIntent != null) {
            pendingIntent.cancel();
            pendingIntent = null;
        }
    }

    public boolean isShowing() {
        return pendingIntent != null;
    }

    public void show(XLNotificationObject.StartPrivateAudioCallNotification notification) {
        // Cancelling first means a new call never reuses the earlier call's pending intent.
        cancel();

        Intent i = new PackageIntent("org.sydetix.dao.videocall.CallBroadcastReceiver");
        i.putExtra("channelKey", notification.channelKey);
        i.putExtra("channelName", notification.channelName);
        i.putExtra("encryptionSecret", notification.encryKey);
        i.putExtra("uin", notification.destId);
        i.setComponent(new ComponentName("org.sydetix.lite", "org.sydetix.dao.videocall.CallBroadcastReceiver"));

        // With request code 1024 and FLAG_UPDATE_CURRENT, a matching intent keeps the same
        // PendingIntent and has its extras replaced. FLAG_IMMUTABLE is added only on API 23 and
        // later.
        pendingIntent = PendingIntent.getBroadcast(SGApplication.appContext,
                1024, i, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    public void sendPendingIntent() {
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
                // The field is cleared only after a successful send. If the intent was cancelled,
                // it stays set and isShowing keeps returning true.
                pendingIntent = null;
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }
}
