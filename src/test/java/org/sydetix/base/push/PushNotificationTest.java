package org.sydetix.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.shareauth.StandInSession.await;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.applog.PushMessageHandler;
import org.sydetix.base.LaunchActivity;
import org.sydetix.dao.shareauth.StandInSession;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

/** Token upload, a new-message push shown while the app is in the background, and taps that open the chat. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushNotificationTest {
    private static final StandInSession SESSION = new StandInSession();

    @Test
    public void tokenIsUploadedAndPushesOpenTheChat() throws Exception {
        SESSION.login();
        Application app = RuntimeEnvironment.getApplication();

        // The push service issues a token; the app uploads it (UpdateApnsTokenReq).
        PushUtil.enablePush(app);
        Intent tokenIntent = shadowOf(app).getNextStartedService();
        String token = tokenIntent.getStringExtra("token");
        Robolectric.buildService(GooglePushService.class, tokenIntent).create().startCommand(0, 1);
        await(() -> SESSION.store().contains(token));

        // A new message while the app is in the background shows a notification; its tap opens the chat.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        long sender = 777001L;
        new PushMessageHandler(SGPrivateChatRpc.NewMessagePushResp.newBuilder().putMsg(String.valueOf(sender),
                SGRpcStructure.BriefDialogMessage.newBuilder().setSrcId(sender).setSrcName("Ann").build()).build()).run();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Ann"));
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The chat itself, or LaunchActivity that opens it while the dialog list is still loading.
        assertTrue("org.sydetix.dao.dialogs.SGChatActivity".equals(chat.getAction())
                || LaunchActivity.class.getName().equals(chat.getComponent().getClassName()));
        assertEquals(sender, chat.getLongExtra("dialogId", 0));

        // An FCM data push while the app is not running posts a notification that opens that dialog.
        Intent data = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("srcUin", "777002").putExtra("body", "hi");
        Robolectric.buildService(GooglePushService.class, data).create().startCommand(0, 2);
        Intent notify = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GooglePushNotificationService.class, notify).create().startCommand(0, 1);
        Notification pushed = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "hi".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))).findFirst().get();
        Intent open = shadowOf(pushed.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(777002L, open.getLongExtra("dialogId", 0));
    }
}
