package videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Play/pause, seek bar and time for a LocalVideoView, shown inline over the video and hidden
 * after a few seconds without use.
 */
public class LocalMediaController extends FrameLayout {
    private static final int HIDE_DELAY = 3000;
    private MediaController.MediaPlayerControl player;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final TextView timeView;
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && getVisibility() == VISIBLE) {
                if (!dragging) {
                    updateProgress();
                }
                postDelayed(this, 500);
            }
        }
    };

    public LocalMediaController(Context context) {
        this(context, null);
    }

    public LocalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updateProgress();
                show();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
        timeView = new TextView(context);
        timeView.setTextColor(0xFFFFFFFF);
        timeView.setPadding(0, 0, 24, 0);
        bar.addView(playButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(timeView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    void setPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void show() {
        if (player == null) {
            return;
        }
        setVisibility(VISIBLE);
        updateProgress();
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void hideController() {
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
        setVisibility(GONE);
    }

    void toggle() {
        if (getVisibility() == VISIBLE) {
            hideController();
        } else {
            show();
        }
    }

    private void updateProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        timeView.setText(format(position) + "/" + format(duration));
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String format(int ms) {
        int s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
