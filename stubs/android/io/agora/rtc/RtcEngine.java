/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), a native media service that can't run here. It
 * carries no audio: engines in this process join and leave named channels, and each hears of the
 * others through its IRtcEngineEventHandler, called on the main thread as the SDK's would be.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    private static final int AUDIO_ROUTE_EARPIECE = 1;
    private static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
    private static final int USER_OFFLINE_QUIT = 0;

    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Random random = new Random();
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean defaultSpeakerphone;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        instance = new RtcEngine(handler);
        return instance;
    }

    /** Leaves the channel of the last created engine without a callback to it and drops it. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.leave(false);
            instance = null;
        }
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) {
        defaultSpeakerphone = speakerphone;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /** Reports the new route while in a channel; outside one there is no route to change. */
    public int setEnableSpeakerphone(boolean speakerphone) {
        if (channel == null) {
            return -7;
        }
        post(() -> handler.onAudioRouteChanged(speakerphone ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE));
        return 0;
    }

    /** uid 0 lets the engine choose one. Everyone already in the channel and the joiner see each other. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
            joinedAt = SystemClock.elapsedRealtime();
            final int self = uid;
            post(() -> handler.onJoinChannelSuccess(channelName, self, 0));
            post(() -> handler.onAudioRouteChanged(defaultSpeakerphone ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE));
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            for (RtcEngine other : members) {
                final int otherUid = other.uid;
                post(() -> handler.onUserJoined(otherUid, 0));
                other.post(() -> other.handler.onUserJoined(self, 0));
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        leave(true);
        return 0;
    }

    private void leave(boolean notifySelf) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return;
            }
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                channels.remove(channel);
            }
            final int self = uid;
            for (RtcEngine other : members) {
                other.post(() -> other.handler.onUserOffline(self, USER_OFFLINE_QUIT));
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            channel = null;
            if (notifySelf) {
                post(() -> handler.onLeaveChannel(stats));
            }
        }
    }

    private void post(Runnable callback) {
        callbacks.post(callback);
    }
}
