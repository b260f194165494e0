package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.time.Duration;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.dao.videocall.VoiceCallActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Cells.chat.ChatVoiceCallCell;
import org.telegram.xlnet.XLNotificationObject;

/** Once the friend joins, the timer runs, mute and speaker toggle, and hanging up leaves a call record; its cell rebound to a video call drops the voice icon. */
public class VoiceCallControlsTest extends VoiceCallTestBase {

    @Test
    public void answeredCallTimesTogglesAndHangsUpWithARecord() throws Exception {
        befriend();
        SGChatActivity chat = openChat();
        callFromChat(chat);
        VoiceCallService service = runService();
        JsonObject start = bobGets(XLNotificationObject.StartPrivateAudioCallNotification.constructor);
        VoiceCallActivity screen = callScreen();
        RtcEngine.create(RuntimeEnvironment.getApplication(), "bob", new IRtcEngineEventHandler() {
        }).joinChannel(start.get("channelKey").getAsString(), start.get("channelName").getAsString(), "", 0);
        await(VoiceCallService::isCallAnswered);

        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString().matches("00:0[1-9]"));
        ImageView mute = screen.findViewById(R.id.img_mute);
        assertTrue(mute.isEnabled());
        mute.performClick();
        assertTrue(mute.isSelected());
        assertTrue(service.isMuted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView speaker = screen.findViewById(R.id.img_handsfree);
        boolean speakerOn = service.isSpeakerOn();
        speaker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!speakerOn, service.isSpeakerOn());
        assertEquals(LocaleManager.getString(speakerOn ? R.string.voice_call_sound_receiver : R.string.voice_call_sound_loudspeaker),
                ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.img_shutdown).performClick();
        assertEquals(start.get("channelName"), bobGets(XLNotificationObject.CancelPrivateAudioCallNotification.constructor).get("channelName"));
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        await(() -> recordShows(chat, LocaleManager.getString(R.string.ChatLength)));

        // The record's cell, bound again to a video call record, no longer shows the voice call icon
        ChatVoiceCallCell cell = (ChatVoiceCallCell) ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatVoiceCallCell);
        LMessage video = new LMessage();
        video.copy(messages(chat).stream().filter(m -> m.mediaConstructor == SGMediaObject.VoiceChat.constructor).findFirst().get());
        video.mediaConstructor = SGMediaObject.VideoChat.constructor;
        video.mediaAttribute = "{\"text\":\"\"}";
        cell.bind(null, video, 0);
        ImageView icon = cell.findViewById(R.id.iv_chat_voice_video_icon);
        assertNotEquals(R.drawable.icon_voice_chat, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
