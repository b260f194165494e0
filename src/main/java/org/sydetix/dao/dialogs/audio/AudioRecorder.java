/*
 * Wraps MediaRecorder to record microphone audio as AAC in an MPEG-4 container at a given path,
 * reporting a successful start to one listener. stopRecording and discardRecording act on the
 * recorder made by startRecording; stopping releases and clears it, so repeated stops do nothing.
 */
package org.sydetix.dao.dialogs.audio;

import android.media.MediaRecorder;

import org.sydetix.foundation.event.FileUtils;

public class AudioRecorder {
    public RecorderListener listener;
    private boolean recording;
    private MediaRecorder mediaRecorder;
    private String filePath;

    public void discardRecording() {
        stopRecording();
        FileUtils.deleteFile(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getVolumeLevel(int level) {
        if (recording && mediaRecorder != null) {
            try {
                // Scales the peak amplitude since the last read (0 to 32767) to 1..level; with
                // level 7 and amplitude 16384 it returns 1 + 114688 / 32768 = 4.
                return 1 + level * mediaRecorder.getMaxAmplitude() / 32768;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    public void startRecording(String outputFilePath) {
        try {
            filePath = outputFilePath;
            recording = false;
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOutputFile(outputFilePath);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed prepare or start releases the recorder and deletes the partial file,
                // and the listener is never told.
                discardRecording();
                return;
            }
            recording = true;
            if (listener != null) {
                listener.onRecordingStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        if (mediaRecorder != null) {
            try {
                // stop throws when no valid audio was captured, as on a very short press; catching
                // it lets release still run.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public interface RecorderListener {
        void onRecordingStarted();
    }
}
