package org.sydetix.dao.dialogs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import app.chat.display.LocaleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.dao.videocall.VoiceCallActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;

/** Voice call tests: the chat base, with the system's part of starting the call service and screen. */
public abstract class VoiceCallTestBase extends ChatTestBase {
    ServiceController<VoiceCallService> call;

    /** Bob, named "Bob", and the app user become friends on both sides. */
    void befriend() throws Exception {
        bob.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Bob").build());
        bob.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(me).build());
        ContactRpc.addFriend(bob.uid, 0).blockingFirst();
    }

    /** Taps the attach menu's Call item in the chat with the microphone allowed. */
    void callFromChat(SGChatActivity chat) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String call = LocaleManager.getLocalizedString("Call", R.string.Call);
        if (chat.getWindow().getDecorView().findViewWithTag(call) == null) {
            chat.findViewById(R.id.plus_iv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        chat.getWindow().getDecorView().findViewWithTag(call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call service that the app asked to start, bindable by the call screen. */
    VoiceCallService runService() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        await(() -> isCallStart(next[0]) || isCallStart(next[0] = app.getNextStartedService()));
        call = Robolectric.buildService(VoiceCallService.class, next[0]).create();
        app.setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), VoiceCallService.class),
                call.get().onBind(next[0]));
        call.startCommand(0, 1);
        return call.get();
    }

    /** Destroys the service once it has stopped itself, as the system would. */
    void endService() throws Exception {
        await(() -> shadowOf(call.get()).isStoppedBySelf());
        call.destroy();
    }

    /** Opens the call screen the app started. */
    VoiceCallActivity callScreen() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> isCallScreen(next[0]) || isCallScreen(next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        return open(next[0]);
    }

    /** Opens the call screen with the intent, bound to the service; a second passes before any tap. */
    static VoiceCallActivity open(Intent intent) {
        VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static boolean isCallStart(Intent intent) {
        return intent != null && intent.getBooleanExtra("key_init_voiceCallService", false);
    }

    private static boolean isCallScreen(Intent intent) {
        return intent != null && intent.getComponent() != null && VoiceCallActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Advances the clock a second at a time until the condition holds, letting replies arrive. */
    static void tick(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 90 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        await(condition);
    }

    /** Bob's next system message of the given kind, as its JSON; other notices (read acks) are passed over. */
    JsonObject bobGets(int constructor) throws Exception {
        for (int i = 0; i < 100; i++) {
            SGPrivateChatRpc.GetNewMessageResp inbox = SGPrivateChatRpc.GetNewMessageResp.parseFrom(bob.send(CmdId.GetNewMessageReqCmdId,
                    SGPrivateChatRpc.GetNewMessageReq.newBuilder().setOffset(offset).setRows(50).build()));
            offset = inbox.getSeqno();
            for (SGRpcStructure.DialogMessage m : inbox.getMsgOrDefault(String.valueOf(me), SGPrivateChatRpc.DialogMessageList.getDefaultInstance()).getDialogMessageList()) {
                if (m.getMediaConstructor() == constructor) {
                    return JsonParser.parseString(m.getMsgPreContent()).getAsJsonObject();
                }
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no notice " + constructor);
    }

    /** Whether the chat, scrolled to its newest message, shows a text that starts so. */
    static boolean recordShows(SGChatActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.chat_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return showsStart(list, text);
    }

    static boolean showsStart(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsStart(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
