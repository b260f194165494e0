/*
 * Shows and removes a floating VoiceCallView as a system overlay window; tapping it asks
 * VoiceCallService to show its call activity. show always replaces any existing view, hide removes
 * it, and setDescription changes the text only while a view is attached. Every method relies on
 * voiceCallView being null whenever no view is attached.
 */
package org.sydetix.dao.videocall.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.dao.videocall.view.VoiceCallView;
import org.sydetix.foundation.event.DensityUtil;

public class CallTimer {

    // Floating call window pinned near the top-right corner of the screen
    private static final WindowManager.LayoutParams layoutParams;

    static {
        // Placed 30 pixels in from the top and right edges and sized to its content.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 30;
        layoutParams.y = 30;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE; both
        // types need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window takes no focus and passes touches outside its bounds to the windows behind
        // it, so the app underneath stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    private VoiceCallView voiceCallView;
    private Context context;
    private WindowManager windowManager;

    public CallTimer(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    public void show() {
        // Removing the old view first keeps at most one overlay attached.
        if (voiceCallView != null) {
            hide();
        }

        voiceCallView = new VoiceCallView(context);
        voiceCallView.setClickListener(new VoiceCallView.ClickListener() {
            @Override
            public void onClick() {
                if(DensityUtil.isFastDoubleClick())
                    return;

                Intent intent = new Intent(context, VoiceCallService.class);
                intent.putExtra("key_show_voiceCallActivity", true);
                context.startService(intent);
            }
        });
        try {
            windowManager.addView(voiceCallView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            voiceCallView = null;
        }
    }

    public void hide() {
        if (voiceCallView == null) {
            return;
        }
        try {
            windowManager.removeView(voiceCallView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared even if removal failed, so the next show starts fresh.
        voiceCallView = null;
    }

    public void setDescription(String description) {
        if (voiceCallView != null) {
            voiceCallView.setShowDes(description);
        }
    }

}
