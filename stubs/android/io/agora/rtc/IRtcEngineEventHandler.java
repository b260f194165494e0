/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), a native media service that can't run here.
 * Only the callbacks the app listens to; RtcEngine calls them as engines join and leave channels.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Statistics handed to onLeaveChannel. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onLastmileQuality(int quality) {
    }
}
