/*
 * Handles one pushed server message on whatever thread runs it, choosing the action by its
 * protobuf type. A new-message push shows notifications, and a sign-out push logs out. A
 * session-killed push also logs out, unless the new login reports this device's IMEI.
 * Notifications are posted to a dedicated HandlerThread, and any exception in run is printed and
 * swallowed.
 */
package org.sydetix.applog;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.SGApplication;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.notification.NotificationHelper;
import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

public class PushMessageHandler implements Runnable {
    private MessageOrBuilder message;

    public PushMessageHandler(MessageOrBuilder message) {
        this.message = message;
    }

    /**
     * Nothing is shown unless a user config exists, the user is logged in and the notice switch is
     * on.
     */
    private void notifyBriefMessages(Map<String, SGRpcStructure.BriefDialogMessage> messages) {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        if (userConfig == null) {
            return;
        }

        if (!CurrentUserManager.isLoggedIn()) {
            return;
        }

        // 通知开关没打开
        if (!userConfig.noticeSwitch) {
            return;
        }

        // Keys are user ids held as strings. Each is parsed, so a non-numeric key throws and ends
        // run through its catch.
        for (final String userIdStr : messages.keySet()) {
            long userId = Long.valueOf(userIdStr);

            // 跳过自己, 或者平台消息
            if (userId == SGApplication.getInstance().getCurrentUserId()
                    || ContactManager.getInstance().isPlatformId(userId)) {
                continue;
            }

            // A muted dialog still notifies when the message has the at flag, and a null dialog
            // counts as not muted.
            LDialog ldialog = DialogCenter.getInstance().getOrCreateDialog(userId);

            // 静音判断 除非被@
            if (ldialog != null && ldialog.muteFlag && !messages.get(userIdStr).getAtFlag()) {
                continue;
            }

            // The brief message is looked up again by its key when the runnable runs on the event
            // thread.
            EventDispatchThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    NotificationHelper.getInstance().showNotification(messages.get(userIdStr));
                }
            });
        }
    }

    @Override
    public void run() {
        try {
            if (message instanceof SGPrivateChatRpc.NewMessagePushResp) {
                // PUSH_NEW_MSG
                notifyBriefMessages(((SGPrivateChatRpc.NewMessagePushResp) message).getMsgMap());

            } else if (message instanceof SGBaseRpc.SignOutNotificationResp) {
                // PUSH_SIGN_OUT
                LoginManager.logoutWithoutCallback(false);

            } else if (message instanceof SGBaseRpc.SessionKilledNotificationResp) {
                SGBaseRpc.SessionKilledNotificationResp notificationResp =
                        (SGBaseRpc.SessionKilledNotificationResp) message;

                // 新登录设备的IMEI与本机相同时忽略
                String imei = DensityUtil.getImei(SGApplication.appContext);
                // The push is ignored only when both IMEIs are non-empty and match, ignoring case.
                if (!TextUtils.isEmpty(imei) &&
                        !TextUtils.isEmpty(notificationResp.getNewLoginImei()) &&
                        imei.equalsIgnoreCase(notificationResp.getNewLoginImei())) {
                    return;
                }

                // PUSH_SESSION_KILLED
                LoginManager.logoutWithoutCallback(false, (byte) 2,
                        notificationResp.getNewLoginPhoneBrand(), notificationResp.getNewLoginPhoneModel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single background looper for notification work, started on the first getInstance call.
     */
    public static class EventDispatchThread extends HandlerThread {
        private Handler handler;

        static class ThreadHolder {
            static final EventDispatchThread INSTANCE = new EventDispatchThread();
        }

        public static EventDispatchThread getInstance() {
            return EventDispatchThread.ThreadHolder.INSTANCE;
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        private EventDispatchThread() {
            // start runs before getLooper, which waits until the thread's looper exists, so
            // handler is set before the constructor returns.
            super("EventDispatcher");
            start();
            handler = new Handler(getLooper());
        }
    }
}
