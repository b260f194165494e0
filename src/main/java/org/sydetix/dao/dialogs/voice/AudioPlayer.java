/*
 * Plays one voice message at a time through a reused MediaPlayer, reporting to the item's
 * PlayCallback and driving the owning VoiceManager's wake lock, call listener and audioMode. play
 * resets the player, decrypts a ciphered file to a temporary copy when needed, and prepares
 * asynchronously; the prepared listener then takes audio focus and starts playback. Completion,
 * error, stop and the next play each delete that copy. VoiceManager reads the prepared flag to
 * know whether anything is playing.
 */
package org.sydetix.dao.dialogs.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.TextUtils;

import java.io.File;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.AudioFocusManager;
import org.sydetix.foundation.cryptography.IsaacCipher;

public class AudioPlayer {

    private VoiceManager owner;
    private MediaPlayer mediaPlayer;
    private File tempFile;
    /**
     * True only between onPrepared and the next completion, error, stop or failed play.
     */
    private boolean prepared = false;
    private SoundPool soundPool;
    private AudioFocusManager focusManager;

    public AudioPlayer(VoiceManager manager) {
        owner = manager;
        focusManager = new AudioFocusManager();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Synchronized so two calls cannot interleave their reset and setup of the shared player.
     */
    public synchronized void play(final PlayItem item) {
        final PlayCallback callback = item.getListener();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            if (mediaPlayer != null) {
                // reset returns a reused player to the idle state that setDataSource needs; the
                // previous temp copy is deleted before a new one can be written.
                mediaPlayer.reset();
                deleteTempFile();
            }
            final String path = item.getFilePath();
            // Returns before any new listeners or data source are set.
            if (path == null) {
                if (callback != null) {
                    callback.onError(item, PlayError.NullUrl);
                }
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    prepared = false;
                    mp.reset();
                    deleteTempFile();
                    owner.releaseWakeLock();
                    if (callback != null) {
                        // Focus and audioMode are kept only when the callback says playback
                        // continues.
                        if (!callback.shouldContinue(item)) {
                            focusManager.abandonFocus();
                            owner.audioMode = 0;
                        }
                    } else {
                        owner.audioMode = 0;
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    mp.reset();
                    deleteTempFile();
                    owner.releaseWakeLock();
                    owner.audioMode = 0;
                    if (callback != null) {
                        callback.onError(item, PlayError.MediaError.setMsg("media player error: " + what + " , extra: " + extra));
                        focusManager.abandonFocus();
                    }
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // 加密的语音先解密到临时文件再播放
            if (!TextUtils.isEmpty(item.getCipherKey())) {
                // The decrypted copy sits beside the source with "dt" appended, e.g. "a.amr"
                // becomes "a.amrdt". It is deleted on completion, error, the next play or stop.
                tempFile = new File(path + "dt");
                IsaacCipher.decrypt(item.getCipherKey(), new File(path), tempFile);
                mediaPlayer.setDataSource(tempFile.getPath());
            } else {
                mediaPlayer.setDataSource(path);
            }
            // Returns immediately; playback starts only once onPrepared runs.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // The wake lock, call listener and focus are taken only once the media is
                    // ready, just before start.
                    owner.attachToCall();
                    focusManager.requestFocus(SGApplication.appContext);
                    if (callback != null) {
                        callback.onPrepared(item);
                    }
                    mp.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // stop releases and nulls the player, so the next play builds a new MediaPlayer.
            stop();
            prepared = false;
            if (callback != null) {
                callback.onError(item, PlayError.MediaError.setMsg("播放语音异常"));
            }
        }
    }

    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Releases the player and any SoundPool rather than only resetting, as completion does.
     */
    public void stop() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (focusManager != null) {
            focusManager.abandonFocus();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * 从头重新播放
     */
    public void resume(PlayItem item) {
        // Does nothing for a null item, or when no player exists, as before the first play or
        // after stop.
        if (item == null) {
            return;
        }
        if (mediaPlayer != null) {
            final PlayCallback callback = item.getListener();
            try {
                mediaPlayer.pause();
                // Seeking is skipped when the duration is not positive, such as when it is
                // unknown, and start then continues from the current position.
                if (mediaPlayer.getDuration() > 0) {
                    mediaPlayer.seekTo(0);
                }
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                stop();
                if (callback != null) {
                    callback.onError(item, PlayError.MediaError.setMsg("播放语音异常"));
                }
            }
        }
    }
}
