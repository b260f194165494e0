package org.sydetix.dao.videocall.notification;

import android.app.Activity;

import app.chat.display.LocaleManager;

import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.ui.Components.ActivityTracker;
import org.telegram.xlnet.XLNotificationObject;

/**
 * In-app notice of an incoming call while the app is in front and call alerts are muted: it holds
 * the call in CallNotification and asks on the current screen; confirming sends the call on.
 */
public class CallNotificationManager {

    private static CallNotificationManager instance;
    private ConfirmDialog dialog;

    public static synchronized CallNotificationManager getInstance() {
        if (instance == null) {
            instance = new CallNotificationManager();
        }
        return instance;
    }

    public void show(XLNotificationObject.StartPrivateAudioCallNotification notification) {
        dismiss();
        CallNotification.getInstance().show(notification);
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ConfirmDialog(activity, notification.destName, LocaleManager.getString(R.string.VoiceChat),
                LocaleManager.getString(R.string.Confirm), LocaleManager.getString(R.string.Cancel),
                this::dismiss, () -> CallNotification.getInstance().sendPendingIntent());
        dialog.show();
    }

    public boolean hasNotification() {
        return CallNotification.getInstance().isShowing();
    }

    public void dismiss() {
        CallNotification.getInstance().cancel();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
