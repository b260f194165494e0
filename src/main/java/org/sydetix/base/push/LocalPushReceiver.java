/*
 * Decides where a dispatched push should land. A zero dialogId, or no user, uin or loaded dialogs
 * yet, sends the user to LaunchActivity, with the dialogId attached only when it is non-zero.
 * Otherwise the chat screen is opened by class name. If a lock screen is showing and active, that
 * start is deferred; if a safe password is set, the start is flagged with "key.lockScreen".
 */
package org.sydetix.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.chat.display.MainThread;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.LaunchActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.helper.SafePasswordHelper;
import org.telegram.ui.Components.CallServiceLauncher;

/**
 * Handles "sydetix.push.dispatch" by opening the chat for the dialogId, or LaunchActivity when the
 * chat cannot be opened directly.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    private void dispatchPush(final Context context, long dialogId) {
        // Example: dialogId 42 with an empty dialog list goes to launchActivity with 42, while
        // dialogId 0 always goes to launchMainActivity.
        if (dialogId == 0 || CurrentUserManager.getInstance().getUser() == null || 0 == CurrentUserManager.getInstance().getUin() || DialogCenter.getInstance().getDialogs().isEmpty()) {
            LogUtils.error("System.err_jump", "dialogId = " + dialogId);
            if (dialogId != 0) {
                launchActivity(context, dialogId);
                return;
            }
            launchMainActivity(context);
            return;
        }
        launchChatActivity(context, dialogId);
    }

    private void launchActivity(Context context, long dialogId) {
        Intent intent = new Intent(context, LaunchActivity.class);
        // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP reuses an
        // existing LaunchActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("dialogId", dialogId);
        context.startActivity(intent);
    }

    private void launchMainActivity(final Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void launchChatActivity(final Context context, long dialogId) {
        // The chat activity is named by a string through PackageIntent; CLEAR_TOP with SINGLE_TOP
        // lets an existing chat screen receive the intent instead of stacking a new one.
        final Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialogId", dialogId);

        boolean lockShown = CallServiceLauncher.getInstance().isLockShown();

        // When both lock checks hold, the start is handed to SafePasswordHelper.setPendingAction
        // and nothing is launched now.
        if (lockShown && SafePasswordHelper.isLockScreenActive()) {
            // 依然锁着，攒起来
            SafePasswordHelper.setPendingAction(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        } else if (SafePasswordHelper.hasSafePassword()) {
            intent.putExtra("key.lockScreen", true);
            // While the lock is shown, lockScreenShown is set for 300 ms and then cleared on the
            // main thread.
            if (CallServiceLauncher.getInstance().isLockShown()) {
                SafePasswordHelper.lockScreenShown = true;
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SafePasswordHelper.lockScreenShown = false;
                    }
                }, 300);
            }
            context.startActivity(intent);
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the "sydetix.push.dispatch" action is handled; a missing dialogId extra reads as 0
        // and leads to LaunchActivity.
        if (intent != null && intent.getAction().equals("sydetix.push.dispatch")) {
            dispatchPush(context, intent.getLongExtra("dialogId", 0));
        }
    }
}
