package org.sydetix.dao.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The call's RTC events and the speaker control, as VoiceCallService receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgoraRtcManagerTest {
    private final List<Integer> types = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();

    @Subscribe
    public void onCallEvent(CallEvent event) {
        types.add(event.getType());
        data.add(event.getData());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void answerSpeakerAndHangUpReachTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RtcEngine callee = RtcEngine.create(app, "peer", new IRtcEngineEventHandler() {
        });
        AgoraRtcManager manager = new AgoraRtcManager(app);

        manager.joinChannel("key", "channel-1", "secret", 0);
        shadowOf(Looper.getMainLooper()).idle();
        callee.joinChannel("key", "channel-1", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        manager.toggleSpeakerphone();
        shadowOf(Looper.getMainLooper()).idle();
        callee.leaveChannel();
        shadowOf(Looper.getMainLooper()).idle();
        manager.leaveChannel();
        manager.destroyEngine();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(CallEvent.LOCAL_JOIN, CallEvent.AUDIO_ROUTE_CHANGE, CallEvent.REMOTE_JOIN,
                CallEvent.AUDIO_ROUTE_CHANGE, CallEvent.REMOTE_OFFLINE, CallEvent.LEAVE_CHANNEL), types);
        assertEquals(1, data.get(1));
        assertEquals(3, data.get(3));
        assertTrue(manager.isSpeakerOn());
    }
}
