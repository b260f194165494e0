/*
 * Rings for an incoming call: it loops a raw ringtone on the voice-call stream, can vibrate, takes
 * transient audio focus and puts AudioManager in call mode. startAlarm registers with CallManager
 * for plug events and calls requestAudioFocus, which detects a Bluetooth or wired headset and sets
 * the speakerphone. stopAlarm stops sound and vibration and unregisters. abandonAudioFocus
 * releases focus and clears mAudioManager, and only then can startAlarm run again. mAudioRoute,
 * plugged and ringOn are shared with onCallPlugChanged and adjustVolume. The ringtone is muted for
 * silent or vibrate ringer modes only while no headset is plugged.
 */
package org.sydetix.dao.videocall;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.sydetix.dao.videocall.bluetooth.CallManager;
import org.sydetix.dao.videocall.bluetooth.CallPlugListener;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;

public class CallRingtonePlayer implements CallPlugListener {
    private MediaPlayer mPlayer;
    private Vibrator mVibrator;
    private AudioManager mAudioManager;
    private int mAudioRoute = -1;
    private AudioFocusRequest mFocusRequest;
    private int audioFocusMode = -1;

    /**
     * Loss or transient loss resets audioFocusMode to -1 so the next requestAudioFocus asks again.
     * Other changes, such as a duck loss, leave it as is.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener =
            focusChange -> {
                if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        audioFocusMode = -1;
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        audioFocusMode = -1;
                    }
                }
                LogUtils.error("rd96", "onAudioFocusChange = " + audioFocusMode);
            };

    /**
     * False after stopAlarm, because mPlayer is nulled there.
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    // Routes 0, 1 and 5 keep the speakerphone off
    private boolean isHeadsetRoute() {
        // -1 or any other value counts as no headset, which turns the speakerphone on.
        return mAudioRoute == 0
                || mAudioRoute == 1
                || mAudioRoute == 5;
    }

    /**
     * Returns false before requestAudioFocus has obtained the AudioManager.
     */
    private boolean hasWiredHeadset() {
        if (mAudioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                for (AudioDeviceInfo device : devices) {
                    int deviceType = device.getType();
                    LogUtils.error("rd96", "deviceType : " + deviceType);
                    if (deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                        return true;
                    }
                }
                return false;
            } else {
                return mAudioManager.isWiredHeadsetOn();
            }
        }
        return false;
    }

    /**
     * The pattern waits 200 ms, vibrates 2000 ms, waits 200 ms and vibrates 2000 ms. A repeat
     * index of 0 loops it from the start until cancel.
     */
    private void startVibration(Context context) {
        // Kept even when the device has no vibrator, and updateVibration treats any non-null
        // vibrator as already running.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null && mVibrator.hasVibrator()) {
            long[] pattern = {200, 2000, 200, 2000};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                        .build();
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, 0);
                mVibrator.vibrate(vibrationEffect, audioAttributes);
            } else {
                mVibrator.vibrate(pattern, 0);
            }
            LogUtils.error("rd96", "playVibrateplayVibrateplayVibrate");
        }
    }

    private boolean ringOn;
    private Context context;
    private boolean plugged = false;

    /**
     * A silent ringer cancels and drops the vibrator. Other modes restart it only when ringOn is
     * set and none is held.
     */
    private void updateVibration() {
        if (mAudioManager != null) {
            int ringMode = mAudioManager.getRingerMode();
            LogUtils.error("rd96", "ringMode = " + ringMode);
            if (ringMode == AudioManager.RINGER_MODE_SILENT) {
                if (mVibrator != null) {
                    mVibrator.cancel();
                    mVibrator = null;
                }
            } else {
                if (ringOn && mVibrator == null) {
                    startVibration(context);
                }
            }
        }

    }

    /**
     * The route changes only while ringOn is set. For example, type 1 plugged in gives route 0 and
     * turns the speakerphone off; unplugging gives -1 and turns it back on.
     */
    @Override
    public void onCallPlugChanged(boolean plugged, Object... params) {
        if (ringOn) {
            if (mAudioManager != null) {
                // Device type 1 maps to route 0, type 2 (or no type) to route 5
                if (params[0] != null && params[0] instanceof Integer) {
                    int type = (int) params[0];
                    if (type == 1) {
                        if (plugged) mAudioRoute = 0;
                        else mAudioRoute = -1;
                    } else if (type == 2) {
                        if (!plugged) mAudioRoute = -1;
                        else mAudioRoute = 5;
                    }
                } else {
                    if (!plugged) mAudioRoute = -1;
                    else mAudioRoute = 5;
                }
                mAudioManager.setSpeakerphoneOn(!isHeadsetRoute());
            }
        }

        LogUtils.error("rd96", "plugged = " + plugged);
        // adjustVolume(false) runs before the field updates, while plugged still reads false, so a
        // silent-mode ringtone goes back to volume 1.0 as a headset arrives. On unplug the field
        // is cleared first so the mute applies.
        if (mAudioManager != null) {
            int ringMode = mAudioManager.getRingerMode();
            if (plugged && (ringMode == AudioManager.RINGER_MODE_SILENT || ringMode == AudioManager.RINGER_MODE_VIBRATE)) {
                adjustVolume(false);
            }
            this.plugged = plugged;
            if (!this.plugged && (ringMode == AudioManager.RINGER_MODE_SILENT || ringMode == AudioManager.RINGER_MODE_VIBRATE)) {
                adjustVolume(true);
            }
        }
    }

    /**
     * Clearing mAudioManager is what lets the next startAlarm get past its guard.
     */
    public void abandonAudioFocus() {
        if (mAudioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mAudioManager.abandonAudioFocusRequest(mFocusRequest);
            } else {
                mAudioManager.abandonAudioFocus(afChangeListener);
            }
            mAudioManager = null;
            audioFocusMode = -1;
        }
    }

    public synchronized void startAlarm(Context context, boolean isFromChat) {
        LogUtils.error("rd96", "??????????????????");
        if (mAudioManager != null) return;
        ringOn = isFromChat;
        this.context = context;
        LogUtils.error("rd96", "playAlarm playAlarm");
        CallManager.getInstance().addListener(this);
        requestAudioFocus(context);
        try {

            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.voicechat_ringtone);
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mPlayer.setLooping(true);
            mPlayer.prepare();
            mPlayer.start();

            int ringMode = mAudioManager.getRingerMode();
            // Silent or vibrate gives volume 0 and any other mode 1.0, but adjustVolume skips this
            // while plugged is true.
            adjustVolume(ringMode == AudioManager.RINGER_MODE_SILENT || ringMode == AudioManager.RINGER_MODE_VIBRATE);
            LogUtils.error("rd96", "ringMode = " + ringMode);
            // Vibration happens only when ringOn is set and the ringer is not silent.
            if (ringOn) {
                if (ringMode != AudioManager.RINGER_MODE_SILENT) {
                    startVibration(context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests transient focus on the voice-call stream. It sets plugged to true when a headset or
     * Bluetooth is found and clears it otherwise.
     */
    public void requestAudioFocus(Context context) {
        // An existing manager is kept, so the focus state below refers to the same instance.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // A granted request returns 1, the same value as AUDIOFOCUS_GAIN, so a repeated call after
        // a grant skips the request. The headset and speaker setup below is then also skipped.
        if (audioFocusMode == AudioManager.AUDIOFOCUS_GAIN) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                    .build();

            mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(afChangeListener)
                    .setAudioAttributes(audioAttributes)
                    .build();

            audioFocusMode = mAudioManager.requestAudioFocus(mFocusRequest);
        } else {
            audioFocusMode = mAudioManager.requestAudioFocus(afChangeListener,
                    // Use the voice call stream.
                    AudioManager.STREAM_VOICE_CALL,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        LogUtils.error("rd96", "audioFocusMode = " + audioFocusMode);

        LogUtils.error("rd96", "audioRoute = " + mAudioRoute);
        // Bluetooth is checked first, so it wins over a wired headset: route 5, not 0. Routes are
        // set only when ringOn is set. Otherwise mAudioRoute keeps its old value, for example -1,
        // and the speakerphone is turned on even with a headset plugged.
        plugged = false;
        if (CallManager.getInstance().isBluetoothHeadsetConnected()) {
            plugged = true;
            if (ringOn) {
                this.mAudioRoute = 5;
            }
        } else {
            if (hasWiredHeadset()) {
                plugged = true;
                if (ringOn) {
                    this.mAudioRoute = 0;
                }
            }
        }

        mAudioManager.setSpeakerphoneOn(!isHeadsetRoute());
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);

        // Writes the current voice-call volume back unchanged, with flags 0 so no volume UI is
        // shown.
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
    }

    /**
     * Repeating the current route returns early. With no manager the route is still stored, and
     * the speakerphone follows it on the next plug change or focus request.
     */
    public void setAudioRoute(int audioRoute) {
        LogUtils.error("rd96", "setAudioRoute = " + mAudioManager);
        if (mAudioRoute == audioRoute) return;

        mAudioRoute = audioRoute;

        if (mAudioManager != null) {
            if (isHeadsetRoute()) {
                mAudioManager.setSpeakerphoneOn(false);
            } else {
                mAudioManager.setSpeakerphoneOn(true);
            }
        }
    }

    /**
     * Focus and mAudioManager are left for abandonAudioFocus. Calling this twice is harmless,
     * since both fields are nulled after use.
     */
    public void stopAlarm() {
        CallManager.getInstance().removeListener(this);
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * Does nothing while not playing or while plugged. Otherwise it sets volume 0.0 or 1.0 on both
     * channels, then brings vibration back in line with the ringer mode.
     */
    public void adjustVolume(boolean isSilent) {
        if (isPlaying() && !plugged) {
            float volume = isSilent ? 0.0f : 1.0f;
            mPlayer.setVolume(volume, volume);
            updateVibration();
        }
    }

    /**
     * Does nothing once abandonAudioFocus has cleared mAudioManager.
     */
    public void refreshSpeakerphone() {
        boolean isSpeakerphoneOn = isHeadsetRoute();
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(isSpeakerphoneOn);
        }
    }

}
