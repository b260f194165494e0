package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar of five text-size levels, 1 to 5. It reports each level the user moves to.
 */
public class ScaleSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onLevelChanged(int level);
    }

    public ScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(4);
    }

    public int getLevel() {
        return getProgress() + 1;
    }

    public void setTextSize(int level) {
        setProgress(level - 1);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onLevelChanged(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
