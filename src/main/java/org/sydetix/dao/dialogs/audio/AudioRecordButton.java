/*
 * Turns a long press into a voice recording and the following release into send, cancel or
 * discard. The long-press handler checks for calls, takes audio focus and starts the recorder; its
 * started callback posts to messageHandler, which shows the dialog, sets isRecording and launches
 * a timer thread that posts volume, countdown and timeout messages back. onTouchEvent switches
 * between the recording and cancel states as the finger slides, and on release hands the file to
 * the finish listener. isRecording, recordDuration and timerThread are shared with the timer
 * thread, hence volatile.
 */
package org.sydetix.dao.dialogs.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.AudioFocusManager;
import org.sydetix.dao.dialogs.voice.VoiceManager;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

public class AudioRecordButton extends AppCompatTextView implements AudioRecorder.RecorderListener {
    private static final int MSG_START_RECORD = 272;
    private static final int MSG_RECORD_INFO = 273;
    private static final int MSG_DISMISS_DIALOG = 274;
    private static final int MSG_RECORD_TIMEOUT = 275;
    private static final int MSG_RECORD_COUNTDOWN = 276;
    /**
     * recordState tracks the finger: normal before a press, recording while inside the area,
     * cancel once it slides out.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_CANCEL = 3;
    /**
     * Releases with under 1000 ms counted are too short, which is ten timer ticks.
     */
    private static final long MIN_RECORD_TIME = 1000;
    private int recordState = STATE_NORMAL;
    /**
     * Set to 3 on each long press and decreased after each countdown message, so the dialog shows
     * 3, 2, 1.
     */
    private int remainingSeconds;
    private volatile boolean isRecording = false;
    private volatile long recordDuration = 0;
    private volatile Thread timerThread;
    /**
     * Set only when the long-press handler gets past its call checks; a release without it just
     * resets state.
     */
    private boolean pressed;
    private RecordDialog recordDialog;
    private AudioFocusManager audioFocusManager;
    private long peerId;
    private AudioRecorder recorder;
    private SGMediaObject.Audio audioMedia = null;

