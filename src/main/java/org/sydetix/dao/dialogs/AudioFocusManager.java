/*
 * Takes transient audio focus for media playback or recording and gives it back afterwards, doing
 * nothing while a voice call service runs. requestFocus builds and keeps the request, abandonFocus
 * releases it, and the focus callback stops active voice playback whenever focus is lost.
 */
package org.sydetix.dao.dialogs;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import org.sydetix.dao.dialogs.voice.VoiceManager;
import org.sydetix.dao.videocall.VoiceCallService;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    /**
     * Holds the request result (granted, failed or delayed) until the first focus callback, then
     * the latest focus-change code; it is -1 before any request.
     */
    private int focusState = -1;
    /**
     * Kept so that abandonAudioFocusRequest on API 26+ receives the same request object that was
     * made.
     */
    private AudioFocusRequest focusRequest;

    public void abandonFocus() {
        // Focus is released whenever a request has been made, whatever focusState holds now, so a
        // granted request, a delayed grant and a later loss all give up the request.
        if (audioManager != null && !VoiceCallService.isServiceRunning()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(this);
            }
            // Clearing the manager turns later calls into no-ops until the next request; during a
            // voice call this block is skipped and the manager stays set.
            audioManager = null;
        }
    }

    public void requestFocus(Context context) {
        if (VoiceCallService.isServiceRunning()) {
            return;
        }
        Object object = new Object();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this).build();
            focusState = audioManager.requestAudioFocus(focusRequest);
        } else {
            focusState = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        synchronized (object) {
            if (focusState != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        focusState = focusChange;
        // Permanent and transient loss both stop active voice playback; a can-duck loss or a gain
        // leaves it playing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (VoiceManager.getInstance().isActive()) {
                VoiceManager.getInstance().reset();
            }
        }
    }
}
