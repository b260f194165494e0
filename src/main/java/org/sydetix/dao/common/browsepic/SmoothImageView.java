package org.sydetix.dao.common.browsepic;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable image that grows out of its thumbnail's screen rectangle, shrinks back into it, and
 * can be dragged down to leave once its image has loaded.
 */
public class SmoothImageView extends PhotoView {
    private Rect thumbRect;
    private boolean imageLoaded;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean animating;
    private AlphaChangeListener alphaChangeListener;
    private TransformOutListener transformOutListener;

    public interface AlphaChangeListener {
        void onAlphaChanged(int alpha);
    }

    public interface TransformOutListener {
        void onTransformOut();
    }

    public interface TransformListener {
        void onTransformComplete(TransformInfo info);
    }

    /**
     * The thumbnail rectangle an animation started from or ended in; null when there was none.
     */
    public static class TransformInfo {
        public final Rect thumbRect;

        TransformInfo(Rect thumbRect) {
            this.thumbRect = thumbRect;
        }
    }

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    public void setAlphaChangeListener(AlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    public void setTransformOutListener(TransformOutListener listener) {
        this.transformOutListener = listener;
    }

    public boolean canTransformOut() {
        return !animating;
    }

    public void onImageLoaded() {
        imageLoaded = true;
    }

    /**
     * {scale, translationX, translationY} that lay this view over the thumbnail, or null.
     */
    private float[] thumbTransform() {
        if (thumbRect == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int[] at = new int[2];
        getLocationOnScreen(at);
        float scale = Math.max(thumbRect.width() / (float) getWidth(), thumbRect.height() / (float) getHeight());
        return new float[]{scale, thumbRect.exactCenterX() - (at[0] + getWidth() / 2f),
                thumbRect.exactCenterY() - (at[1] + getHeight() / 2f)};
    }

    public void transformIn(final TransformListener listener) {
        float[] from = thumbTransform();
        final TransformInfo info = new TransformInfo(thumbRect);
        if (from == null) {
            listener.onTransformComplete(info);
            return;
        }
        animating = true;
        setScaleX(from[0]);
        setScaleY(from[0]);
        setTranslationX(from[1]);
        setTranslationY(from[2]);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                animating = false;
                listener.onTransformComplete(info);
            }
        }).start();
    }

    public void transformOut(final TransformListener listener) {
        float[] to = thumbTransform();
        final TransformInfo info = new TransformInfo(thumbRect);
        animating = true;
        if (to == null) {
            animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                    listener.onTransformComplete(info);
                }
            }).start();
            return;
        }
        setScale(1f);
        animate().scaleX(to[0]).scaleY(to[0]).translationX(to[1]).translationY(to[2]).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                animating = false;
                listener.onTransformComplete(info);
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (!dragging && imageLoaded && event.getPointerCount() == 1 && getScale() <= 1.01f
                        && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dy > Math.abs(event.getRawX() - downX)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float progress = Math.min(1f, Math.max(0f, dy / getHeight()));
                    setTranslationX(event.getRawX() - downX);
                    setTranslationY(Math.max(0f, dy));
                    setScaleX(1 - progress / 2);
                    setScaleY(1 - progress / 2);
                    if (alphaChangeListener != null) {
                        alphaChangeListener.onAlphaChanged((int) (255 * (1 - progress)));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (event.getRawY() - downY > getHeight() / 6f && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(200).start();
                        if (alphaChangeListener != null) {
                            alphaChangeListener.onAlphaChanged(255);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
