/*
 * Wraps one Agora RtcEngine, created in the constructor, that joins and leaves a voice channel and
 * keeps local mute, speaker toggle and last reported audio route. Engine callbacks arrive in
 * engineHandler, which logs each one and posts a CallEvent on the default EventBus, so other code
 * reacts by subscribing. Every method that touches the engine does nothing while engine is null,
 * which is the state after destroyEngine. appId is static, so an app id read from shared
 * preferences carries over to later instances.
 */
package org.sydetix.dao.videocall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;

public class AgoraRtcManager {

    /**
     * Static, so once initEngine finds a non-empty "oss.agora" preference, this literal is
     * replaced for every later instance as well.
     */
    private static String appId = "YOUR_AGORA_APP_ID";

    /**
     * Field initializers, including engineHandler, run before this body, so the handler given to
     * RtcEngine.create is already set. A failed create makes this constructor throw
     * RuntimeException.
     */
    AgoraRtcManager(Context context) {
        this.context = context;
        initEngine();
    }


    private RtcEngine engine;
    private Context context;
    /**
     * Stays -1 until the engine reports a route through onAudioRouteChanged.
     */
    private int audioRoute = -1;
    private boolean muted = false;
    /**
     * Flipped by toggleSpeakerphone whatever the engine call returns.
     */
    private boolean speakerOn = false;

    public int getAudioRoute() {
        return audioRoute;
    }


    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * All settings are applied again on every join. A null or empty secret sets an empty
     * encryption secret instead of keeping one from an earlier call. The result arrives later as a
     * LOCAL_JOIN or DEV_ERROR event.
     */
    public void joinChannel(String accessToken, String channelName,String secret, int uid) {
        if (engine != null) {
            if (!TextUtils.isEmpty(secret)){
                engine.setEncryptionSecret(secret);
            }else {
                engine.setEncryptionSecret("");
            }
            engine.setChannelProfile(0);
            engine.setAudioProfile(2, 5);
            engine.setDefaultAudioRoutetoSpeakerphone(false);
            engine.joinChannel(accessToken, channelName, "", uid);
        }
    }

    /**
     * Completion is reported asynchronously through onLeaveChannel as a LEAVE_CHANNEL event.
     */
    public void leaveChannel(){
            if (engine!=null){
                engine.leaveChannel();
            }
    }

    /**
     * The field is nulled first so every other method becomes a no-op. Nothing recreates the
     * engine, so this instance cannot join again.
     */
    public void destroyEngine(){
        engine = null;
        RtcEngine.destroy();
    }

    /**
     * The route is posted as Integer data, which subscribers read through getData.
     */
    private void updateAudioRoute(int route) {
        audioRoute = route;
        EventBus.getDefault().post(new CallEvent(CallEvent.AUDIO_ROUTE_CHANGE,route));
    }

    /**
     * Returns true only when an engine exists and the SDK call returned 0. It does not change
     * speakerOn, so a direct call can leave isSpeakerOn out of step.
     */
    public boolean setSpeakerphone(boolean speaker) {
        if (engine != null) {
            int state = engine.setEnableSpeakerphone(speaker);
            LogUtils.error("rd96","setEnableSpeakerphone ;"+state);
            return state == 0;
        }
        return false;
    }

    /**
     * speakerOn is flipped before being applied; the boolean result is ignored.
     */
    public void toggleSpeakerphone() {
        if (engine == null) return;
        speakerOn = !speakerOn;
        setSpeakerphone(speakerOn);
    }


    /**
     * muted changes only when an engine exists, so isMuted matches the last value sent to
     * muteLocalAudioStream.
     */
    public void toggleMute() {
        if (engine != null) {
            muted = !muted;
            engine.muteLocalAudioStream(muted);
        }
    }

    /**
     * Maps engine callbacks to CallEvent types. No callback forwards its arguments except the
     * audio route.
     */
    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {

        @Override
        public void onAudioRouteChanged(int routing) {
            LogUtils.error("rd96", "\u58f0\u7f51---onAudioRouteChanged "+routing);
            updateAudioRoute(routing);
        }

        // Every error code posts DEV_ERROR without the code. The switch only chooses a log line,
        // and unlisted codes get just the generic log above.
        @Override
        public void onError(int err) {
            LogUtils.error("rd96","\u58f0\u7f51---onError");
            // Agora SDK error codes
            switch (err){
                case 101:
                    LogUtils.error("rd96", "\u58f0\u7f51SDK---\u65e0\u6548\u7684 App ID");
                    break;
                case 102:
                    LogUtils.error("rd96","\u58f0\u7f51SDK---\u65e0\u6548\u7684\u9891\u9053\u540d");
                    break;
                case 105:
                    LogUtils.error("rd96","\u58f0\u7f51SDK---\u67e5\u627e\u9891\u9053\u5931\u8d25\uff0c\u610f\u5473\u7740\u670d\u52a1\u5668\u4e3b\u52a8\u62d2\u7edd\u4e86\u8bf7\u6c42");
                    break;
                case 107:
                    LogUtils.error("rd96","\u58f0\u7f51SDK---\u52a0\u5165\u9891\u9053\u5931\u8d25\uff0c\u610f\u5473\u7740\u5a92\u4f53\u670d\u52a1\u5668\u4e3b\u52a8\u62d2\u7edd\u4e86\u8bf7");
                    break;
                case 1002:
                    LogUtils.error("rd96","\u58f0\u7f51SDK---\u6253\u5f00\u672c\u5730\u97f3\u89c6\u9891\u8bbe\u5907\u3001\u542f\u52a8\u901a\u8bdd\u5931\u8d25");
                    break;
            }
            EventBus.getDefault().post(new CallEvent(CallEvent.DEV_ERROR));
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtils.error("rd96", "\u58f0\u7f51---onJoinChannelSuccess");
            EventBus.getDefault().post(new CallEvent(CallEvent.LOCAL_JOIN));
        }

        // The quality value is not forwarded; subscribers get only the NETWORK_QUALITY type.
        @Override
        public void onLastmileQuality(int quality) {
            LogUtils.error("rd96", "\u58f0\u7f51---onLastmileQuality");
            EventBus.getDefault().post(new CallEvent(CallEvent.NETWORK_QUALITY));
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogUtils.error("rd96", "\u58f0\u7f51---onLeaveChannel");
            EventBus.getDefault().post(new CallEvent(CallEvent.LEAVE_CHANNEL));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LogUtils.error("rd96", "\u58f0\u7f51---onUserJoined");
            EventBus.getDefault().post(new CallEvent(CallEvent.REMOTE_JOIN));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtils.error("rd96", "\u58f0\u7f51---onUserOffline");
            EventBus.getDefault().post(new CallEvent(CallEvent.REMOTE_OFFLINE));
        }
    };

    /**
     * DEV_ERROR is posted before the RuntimeException, so subscribers hear of the failure even
     * though the constructor then throws.
     */
    private void initEngine() {
        try {
            String configuredAppId = SharedPrefs.getString(context,"oss.agora","");
            if (!TextUtils.isEmpty(configuredAppId)){
                appId = configuredAppId;
            }
            engine = RtcEngine.create(context, appId, engineHandler);
        } catch (Exception e) {
            EventBus.getDefault().post(new CallEvent(CallEvent.DEV_ERROR));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }
}
