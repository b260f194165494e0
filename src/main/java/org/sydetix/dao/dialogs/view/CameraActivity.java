/*
 * Full-screen camera that sends what it captures into a chat. The dialog id comes from the intent;
 * a captured photo is written as a JPEG into a media folder and sent by path, while a recorded
 * video is checked for size and sent as a video message with its formatted duration. Every close,
 * back press and successful send goes through exitCamera, and pausing the activity also finishes
 * it.
 */
package org.sydetix.dao.dialogs.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.chat.display.MediaFileManager;
import org.sydetix.mediacache.MessageFactory;
import org.sydetix.mediacache.MessageSender;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.ui.camera.CameraView;
import org.sydetix.lite.R;

public class CameraActivity extends BaseActivity {

    private CameraView cameraView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        initCamera();
    }

    private void initCamera() {
        final long dialogId = getIntent().getLongExtra("DialogId", 0);
        boolean isGroup = getIntent().getBooleanExtra("GroupFlag", false);//是否群聊
        cameraView = (CameraView) findViewById(R.id.cameraview);
        cameraView.setAutoFocus(false);
        // Recorded videos land in the same media folder that photos are written to.
        cameraView.setSaveVideoPath(MediaFileManager.getInstance().getMediaDir(10));
        cameraView.setCameraViewListener(new CameraView.CameraViewListener() {
            @Override
            public void onPhotoCaptured(Bitmap bmp) {
                // The file is named by the current time in milliseconds, with no extension.
                File file = new File(MediaFileManager.getInstance().getMediaDir(10), String.valueOf(System.currentTimeMillis()));
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        // Quality 100 keeps full JPEG quality; the stream is flushed, and closed
                        // in finally even if compression throws.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    // The bitmap is recycled once written to free its pixels, since nothing reads
                    // it afterward.
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                } catch (Exception e) {
                    // On any write error the screen closes without sending anything.
                    e.printStackTrace();
                    exitCamera();
                    return;
                }
                MessageSender.getInstance().sendImageFromPath(dialogId, file.getPath());
                exitCamera();
            }

            @Override
            public void onVideoRecorded(String filePath, long duration) {
                // A video judged too large returns early, leaving the camera open and sending
                // nothing.
                if (ImagePicker.isVideoTooLarge(CameraActivity.this, filePath)) {
                    return;
                }
                // A zero or negative duration gives an empty time label.
                String videoTimeSign = duration > 0 ? DensityUtil.formatTime(duration, "mm:ss") : "";
                MessageSender.getInstance().sendMessage(MessageFactory.createVideoMessage(dialogId, filePath, videoTimeSign));
                exitCamera();
            }

            @Override
            public void onClose() {
                exitCamera();
            }
        });
    }

    private void exitCamera() {
        finish();
        // No enter animation plays for the screen behind; this one slides out at the bottom.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.pauseCamera();
        }
        // Finishing on pause means going back to the app never resumes this camera; it must be
        // opened again.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.resumeCamera();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of an uncancelled back press is taken, so exitCamera runs once
        // per press with the slide-out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !event.isCanceled()) {
            exitCamera();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
