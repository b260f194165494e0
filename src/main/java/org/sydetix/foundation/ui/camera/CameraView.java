package org.sydetix.foundation.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

import org.sydetix.lite.R;

/**
 * Back-camera preview with one shutter: a tap takes a photo, holding records a video until
 * release. Results and the close button go to the CameraViewListener.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";
    private static final long MIN_VIDEO_MS = 1000;

    private final SurfaceView surfaceView;
    private final View shutter;
    private Camera camera;
    private MediaRecorder recorder;
    private boolean surfaceReady;
    private boolean autoFocus = true;
    private boolean busy;
    private String saveVideoPath;
    private File videoFile;
    private long recordStart;
    private CameraViewListener listener;

    public interface CameraViewListener {
        void onPhotoCaptured(Bitmap bmp);

        void onVideoRecorded(String filePath, long duration);

        void onClose();
    }

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        TextView hint = new TextView(context);
        hint.setText(R.string.camera_hint);
        hint.setTextColor(Color.WHITE);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintParams.bottomMargin = (int) (130 * density);
        addView(hint, hintParams);

        shutter = new View(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.WHITE);
        round.setStroke((int) (6 * density), 0xFFB0B4BA);
        shutter.setBackground(round);
        LayoutParams shutterParams = new LayoutParams((int) (72 * density), (int) (72 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutterParams.bottomMargin = (int) (40 * density);
        addView(shutter, shutterParams);
        shutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        shutter.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecording();
                return true;
            }
        });
        shutter.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recorder != null) {
                    stopRecording(true);
                    return true;
                }
                return false;
            }
        });

        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setGravity(Gravity.CENTER);
        LayoutParams closeParams = new LayoutParams((int) (56 * density), (int) (56 * density), Gravity.BOTTOM | Gravity.LEFT);
        closeParams.bottomMargin = (int) (48 * density);
        closeParams.leftMargin = (int) (32 * density);
        addView(close, closeParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setCameraViewListener(CameraViewListener listener) {
        this.listener = listener;
    }

    public void resumeCamera() {
        if (camera == null && surfaceReady) {
            openCamera();
        }
    }

    public void pauseCamera() {
        if (recorder != null) {
            stopRecording(false);
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        busy = false;
    }

    private int backCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        return info.orientation;
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(backCameraOrientation());
            Camera.Parameters parameters = camera.getParameters();
            if (autoFocus && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera unavailable", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    private void takePhoto() {
        if (camera == null || busy) {
            return;
        }
        busy = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                busy = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    cam.startPreview();
                    return;
                }
                cam.startPreview();
                Matrix rotate = new Matrix();
                rotate.postRotate(backCameraOrientation());
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
                if (upright != bitmap) {
                    bitmap.recycle();
                }
                if (listener != null) {
                    listener.onPhotoCaptured(upright);
                }
            }
        });
    }

    private void startRecording() {
        if (camera == null || busy || saveVideoPath == null) {
            return;
        }
        File dir = new File(saveVideoPath);
        dir.mkdirs();
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_720P)
                    ? CamcorderProfile.get(0, CamcorderProfile.QUALITY_720P) : CamcorderProfile.get(0, CamcorderProfile.QUALITY_LOW));
            recorder.setOrientationHint(backCameraOrientation());
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
            busy = true;
            shutter.setScaleX(1.3f);
            shutter.setScaleY(1.3f);
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
            releaseRecorder();
            videoFile.delete();
        }
    }

    private void stopRecording(boolean deliver) {
        long duration = SystemClock.elapsedRealtime() - recordStart;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        busy = false;
        shutter.setScaleX(1f);
        shutter.setScaleY(1f);
        if (!ok || !deliver || duration < MIN_VIDEO_MS) {
            videoFile.delete();
        } else if (listener != null) {
            listener.onVideoRecorded(videoFile.getAbsolutePath(), duration);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        resumeCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        pauseCamera();
    }
}
