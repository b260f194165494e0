package org.telegram.ui.Components;

import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Builds layout params for views made in code. Positive sizes and all margins are in dp; negative
 * sizes are MATCH_PARENT (-1) and WRAP_CONTENT (-2).
 */
public class LayoutParamsFactory {

    private static int dp(float value) {
        return value < 0 ? (int) value : (int) Math.ceil(value * Resources.getSystem().getDisplayMetrics().density);
    }

    public static FrameLayout.LayoutParams create(int width, float height) {
        return new FrameLayout.LayoutParams(dp(width), dp(height));
    }

    public static FrameLayout.LayoutParams createFilled(int width, int height) {
        return new FrameLayout.LayoutParams(dp(width), dp(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(dp(width), dp(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(width), dp(height), gravity);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    public static FrameLayout.LayoutParams createFrameParams(int width, int height, int gravity, int left, int top, int right, int bottom) {
        return createFrame(width, height, gravity, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(dp(width), dp(height));
    }

    public static LinearLayout.LayoutParams createLinearWithMargins(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(width), dp(height));
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createSized(int width, int height) {
        return new LinearLayout.LayoutParams(dp(width), dp(height));
    }

    public static LinearLayout.LayoutParams createWeighted(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(dp(width), dp(height), weight);
    }
}
