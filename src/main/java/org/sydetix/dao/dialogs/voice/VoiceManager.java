/*
 * Singleton owning the single AudioPlayer and routing voice-message audio between loudspeaker and
 * earpiece. start records the current item and cell, animates the cell and hands the item to the
 * player; the isPlaying checks match ids against that item and the player's prepared flag. Once
 * registerSensor is called, proximity readings switch to the earpiece and replay from the start
 * when something is near, and return to normal loudspeaker mode when nothing is. While prepared,
 * it holds a proximity wake lock and listens to CallManager for call changes.
 */
package org.sydetix.dao.dialogs.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.bean.ChatEvent;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.videocall.bluetooth.CallManager;
import org.sydetix.dao.videocall.bluetooth.CallPlugListener;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.SharedPrefs;
import org.telegram.ui.Cells.chat.ChatAudioCell;

public class VoiceManager implements SensorEventListener, CallPlugListener {

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    /**
     * MODE_IN_CALL here marks the earpiece route and MODE_IN_COMMUNICATION marks switchToSpeaker,
     * although both set the system mode to MODE_IN_COMMUNICATION; AudioPlayer writes 0, which is
     * MODE_NORMAL, on completion or error.
     */
    public int audioMode = 0; // 当前的音频模式
    private static VoiceManager instance;
    private AudioPlayer player;
    private ChatAudioCell chatCell;
    private PlayItem currentItem;


    @SuppressLint("InvalidWakeLockTag")
    private VoiceManager() {
        audioManager = (AudioManager) SGApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        sensorManager = (SensorManager) SGApplication.appContext.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) SGApplication.appContext.getSystemService(Context.POWER_SERVICE);
        player = new AudioPlayer(this) ;
        // Turns the screen off while the sensor is covered; it is acquired in attachToCall, not
        // here.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,"VoiceManager");
    }

    private void switchToEarpiece() {
        // During an active phone call no route is changed; a call-like mode set earlier by this
        // class is reset to normal instead.
        if (DensityUtil.isPhoneCallActive(SGApplication.appContext)) {
            if (audioMode == AudioManager.MODE_IN_COMMUNICATION || audioMode == AudioManager.MODE_IN_CALL) {
                resetAudio();
            }
            return;
        }

        audioMode = AudioManager.MODE_IN_CALL;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Rewriting the volume with its own value changes nothing, and flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
    }


    public static VoiceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // constructing an instance.
                if (instance == null) {
                    instance = new VoiceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCallPlugChanged(boolean offhook, Object... args) {
        // Going off-hook while a call-like mode is held resets to normal and stops there;
        // otherwise, if the saved audio_mode preference is on, switchToSpeaker is applied unless
        // that mode is already set.
        if (offhook) {
            if (audioMode == AudioManager.MODE_IN_COMMUNICATION || audioMode == AudioManager.MODE_IN_CALL) {
                resetAudio();
                return;
            }
        }

        if (SharedPrefs.getBoolean(SGApplication.appContext, "audio_mode", false) && AudioManager.MODE_IN_COMMUNICATION != getInstance().audioMode) {
            getInstance().switchToSpeaker();
        }

    }

    @SuppressLint("InvalidWakeLockTag")
    public void attachToCall() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "VoiceManager");
        }
        wakeLock.acquire();
        // Call changes are heard only from prepare until releaseWakeLock removes this listener.
        CallManager.getInstance().addListener(this);
    }

    public void switchToSpeaker() {
        if (DensityUtil.isPhoneCallActive(SGApplication.appContext)) {
            if (audioMode == AudioManager.MODE_IN_COMMUNICATION || audioMode == AudioManager.MODE_IN_CALL) {
                resetAudio();
            }
            return;
        }

        audioMode = AudioManager.MODE_IN_COMMUNICATION;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
    }

    public void resetAudio() {
        audioMode = AudioManager.MODE_NORMAL;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        releaseWakeLock();
        sensorManager.unregisterListener(this);
        currentItem = null;
        chatCell = null;
        player.stop();
    }

    public synchronized void start(PlayItem item, ChatAudioCell cell) {
        // Set before play so sensor events and isPlayingItem see it; cell must be non-null.
        currentItem = item;
        chatCell = cell;
        cell.startAnimation();
        player.play(item);

    }

    public void registerSensor() {
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public synchronized boolean isPlaying(long chatId) {
        // False between start and onPrepared, since the player is not yet prepared.
        return currentItem != null && chatId == currentItem.getChatId() && player.isPrepared();
    }

    public synchronized boolean isPlayingItem(long chatId, long msgId) {
        return currentItem != null && chatId == currentItem.getChatId() && msgId == currentItem.getMsgId() && player.isPrepared();
    }

    public synchronized boolean isActive() {
        return player.isPrepared();
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            // Without reference counting, one release frees the lock however many times
            // attachToCall acquired it, and a release while the lock is not held does not throw.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
        CallManager.getInstance().removeListener(this);
    }

    public void setChatCell(ChatAudioCell chatCell) {
        this.chatCell = chatCell;
    }

    public void refreshCell() {
        if (chatCell != null) {
            chatCell.stopAnimation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (audioMode == AudioManager.MODE_RINGTONE) {
            return;
        }
        // A reading at the sensor's maximum range means nothing is near; anything less counts as
        // near.
        float value = event.values[0];
        // Ignored unless the player is prepared and the mode is not the MODE_IN_COMMUNICATION set
        // by switchToSpeaker.
        if (player.isPrepared() && audioMode != AudioManager.MODE_IN_COMMUNICATION) {
            // 远离距离传感器时恢复外放，靠近时切到听筒并从头播放
            if (value >= proximitySensor.getMaximumRange()) {
                resetAudio();
                EventBus.getDefault().post(new ChatEvent(currentItem.getChatId(), 6));
            } else {
                switchToEarpiece();
                player.resume(currentItem);
            }
        }
    }

    /**
     * Stops playback and the cell animation but keeps the item, the cell and the sensor
     * registration.
     */
    public synchronized void reset() {
        releaseWakeLock();
        player.stop() ;
        if (chatCell != null) {
            chatCell.stopAnimation();
        }
    }
}
