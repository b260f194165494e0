/*
 * Handles Xiaomi push callbacks. A register command result updates the push token, with an empty
 * string on failure. A notification click extracts the dialogId from the intent_uri extra and
 * sends it to PushUtil.sendLocalPushBroadcast. A pass-through message sends "0" while
 * CallServiceLauncher is active. The remaining callbacks only log.
 */
package org.sydetix.base.push;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.sydetix.foundation.event.LogUtils;
import org.telegram.ui.Components.CallServiceLauncher;

public class XiaomiPushReceiver extends PushMessageReceiver {
    private static final String TAG = XiaomiPushReceiver.class.getSimpleName();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        LogUtils.error(TAG, "[onCommandResult]");
        String command = cmdMessage.getCommand();
        List<String> arguments = cmdMessage.getCommandArguments();
        // Missing or short argument lists give null; for a register command, the first argument is
        // the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (cmdMessage.getResultCode() == 0) {
                PushUtil.updatePushToken(cmdArg1);
                LogUtils.error(TAG, "[onCommandResult#COMMAND_REGISTER] success regId=" + cmdArg1);
            } else {
                // On failure the stored token is overwritten with an empty string.
                PushUtil.updatePushToken("");
                LogUtils.error(TAG, "[onCommandResult#COMMAND_REGISTER] fail");
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        LogUtils.error(TAG, "[onNotificationMessageArrived] message=" + message.getDescription());

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        LogUtils.error(TAG, "[onNotificationMessageClicked] message=" + message.getContent());
        String intentUri = message.getExtra().get("intent_uri");
        String channelKey = message.getExtra().get("channelKey");

        if (!TextUtils.isEmpty(intentUri)) {
            // Intent URIs encode long extras as "l.name=value". For example,
            // "...;l.dialogId=123;end" splits into "123;end" and is cut at the first ';' to give
            // "123".
            String[] split = intentUri.split("l.dialogId=");
            if (split.length < 2) {
                return;
            }
            String dialogId = split[1];
            int end = dialogId.indexOf(";");
            PushUtil.sendLocalPushBroadcast(context, dialogId.substring(0, end));
        } else if (TextUtils.isEmpty(channelKey)) {
            String uid = message.getExtra().get("uid");
            String channelName = message.getExtra().get("channelName");
            String encryptionSecret = message.getExtra().get("encryptionSecret");

        }
        LogUtils.error(TAG, "[onNotificationMessageClicked] message=" + message.getExtra().toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        String content = message.getContent();
        // The message content itself is not parsed; while CallServiceLauncher reports active, a
        // broadcast with id "0" is sent.
        if (CallServiceLauncher.getInstance().isActive()) {
            PushUtil.sendLocalPushBroadcast(context, "0");
        }
        LogUtils.error(TAG, "[onReceivePassThroughMessage] message=" + content);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage cmdMessage) {
        super.onReceiveRegisterResult(context, cmdMessage);
        LogUtils.error(TAG, "[onReceiveRegisterResult]");
    }

}
