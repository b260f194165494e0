/*
 * A draggable floating view that the WindowManager hosts directly, so its position is the x and y
 * of its WindowManager.LayoutParams. Dragging moves the window within the screen size measured at
 * construction. Releasing without movement counts as a click; otherwise the view animates through
 * xPointProperty to 30 pixels in from the nearer side.
 */
package org.sydetix.dao.videocall.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Property;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;

public class VoiceCallView extends LinearLayout {
    private final WindowManager windowManager;
    private Context context;
    private TextView descView;

    /**
     * Display size read once in initView; drag clamping and snapping both use it.
     */
    private Point screenSize;
    private Point downPoint;
    /**
     * downPoint is the ACTION_DOWN position used to detect a click, and lastPoint is the previous
     * event position used for per-move deltas; both are raw screen coordinates.
     */
    private Point lastPoint;

    private ClickListener clickListener;


    public VoiceCallView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    private void initView() {
        inflate(context, R.layout.layout_voice_call_view, this);
        descView = findViewById(R.id.tv_des);
        screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
    }

    /**
     * Lets ObjectAnimator read and write the window x offset. set clamps the value to between 0
     * and screen width minus view width before applying it.
     */
    Property<VoiceCallView, Integer> xPointProperty = new Property<VoiceCallView, Integer>(Integer.class, "xPoint") {
        @Override
        public Integer get(VoiceCallView config) {
            return ((WindowManager.LayoutParams) config.getLayoutParams()).x;
        }

        @Override
        public void set(VoiceCallView config, Integer value) {
            // On API 19 and later a detached view is skipped, because updateViewLayout only works
            // on a view the window manager currently holds, for example if the view is removed
            // mid-animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !config.isAttachedToWindow()) {
                return;
            }
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) config.getLayoutParams();
            layoutParams.x = value;

            int maxX = screenSize.x - getWidth();
            layoutParams.x = layoutParams.x < 0 ? 0 : (layoutParams.x > maxX ? maxX : layoutParams.x);
            windowManager.updateViewLayout(config, layoutParams);
        }
    };

    private void animateTo(int start, int end) {
        // Animates x from start to end over 300 ms, and each frame passes through the clamp in
        // xPointProperty.set.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, xPointProperty, start, end);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint = lastPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Point upPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                // Deltas are measured from ACTION_DOWN, not lastPoint, so a drag that ends exactly
                // on its start pixel still counts as a click.
                int dx1 = upPoint.x - downPoint.x;
                int dy1 = upPoint.y - downPoint.y;
                LogUtils.error("rd96", "----voiceCallView up ::" + upPoint.x + "   layoutParams x::" + layoutParams.x);
                // no movement since ACTION_DOWN: treat as a click, otherwise snap to the nearer side
                if (dx1 == 0 && dy1 == 0) {
                    if (null != clickListener) {
                        clickListener.onClick();
                    }
                } else {
                    // Compares the view's horizontal centre with the screen's. With a 1080 px
                    // screen and a 200 px view, x = 500 gives 600 > 540 and animates to 1080 - 200
                    // - 30 = 850, while x = 400 gives 500 and animates to 30.
                    if (layoutParams.x + getWidth() / 2 > screenSize.x / 2) {
                        animateTo(layoutParams.x, screenSize.x - getWidth() -30);
                    } else {
                        animateTo(layoutParams.x, 30);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Point point = new Point((int) event.getRawX(), (int) event.getRawY());
                int dx = point.x - lastPoint.x;
                int dy = point.y - lastPoint.y;
                // x moves opposite to the finger's horizontal delta and y moves with its vertical
                // delta; both are then clamped to keep the whole view on screen.
                layoutParams.x -= dx;
                layoutParams.y += dy;

                int maxX = screenSize.x - getWidth();
                int maxY = screenSize.y - getHeight();
                layoutParams.x = layoutParams.x < 0 ? 0 : (layoutParams.x > maxX ? maxX : layoutParams.x);
                layoutParams.y = layoutParams.y < 0 ? 0 : (layoutParams.y > maxY ? maxY : layoutParams.y);
                windowManager.updateViewLayout(this, layoutParams);
                lastPoint = point;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture delivered to this view.
        return true;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick();
    }

    public void setShowDes(String des) {
        if (descView != null) {
            descView.setText(des);
        }
    }
}