    // Counts the recording time; shows a countdown in the last seconds and ends the recording at the limit.
    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            Thread self = Thread.currentThread();
            // The loop ends once isRecording is cleared or a newer timer thread replaces
            // timerThread, so a thread left from an earlier recording exits instead of
            // double-counting.
            while (isRecording && timerThread == self) {
                try {
                    // Exact comparisons work because the duration grows only in steps of 100 from
                    // 0. At 60000 it posts the timeout and waits 2 s without advancing.
                    if (recordDuration == 60000) {
                        messageHandler.sendEmptyMessage(MSG_RECORD_TIMEOUT);
                        Thread.sleep(2 * 1000);
                    } else if (recordDuration == 57000 ||
                            recordDuration == 58000 ||
                            recordDuration == 59000) {
                        // At 57000, 58000 and 59000 a countdown message replaces the volume
                        // update.
                        recordDuration += 100;
                        messageHandler.sendEmptyMessage(MSG_RECORD_COUNTDOWN);
                        Thread.sleep(100);
                    } else {
                        recordDuration += 100;
                        messageHandler.sendEmptyMessage(MSG_RECORD_INFO);
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created on the thread that builds the view, so every message, and thus every dialog change,
     * runs there rather than on the timer thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    recordDialog.show();
                    isRecording = true;
                    timerThread = new Thread(recordTimerTask);
                    timerThread.start();
                    break;
                case MSG_RECORD_INFO:
                    // getVolumeLevel(7) yields 1 to 7, selecting one of the dialog's level images.
                    int volumeLevel = recorder.getVolumeLevel(7);
                    recordDialog.setVolumeLevel(volumeLevel);
                    break;
                case MSG_DISMISS_DIALOG:
                    recordDialog.dismiss();
                    break;
                case MSG_RECORD_TIMEOUT:
                    // Reaching the limit fakes a finger lift, so onTouchEvent finishes through its
                    // normal release path and keeps whatever recording or cancel state is current.
                    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, getX(), getY(), 0);
                    dispatchTouchEvent(motionEvent);
                    break;
                case MSG_RECORD_COUNTDOWN:
                    recordDialog.showCountdown(remainingSeconds);
                    remainingSeconds--;
                    break;

            }
        }
    };
    private AudioFinishListener finishListener;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(context);
        audioFocusManager = new AudioFocusManager();
        recorder = new AudioRecorder();
        recorder.setListener(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Refusing during a voice call or phone call shows a toast and returns true,
                // leaving pressed false so the release only resets state.
                if (VoiceCallService.isServiceRunning()) {
                    Toast.makeText(SGApplication.getInstance(),
                            LocaleManager.getString(R.string.voice_chat_running_try_later), Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (DensityUtil.isInCall(getContext())) {
                    Toast.makeText(SGApplication.getInstance(),
                            LocaleManager.getString(R.string.on_the_phone), Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (VoiceManager.getInstance().isActive()) {
                    VoiceManager.getInstance().reset();
                    VoiceManager.getInstance().releaseWakeLock();
                }
                VoiceManager.getInstance().resetAudio();
                audioFocusManager.requestFocus(getContext());
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pressed = true;
                remainingSeconds = 3;

                audioMedia = new SGMediaObject.Audio();
                audioMedia.extension = ".mp3";
                audioMedia.audioObjectKey = AliyunManager.getInstance().generateObjectKey();
                audioMedia.length = 0;
                // The path is derived from peerId and this press's fresh object key, so each press
                // records to its own file.
                String recordPath = MediaFileManager.getInstance().getMediaFilePath(peerId, 2, audioMedia.audioObjectKey);
                // A successful start calls onRecordingStarted synchronously, which only posts
                // MSG_START_RECORD; isRecording becomes true later, when the handler runs.
                recorder.startRecording(recordPath);

                return false;
            }
        });
    }

    /**
     * Acts only on an actual change, so repeated move events in one area don't redraw the dialog;
     * on ACTION_DOWN isRecording is still false, so the state is stored without touching the
     * dialog.
     */
    private void setRecordState(int recordState) {
        if (this.recordState != recordState) {
            this.recordState = recordState;
            switch (recordState) {
                case STATE_RECORDING:
                    if (isRecording) {
                        recordDialog.showCancelHint();
                    }
                    break;
                case STATE_CANCEL:
                    recordDialog.showReleaseToCancel();
                    break;
            }
        }
    }

    private void resetState() {
        isRecording = false;
        setRecordState(STATE_NORMAL);
        pressed = false;
        recordDuration = 0;
    }

    private boolean isOutOfBounds(int x, int y) {
        // Horizontal bounds are exact, but up to 50 px above or below the button still counts as
        // inside; y = -40 keeps recording while y = -60 switches to cancel.
        return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
    }

    @Override
    public void onRecordingStarted() {
        messageHandler.sendEmptyMessage(MSG_START_RECORD);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setRecordState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    if (isOutOfBounds(x, y)) {
                        setRecordState(STATE_CANCEL);
                    } else {
                        setRecordState(STATE_RECORDING);
                    }
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pressed) {
                    resetState();
                    return super.onTouchEvent(event);
                }
                // Focus is given back on every real release, whether the recording is sent,
                // cancelled or too short.
                audioFocusManager.abandonFocus();
                // A recorder that failed to start never sets isRecording, so it also lands in the
                // too-short branch. In the recording state, 1500 ms counted sends the file, while
                // 900 ms discards it.
                if (isRecording && recordDuration >= MIN_RECORD_TIME) {
                    if (recordState == STATE_RECORDING) {
                        recordDialog.dismiss();
                        recorder.stopRecording();
                        if (finishListener != null) {
                            File audioFile = new File(recorder.getFilePath());
                            // A missing or empty file is not reported; it is deleted instead.
                            if (audioFile.exists() && audioFile.length() > 0) {
                                finishListener.onRecordFinished(recordDuration, recorder.getFilePath(), audioMedia);
                            } else {
                                audioFile.delete();
                            }
                        }
                    } else if (recordState == STATE_CANCEL) {
                        recorder.discardRecording();
                        recordDialog.dismiss();
                        audioMedia = null;
                    }
                } else {
                    recordDialog.showTooShort();
                    recorder.discardRecording();
                    audioMedia = null;
                    messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
                }
                // Clearing isRecording also ends the timer thread's loop at its next check.
                resetState();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void cancelRecord() {
        // Only an active recording in the recording state is cancelled; pressed is cleared, so the
        // later finger lift only resets state.
        if (recordState != STATE_RECORDING || !isRecording) {
            return;
        }
        recorder.discardRecording();
        recordDialog.dismiss();
        audioMedia = null;
        resetState();
    }

    public void setAudioFinishRecorderListener(AudioFinishListener listener) {
        this.finishListener = listener;
    }

    public void setPeerId(long peerId, boolean groupChat) {
        this.peerId = peerId;
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    /**
     * Called on release with the counted duration in milliseconds, the recorded file path and the
     * media object created for this press.
     */
    public interface AudioFinishListener {
        void onRecordFinished(long duration, String path, SGMediaObject.Audio audioMedia);
    }
}
