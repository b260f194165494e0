package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.dao.videocall.VoiceCallActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.dao.videocall.fragment.OnCallFragment;
import org.sydetix.dao.videocall.fragment.ReceiveCallFragment;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.xlnet.XLNotificationObject;

/** The friend's call rings with a notification and the answer screen; one call is rejected, the next answered until the friend hangs up, and an answered one that a phone call interrupts is cancelled. */
public class VoiceCallIncomingTest extends VoiceCallTestBase {

    @Test
    public void incomingCallRingsIsRejectedThenAnswered() throws Exception {
        befriend();
        SGPrivateChatRpc.StartPrivateAudioCallResp first = bobCalls();
        runService();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(667) != null);
        Notification ring = shadowOf(notifications).getNotification(667);
        assertEquals("Bob 邀请你语音聊天", shadowOf(ring).getContentText().toString());
        VoiceCallActivity screen = open(shadowOf(ring.contentIntent).getSavedIntent());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_voice_call) instanceof ReceiveCallFragment);
        screen.findViewById(R.id.img_reject).performClick();
        assertEquals(first.getChannelName(), bobGets(XLNotificationObject.RejectPrivateAudioCallNotification.constructor).get("channelName").getAsString());
        assertTrue(screen.isFinishing());
        endService();

        SGPrivateChatRpc.StartPrivateAudioCallResp second = bobCalls();
        runService();
        screen = callScreen();
        RtcEngine.create(RuntimeEnvironment.getApplication(), "bob", new IRtcEngineEventHandler() {
        }).joinChannel(second.getChannelKey(), second.getChannelName(), "", 0);
        screen.findViewById(R.id.img_answer).performClick();
        await(VoiceCallService::isCallAnswered);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_voice_call) instanceof OnCallFragment);
        bob.send(CmdId.CancelPrivateAudioCallReqCmdId, SGPrivateChatRpc.CancelPrivateAudioCallReq.newBuilder().setDestId(me)
                .setChannelName(second.getChannelName()).setChannelKey(second.getChannelKey()).build());
        VoiceCallActivity answered = screen;
        await(answered::isFinishing);
        SGChatActivity chat = openChat();
        await(() -> recordShows(chat, LocaleManager.getString(R.string.AlreadyReject)));
        await(() -> recordShows(chat, LocaleManager.getString(R.string.ChatLength)));
        endService();

        // an answered call that a phone call interrupts ends as a cancel, not as a reject
        SGPrivateChatRpc.StartPrivateAudioCallResp third = bobCalls();
        VoiceCallService service = runService();
        screen = callScreen();
        RtcEngine.create(RuntimeEnvironment.getApplication(), "bob", new IRtcEngineEventHandler() {
        }).joinChannel(third.getChannelKey(), third.getChannelName(), "", 0);
        screen.findViewById(R.id.img_answer).performClick();
        await(VoiceCallService::isCallAnswered);
        shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        service.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(third.getChannelName(), bobGets(XLNotificationObject.CancelPrivateAudioCallNotification.constructor).get("channelName").getAsString());
    }

    private SGPrivateChatRpc.StartPrivateAudioCallResp bobCalls() throws Exception {
        return SGPrivateChatRpc.StartPrivateAudioCallResp.parseFrom(bob.send(CmdId.StartPrivateAudioCallReqCmdId,
                SGPrivateChatRpc.StartPrivateAudioCallReq.newBuilder().setDestId(me).build()));
    }
}
