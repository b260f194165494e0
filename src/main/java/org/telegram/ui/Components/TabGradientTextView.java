package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.sydetix.lite.R;

/**
 * A tab title that fills with the accent colour as its progress goes from 0 to 1, over the text
 * colour. Direction 0 fills from the left edge, 1 from the right.
 */
public class TabGradientTextView extends AppCompatTextView {

    private float progress;
    private int direction;

    public TabGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setGradientDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int accent = getResources().getColor(R.color.widget_accent);
        int base = getCurrentTextColor();
        float width = getWidth();
        float edge = direction == 0 ? width * progress : width * (1 - progress);
        int[] colors = direction == 0 ? new int[]{accent, accent, base, base} : new int[]{base, base, accent, accent};
        float stop = width == 0 ? 0 : edge / width;
        getPaint().setShader(new LinearGradient(0, 0, width, 0, colors, new float[]{0, stop, stop, 1}, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        getPaint().setShader(null);
    }
}
