package videoPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * VideoView for local files that knows when it is prepared and drives a LocalMediaController.
 */
public class LocalVideoView extends VideoView {
    private boolean prepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private LocalMediaController controller;

    public LocalVideoView(Context context) {
        this(context, null);
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (controller != null) {
                    controller.show();
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setVideoPath(String path) {
        prepared = false;
        super.setVideoPath(path);
    }

    public void setMediaController(LocalMediaController controller) {
        this.controller = controller;
        controller.setPlayer(this);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    public void seekToPosition(int msec) {
        seekTo(msec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null && prepared) {
            controller.toggle();
        }
        return true;
    }
}
