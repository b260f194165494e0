/*
 * Static handlers that apply incoming server notifications to local state: call signalling,
 * contact changes, user and group updates, dialog settings and message receipts. Call handlers run
 * on the main thread through MainThread. They dismiss or show the call notification, record a
 * call-end message through DialogCenter, and post a GroupEvent that carries the notification.
 * Dialog handlers fetch or create the LDialog and its cached detail, change fields, and persist
 * them. They then post ChatEvent or DialogChangeEvent on the default EventBus. Receipt handlers
 * mark messages through DialogSync and post a MessageIdBatch only after that call emits.
 */
package org.telegram.xlnet;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chat.display.MainThread;
import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.dao.videocall.notification.CallNotificationManager;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.bean.GroupEvent;
import org.sydetix.bean.MessageIdBatch;
import org.sydetix.applog.MessageCleanupTask;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.LogUtils;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.ui.Components.ActivityTracker;

public class NotificationHandler {
    private final static String TAG = NotificationHandler.class.getSimpleName();
    /**
     * When audioStatus is 1 the call is either shown in-app or handed to the call receiver by
     * broadcast. Any other status takes the same route as cancelAudioCall and posts GroupEvent
     * code 1.
     */
    static void onCallVideoChat(final XLNotificationObject.StartPrivateAudioCallNotification object) {
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                if (1 == object.audioStatus) {
                    // The in-app notification is used only when the app is in the foreground, a
                    // user config is loaded and voice chat notice is off. In every other case,
                    // including a null config, the broadcast path runs.
                    if (ActivityTracker.getInstance().isForeground() && CurrentUserManager.getInstance().getUserConfig() != null
                            && !CurrentUserManager.getInstance().getUserConfig().getVoiceChatNotice()) {
                        CallNotificationManager.getInstance().show(object);
                    } else {
                        LogUtils.error("mainActivity", "timeoutAudioCall start service" + object.toString());
                        // The extras carry the channel data and the caller's uin. setComponent
                        // makes the broadcast explicit, so it reaches only the named receiver
                        // class.
                        Intent intent = new PackageIntent("org.sydetix.dao.videocall.CallBroadcastReceiver");
                        intent.putExtra("channelKey", object.channelKey);
                        intent.putExtra("channelName", object.channelName);
                        intent.putExtra("encryptionSecret", object.encryKey);
                        intent.putExtra("uin", object.destId);
                        intent.setComponent(new ComponentName("org.sydetix.lite",
                                "org.sydetix.dao.videocall.CallBroadcastReceiver"));
                        SGApplication.appContext.sendBroadcast(intent);
                    }
                } else {
                    LogUtils.error("mainActivity", " else EVENT_CANCEL");
                    EventBus.getDefault().post(new GroupEvent(object.destId, 1, object));
                }
            }
        });

    }

    /**
     * Starts the contact reload on the calling thread, then queues the ContactChanged event on the
     * main thread with the notification's count of new uncertified contacts.
     */
    static void onContactChange(final XLNotificationObject.ContactChangedNotification notification) {
        LogUtils.debug(TAG, "onContactChange");
        ContactManager.getInstance().loadContacts();
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ContactEvent.post(ContactEvent.ContactEventType.ContactChanged, notification.newNotCertifiedNum);
            }
        });
    }

    /**
     * Dismisses the call notification, records a call-end message with reason DidNotAnswer and
     * posts GroupEvent code 2.
     */
    static void timeoutAudioCall(final XLNotificationObject.TimeOutPrivateAudioCallNotification notification) {
        MainThread.run(() -> {
            CallNotificationManager.getInstance().dismiss();
            DialogCenter.getInstance().sendVoiceCallMessage(notification.destId, true, "", VoiceCallService.CallEndReason.DidNotAnswer);
            LogUtils.error("mainActivity", "timeoutAudioCall time out");
            EventBus.getDefault().post(new GroupEvent(notification.destId, 2, notification));
        });
    }


    static void onRejectAudioCall(final XLNotificationObject.RejectPrivateAudioCallNotification notification) {
        MainThread.run(() -> {
            // Dismissal uses the same foreground and notice condition under which onCallVideoChat
            // shows the in-app notification, so it only runs in the case where that notification
            // was used.
            if (ActivityTracker.getInstance().isForeground() && CurrentUserManager.getInstance().getUserConfig() != null
                    && !CurrentUserManager.getInstance().getUserConfig().getVoiceChatNotice()) {
                CallNotificationManager.getInstance().dismiss();
            }

            // Unlike the timeout and cancel paths, this passes false as the second argument and
            // uses reason OtherAlreadyReject. The event code is 3.
            DialogCenter.getInstance().sendVoiceCallMessage(notification.destId, false, "", VoiceCallService.CallEndReason.OtherAlreadyReject);
            EventBus.getDefault().post(new GroupEvent(notification.destId, 3, notification));
        });
    }

    static void cancelAudioCall(final XLNotificationObject.CancelPrivateAudioCallNotification notification) {
        MainThread.run(() -> {
            CallNotificationManager.getInstance().dismiss();
            // While VoiceCallService is running, no call-end message is written here. Only the
            // dismissal and the GroupEvent code 1 happen.
            if (!VoiceCallService.isServiceRunning()) {
                DialogCenter.getInstance().sendVoiceCallMessage(notification.destId, true, "", VoiceCallService.CallEndReason.OtherAlreadyCancel);
            }
            LogUtils.error("mainActivity", "EVENT_CANCEL");
            EventBus.getDefault().post(new GroupEvent(notification.destId, 1, notification));
        });
    }

    /**
     * The delay is read once when scheduling: 0 ms if VoiceCallService is running, 1200 ms if not.
     * The service is checked again inside the task. Example: the service is stopped at schedule
     * time, so the task waits 1200 ms; if the service is still stopped then, it writes a
     * DidNotAnswer message before posting GroupEvent code 10.
     */
    static void endAudioCall(final XLNotificationObject.EndPrivateAudioCallNotification notification) {
        MainThread.runDelayed(() -> {
            CallNotificationManager.getInstance().dismiss();
            if (!VoiceCallService.isServiceRunning()) {
                DialogCenter.getInstance().sendVoiceCallMessage(notification.destId, true, "", VoiceCallService.CallEndReason.DidNotAnswer);
            }
            EventBus.getDefault().post(new GroupEvent(notification.destId, 10, notification));
        }, VoiceCallService.isServiceRunning() ? 0 : 1200);
    }


    /**
     * Both avatar URLs go into the dialog, which is saved and used to refresh the cached user, and
     * ChatEvent code 7 is posted. The contact record is also updated when the uin belongs to a
     * known contact.
     */
    static void userUpdateAvatar(long destId, XLNotificationObject.UserUpdateAvatarNotification notification) {
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(destId);
        dialog.smallAvatarUrl = notification.newSmallAvatarUrl;
        dialog.originalAvatarUrl = notification.newOriginalAvatarUrl;
        DialogCenter.getInstance().saveDialog(dialog);
        DialogCenter.getInstance().cacheUserFromDialog(dialog);
        EventBus.getDefault().post(new ChatEvent(dialog.dialogId, 7, dialog));

        User user = ContactManager.getInstance().getUserByUin(destId);
        if (user != null) {
            user.smallAvatarUrl = notification.newSmallAvatarUrl;
            user.originalAvatarUrl = notification.newOriginalAvatarUrl;
            ContactManager.getInstance().updateUserByUin(user);
        }
    }

    /**
     * Follows the same flow as userUpdateAvatar, except the new nickname becomes both the dialog
     * title and the contact's nickName.
     */
    static void userUpdateNickName(long destUin, String newNickName) {
        LDialog dialog;

        dialog = DialogCenter.getInstance().getOrCreateDialog(destUin);
        if (dialog != null) {
            dialog.dialogTitle = newNickName;
            DialogCenter.getInstance().saveDialog(dialog);

            DialogCenter.getInstance().cacheUserFromDialog(dialog);
        }

        EventBus.getDefault().post(new ChatEvent(dialog.dialogId, 7, dialog));

        User user = ContactManager.getInstance().getUserByUin(destUin);
        if (user != null) {
            user.nickName = newNickName;
            ContactManager.getInstance().updateUserByUin(user);
        }

    }

    /**
     * Reloads the group's detail through loadDialogDetail rather than patching member data
     * locally.
     */
    static void groupUpdateMember(long groupUin) {
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(groupUin);
        DialogCenter.getInstance().loadDialogDetail(dialog);
    }

    /**
     * The title is saved to the dialog first. The detail is cast to the group detail type, so
     * groupUin must identify a group whenever a detail is cached. ChatEvent code 7 is posted
     * whether or not a detail exists.
     */
    static void updateGroupTitle(long groupUin, String newGroupTitle) {
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(groupUin);
        dialog.dialogTitle = newGroupTitle;
        DialogCenter.getInstance().saveDialog(dialog);

        SGLocalRPC.LGroupChatDialogDetail info = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupUin);
        if (info != null) {
            // TextUtils.isEmpty is true for null or an empty string, so "" sets isUntitled to true
            // and "Team" sets it to false.
            info.isUntitled = TextUtils.isEmpty(newGroupTitle);
            DialogCenter.getInstance().saveDetail(info);
            EventBus.getDefault().post(new DialogChangeEvent(groupUin, 4, dialog));
        }
        EventBus.getDefault().post(new ChatEvent(groupUin, 7, dialog));

    }

    /**
     * Uses the same reload as groupUpdateMember: the detail is fetched again instead of being
     * edited here.
     */
    static void updateGroupAdminList(long destGroupUin) {
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(destGroupUin);
        DialogCenter.getInstance().loadDialogDetail(dialog);
    }

    /**
     * Changes only an already cached group detail. If none is cached, the notice is dropped and no
     * event is posted.
     */
    static void updateGroupNotice(long groupUin, String notice, long noticePostUin, String noticePostUserAvatar, long timestamp) {
        SGLocalRPC.LGroupChatDialogDetail info = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupUin);
        if (info != null) {
            info.notice = notice;
            info.noticePostUin = noticePostUin;
            info.noticePostUserAvatar = noticePostUserAvatar;
            info.noticePostTime = timestamp;
            DialogCenter.getInstance().saveDetail(info);
            EventBus.getDefault().post(new DialogChangeEvent(groupUin, 4));
        }

    }

    /**
     * Saves the flag when a detail is cached, but posts no event, unlike the other group detail
     * updates.
     */
    static void updateGroupAuthFlag(long groupUin, boolean groupAuthFlag) {
        SGLocalRPC.LGroupChatDialogDetail info = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupUin);
        if (info != null) {
            info.groupAuthFlag = groupAuthFlag;
            DialogCenter.getInstance().saveDetail(info);
        }
    }

    /**
     * With no cached detail, a detail load is triggered and the flags are not applied. Otherwise
     * they are stored and DialogChangeEvent code 4 is posted. In both cases, when the flag is
     * true, a MessageCleanupTask for this dialog and lifetime is scheduled on NettyEndpoint 5
     * seconds later.
     */
    static void handleMsgLifetime(long dialogUin, boolean msgLifetimeFlag, long msgLifetime) {
        SGLocalRPC.LBaseChatDialogDetail info = DialogCenter.getInstance().getDetail(dialogUin);
        if (info == null) {
            LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogUin);
            DialogCenter.getInstance().loadDialogDetail(dialog);
        } else {
            // A cached detail is cast to the group detail type, so this branch requires dialogUin
            // to be a group.
            SGLocalRPC.LGroupChatDialogDetail groupInfo = (SGLocalRPC.LGroupChatDialogDetail) info;
            groupInfo.msgLifetimeFlag = msgLifetimeFlag;
            groupInfo.msgLifetime = msgLifetime;
            DialogCenter.getInstance().saveDetail(groupInfo);
            EventBus.getDefault().post(new DialogChangeEvent(dialogUin, 4));
        }
        if (msgLifetimeFlag) {
            NettyEndpoint.getInstance().postDelayed(new MessageCleanupTask(dialogUin, msgLifetime), 5, TimeUnit.SECONDS);
        }

    }

    /**
     * The MessageIdBatch with state 0 is posted only after markMessagesArrived emits, and the
     * emitted Boolean is not checked.
     */
    static void sendChatArrivalAckNotificationHandle(long dialogId, List<Long> ids) {
        DialogSync.markMessagesArrived(ids).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                EventBus.getDefault().post(new MessageIdBatch(dialogId, ids, 0));
            }
        });
    }

    /**
     * Mirrors the arrival handler, using markMessagesRead and batch state 1.
     */
    static void sendChatReadAckNotificationHandle(long dialogId, List<Long> ids) {
        DialogSync.markMessagesRead(ids).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                EventBus.getDefault().post(new MessageIdBatch(dialogId, ids, 1));
            }
        });
    }

    /**
     * The flag is saved on the dialog, but the detail is only updated through cacheDetail rather
     * than saveDetail. DialogChangeEvent code 4 is posted only when a detail is cached.
     */
    static void switchScreenshotNotification(long destUin, boolean takeScreenshotFlag) {
        LDialog dialog;
        dialog = DialogCenter.getInstance().getOrCreateDialog(destUin);
        dialog.takeScreenshotFlag = takeScreenshotFlag;
        DialogCenter.getInstance().saveDialog(dialog);
        SGLocalRPC.LBaseChatDialogDetail info;
        info = DialogCenter.getInstance().getDetail(destUin);
        if (info != null) {
            info.takeScreenshotFlag = takeScreenshotFlag;
            DialogCenter.getInstance().cacheDetail(info);
            EventBus.getDefault().post(new DialogChangeEvent(destUin, 4));
        }

    }

    /**
     * Same pattern as the screenshot switch: the flag and time go to the saved dialog and, when
     * present, to the cached detail.
     */
    static void switchBurnAfterReading(long destUin, boolean burnAfterReadingFlag, long burnAfterReadingTime) {
        LDialog dialog;
        dialog = DialogCenter.getInstance().getOrCreateDialog(destUin);
        dialog.burnAfterReadingFlag = burnAfterReadingFlag;
        dialog.burnAfterReadingTime = burnAfterReadingTime;
        DialogCenter.getInstance().saveDialog(dialog);
        SGLocalRPC.LBaseChatDialogDetail info;
        info = DialogCenter.getInstance().getDetail(destUin);
        if (info != null) {
            info.burnAfterReadingFlag = burnAfterReadingFlag;
            info.burnAfterReadingTime = burnAfterReadingTime;
            DialogCenter.getInstance().cacheDetail(info);
            EventBus.getDefault().post(new DialogChangeEvent(destUin, 4));
        }
    }
}
