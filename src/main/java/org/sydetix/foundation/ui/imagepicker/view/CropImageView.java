package org.sydetix.foundation.ui.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an image under a fixed crop frame; the image is moved and pinched to fill the frame, and
 * getCroppedBitmap() cuts out what the frame covers.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropShape {
        RECTANGLE, CIRCLE
    }

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int focusWidth = 600;
    private int focusHeight = 600;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitToFrame();
                return true;
            }
        });
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        resetMatrix();
        invalidate();
    }

    public void setFocusSize(int width, int height) {
        this.focusWidth = width;
        this.focusHeight = height;
        requestLayout();
        resetMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0) {
            return;
        }
        float fw = Math.min(focusWidth, getWidth());
        float fh = Math.min(focusHeight, getHeight());
        if (cropShape == CropShape.CIRCLE) {
            fw = fh = Math.min(fw, fh);
        }
        frame.set((getWidth() - fw) / 2, (getHeight() - fh) / 2, (getWidth() + fw) / 2, (getHeight() + fh) / 2);
        float scale = Math.max(fw / d.getIntrinsicWidth(), fh / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image at least as large as the frame and covering it.
     */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        if (bounds.width() < frame.width() || bounds.height() < frame.height()) {
            float up = Math.max(frame.width() / bounds.width(), frame.height() / bounds.height());
            matrix.postScale(up, up, frame.centerX(), frame.centerY());
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(bounds);
        }
        float dx = bounds.left > frame.left ? frame.left - bounds.left : bounds.right < frame.right ? frame.right - bounds.right : 0;
        float dy = bounds.top > frame.top ? frame.top - bounds.top : bounds.bottom < frame.bottom ? frame.bottom - bounds.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fitToFrame();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropShape == CropShape.CIRCLE) {
            mask.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
            canvas.drawPath(mask, maskPaint);
            canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, borderPaint);
        } else {
            mask.addRect(frame, Path.Direction.CW);
            canvas.drawPath(mask, maskPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }

    /**
     * The part of the image under the frame, scaled to outWidth x outHeight; a circle frame gives
     * a circular image unless saveRectangle is set.
     */
    public Bitmap getCroppedBitmap(int outWidth, int outHeight, boolean saveRectangle) {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(source.getWidth() - left, Math.round(area.width()));
        int height = Math.min(source.getHeight() - top, Math.round(area.height()));
        Bitmap cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, left, top, width, height), outWidth, outHeight, true);
        if (cropShape != CropShape.CIRCLE || saveRectangle) {
            return cropped;
        }
        Bitmap round = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Path clip = new Path();
        clip.addCircle(outWidth / 2f, outHeight / 2f, Math.min(outWidth, outHeight) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawBitmap(cropped, 0, 0, null);
        return round;
    }
}
