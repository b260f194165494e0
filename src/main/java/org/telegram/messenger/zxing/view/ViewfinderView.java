/*
 * Draws the scanner overlay on top of the camera preview and turns taps on a hint label into a
 * callback. onDraw reads the framing rectangles from the CameraManager and darkens the area
 * outside the frame. It then shows either a preview bitmap or the corner marks, the hint text, a
 * moving scan line and the points gathered through addPossibleResult. While the network flag is on
 * it schedules a repaint of the frame area every 50 ms, which drives the animation, and
 * onTouchEvent checks taps against the hint area that drawQrCodeHint stores in frameRect.
 */
package org.telegram.messenger.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.chat.display.MainThread;
import app.chat.display.scan.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.lite.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 *
 */
public final class ViewfinderView extends View {

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every time in onDraw().
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.zxing_viewfinder_mask);
        resultColor = resources.getColor(R.color.zxing_result_view);

        possibleResultColor = resources.getColor(R.color.zxing_possible_result_points);
        statusTextColor = resources.getColor(R.color.zxing_status_text);
        // Starts empty with room for 5; onDraw swaps in a new list each time it takes the points
        // to draw.
        possibleResults = new ArrayList<ResultPoint>(5);
        lastResults = null;
        // Decoded once here and stretched over each scan line in drawScanLine.
        scanLightBitmap = BitmapFactory.decodeResource(resources, R.drawable.zxing_scan_light);
    }

    private Bitmap scanLightBitmap;

    private CameraManager cameraManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When non-null, onDraw draws this bitmap inside the frame in place of the corners, hint, scan
     * line and points; clearPreviewBitmap recycles it.
     */
    private Bitmap previewBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int possibleResultColor;
    /**
     * Points reported since the last draw; onDraw swaps in a new list rather than clearing this
     * one.
     */
    private List<ResultPoint> possibleResults;
    /**
     * Points drawn in the previous frame, drawn once more, smaller and fainter, on the next frame.
     */
    private List<ResultPoint> lastResults;
    private final int statusTextColor;
    /**
     * Top of the scan line in pixels; 0 means not started, so the next drawScanLine restarts at
     * the frame top.
     */
    private int scanLinePosition;
    private boolean pressedInside;
    private boolean cancelled;
    private boolean networkConnected = true;
    /**
     * Not the scan frame but the tap area around the hint text, rewritten by every drawQrCodeHint
     * call and all zero before the first draw.
     */
    private Rect frameRect = new Rect();
    private OnTextClickListener onTextClickListener;

    /**
     * Edges count as inside on all four sides.
     */
    private boolean isPointInFrame(float x, float y) {
        return frameRect.left <= x && x <= frameRect.right && frameRect.top <= y && y <= frameRect.bottom;
    }

    // 绘制四个角的方法
    private void drawCorners(Canvas canvas, Rect frame) {
        int borderWidth = MainThread.dp(2.0F); // 边框宽度
        int cornerLength = 45; // 四角线的长度
        paint.setColor(Color.WHITE); // 设置画笔颜色为白色（用于边框）
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);

        // 绘制矩形边框，首先使用白色
        canvas.drawRect(frame, paint);


        paint.setColor(0xff007ee5); // 设置画笔颜色为蓝色（用于四个角）
        paint.setStyle(Paint.Style.FILL);
        // Each corner is two filled bars centred on the border line. With a 6 px border, the
        // top-left vertical bar spans x from left-3 to left+3 and y from top-3 to top+45.
        int halfBorderWidth = borderWidth / 2;
        // 左上角
        canvas.drawRect(frame.left - halfBorderWidth, frame.top - halfBorderWidth, frame.left + halfBorderWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left - halfBorderWidth, frame.top - halfBorderWidth, frame.left + cornerLength, frame.top + halfBorderWidth, paint);

        // 右上角
        canvas.drawRect(frame.right - halfBorderWidth, frame.top - halfBorderWidth, frame.right + halfBorderWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top - halfBorderWidth, frame.right + halfBorderWidth, frame.top + halfBorderWidth, paint);

        // 左下角
        canvas.drawRect(frame.left - halfBorderWidth, frame.bottom - cornerLength, frame.left + halfBorderWidth, frame.bottom + halfBorderWidth, paint);
        canvas.drawRect(frame.left - halfBorderWidth, frame.bottom - halfBorderWidth, frame.left + cornerLength, frame.bottom + halfBorderWidth, paint);

        // 右下角
        canvas.drawRect(frame.right - halfBorderWidth, frame.bottom - cornerLength, frame.right + halfBorderWidth, frame.bottom + halfBorderWidth, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - halfBorderWidth, frame.right + halfBorderWidth, frame.bottom + halfBorderWidth, paint);
    }

    private void drawScanLine(Canvas canvas, Rect frame) {
        // 0 is the reset value set in onDraw while the network is off; the first call after that
        // starts from the frame top.
        if (scanLinePosition == 0) {
            scanLinePosition = frame.top;
        }
        // Moves 5 px per draw, which at the 50 ms repaint interval is about 100 px per second.
        scanLinePosition += 5;
        // Wraps before the 30 px line reaches the frame bottom. With top 100 and bottom 400 the
        // line is drawn at 105, 110 and so on up to 365; the next step gives 370, which is not
        // below 370, so it resets to 105.
        if (scanLinePosition >= frame.bottom - 30) {
            scanLinePosition = frame.top + 5;
        }
        Rect lineRect = new Rect(frame.left, scanLinePosition, frame.right, scanLinePosition + 30);
        // A null source rect draws the whole bitmap, scaled to the frame width and 30 px tall.
        canvas.drawBitmap(scanLightBitmap, null, lineRect, paint);
    }

    // 添加二维码水印文字并调整矩形框
    private void drawQrCodeHint(Canvas canvas, Rect frame, int canvasWidth) {
        String hint = getResources().getString(R.string.MyQrCode);
        int hintTextTop = MainThread.dp(30.0F); // 距离矩形框底部 30dp
        int hintTextSize = MainThread.dp(14.0F); // 字体大小 14dp
        paint.setColor(statusTextColor); // 设置画笔颜色为文字颜色
        paint.setTextSize(hintTextSize);
        int textWidth = (int) paint.measureText(hint);
        // Centres the text on the canvas width, not the frame.
        int textLeft = (canvasWidth - textWidth) / 2;
        // The text baseline sits 30 dp below the frame bottom.
        canvas.drawText(hint, textLeft, frame.bottom + hintTextTop, paint);
        // 设置被点击的区域
        // 调整矩形框的尺寸
        paint.getTextBounds(hint, 0, hint.length(), frameRect);
        int fontHeight = frameRect.height();
        // The tap area pads the text by 30 px left and right and runs from 60 px above the
        // baseline to one text height below it. With frame bottom 800, a 90 px offset and a 40 px
        // text height, it spans y 830 to 930.
        frameRect.left = textLeft - 30;
        frameRect.right = (canvasWidth + textWidth) / 2 + 30;
        frameRect.top = frame.bottom + hintTextTop - 60;
        frameRect.bottom = frame.bottom + hintTextTop + fontHeight;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // Without a camera manager or either framing rect nothing is drawn, not even the mask, and
        // no repaint is scheduled.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(previewBitmap != null ? resultColor : maskColor);
        // The four bands meet without overlap, and the +1 offsets leave the frame's own right
        // column and bottom row undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (previewBitmap != null) {
            // Set after setColor, which resets alpha; the bitmap is drawn at 160 of 255.
            paint.setAlpha(160);
            canvas.drawBitmap(previewBitmap, null, frame, paint);
        } else {

            drawCorners(canvas, frame);
            drawQrCodeHint(canvas, frame, width);

            if (networkConnected) {
                drawScanLine(canvas, frame);
            } else {
                // Resetting to 0 restarts the line from the frame top when the network comes back.
                scanLinePosition = 0;
            }

            // Maps preview-image coordinates to view pixels; a 600 px wide frame over a 300 px
            // wide preview gives 2, so a point at x 50 is drawn at frame.left + 100.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResults;
            List<ResultPoint> currentLast = lastResults;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            if (currentPossible.isEmpty()) {
                lastResults = null;
            } else {
                // Swapping in a new list hands the current points to this draw. An
                // addPossibleResult that already read the old list still adds under that list's
                // lock, which the loop below holds while drawing.
                possibleResults = new ArrayList<ResultPoint>(5);
                // Each point is drawn once here at radius 6 and alpha 160, then once more as
                // lastResults at radius 3 and alpha 80, and is then dropped.
                lastResults = currentPossible;
                paint.setAlpha(160);
                paint.setColor(possibleResultColor);
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY),
                                6.0f, paint);
                    }
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(possibleResultColor);
                synchronized (currentLast) {
                    float radius = 3.0f;
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY),
                                radius, paint);
                    }
                }
            }

            // Request another update at the animation interval, but only repaint the framing area,
            // not the entire viewfinder mask.
            if (networkConnected) {
                // The 6 px margin matches the largest point radius. With the network flag off no
                // repaint is scheduled, so the overlay stays still until something invalidates it.
                postInvalidateDelayed(50, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
            }
        }

    }

    /**
     * Keeps at most 20 points: on the 21st add the oldest 11 are removed, leaving the newest 10.
     * It locks the list it read, the same lock onDraw holds while drawing that list.
     */
    public void addPossibleResult(ResultPoint point) {
        List<ResultPoint> points = possibleResults;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

    public void clearPreviewBitmap() {
        // The field is cleared before recycling so a later onDraw sees null rather than a recycled
        // bitmap; invalidate then redraws the overlay with the corners and scan line.
        Bitmap b = previewBitmap;
        previewBitmap = null;
        if (b != null) {
            b.recycle();
        }
        invalidate();
    }

    private void resetTouchState() {
        pressedInside = false;
        cancelled = false;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }


    public void setNetWorkConnect(boolean connect) {
        // Redraws only on a change; turning the flag back on restarts the animation because onDraw
        // reschedules itself only while it is set.
        if (this.networkConnected != connect) {
            this.networkConnected = connect;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A click needs the press and the release both inside the hint area with no move outside
        // in between; once a move leaves the area, coming back does not help.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedInside = isPointInFrame(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!cancelled) {
                    if (!isPointInFrame(event.getX(), event.getY())) {
                        cancelled = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isPointInFrame(event.getX(), event.getY()) && pressedInside && !cancelled && onTextClickListener != null) {
                    onTextClickListener.onTextClick();
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
        }
        // Returns true for every event, so this view consumes all touches and keeps receiving the
        // rest of each gesture.
        return true;
    }


    /**
     * Replaces any earlier listener; with null, releases inside the hint area do nothing.
     */
    public void setOnTextClick(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    public interface OnTextClickListener {
        void onTextClick();
    }
}
