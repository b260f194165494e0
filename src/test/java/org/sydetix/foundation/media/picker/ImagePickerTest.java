package org.sydetix.foundation.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.dao.dialogs.ChatMediaTest;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.lite.R;
import standin.StandInTests;

/** The picker with cropping on (avatar pickers) hands its caller the cropped picture, not the chosen file. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImagePickerTest {

    @Test
    public void croppingPickerReturnsTheCroppedPictureToItsCaller() throws Exception {
        StandInTests.allowDnsTaskAgain();
        ChatMediaTest.galleryImage = File.createTempFile("gallery", ".png");
        ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", ChatMediaTest.galleryImage);
        WithVideo.video = File.createTempFile("video", ".mp4");
        try (RandomAccessFile video = new RandomAccessFile(WithVideo.video, "rw")) {
            video.setLength(50L * 1024 * 1024 + 1);
        }
        Robolectric.setupContentProvider(WithVideo.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImagePicker picker = ImagePicker.getInstance();
        picker.setMultiMode(false);
        picker.setCrop(true);
        picker.setOutputX(120);
        picker.setOutputY(120);
        List<MediaItem> got = new ArrayList<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        picker.pickImages(caller, got::addAll);

        ImagePickerActivity grid = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GridView cells = grid.findViewById(R.id.grid);
        for (int i = 0; i < 150 && cells.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a video over 50 MB, tapped under "All videos", is refused with a toast, not returned
        LinearLayout folders = grid.findViewById(R.id.ll_picker_folders);
        folders.getChildAt(1).performClick();
        cells.performItemClick(null, 0, 0);
        WithVideo.video.delete();
        assertFalse(grid.isFinishing());
        assertEquals(grid.getString(R.string.video_too_large), ShadowToast.getTextOfLatestToast());
        folders.getChildAt(0).performClick();
        cells.performItemClick(null, 0, 0);
        assertTrue(grid.isFinishing());
        assertTrue(got.isEmpty());

        Intent crop = shadowOf(grid).getNextStartedActivity();
        assertEquals(ChatMediaTest.galleryImage.getPath(), crop.getStringExtra(ImageCropActivity.KEY_PATH));
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_image_menu_crop).performClick();
        assertEquals(1, got.size());
        File cropped = new File(got.get(0).path);
        assertTrue(cropped.length() > 0 && !cropped.equals(ChatMediaTest.galleryImage));
        assertEquals(120, got.get(0).width);
        assertEquals(cropped.length(), got.get(0).size);
    }

    /** The gallery's picture, and one video. */
    public static class WithVideo extends ChatMediaTest.Gallery {
        static File video;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, order);
            if (uri.getPath().contains("video")) {
                cursor.newRow().add("_data", video.getPath());
            }
            return cursor;
        }
    }

    @Test
    public void liftingOneOfTwoFingersLeavesTheCropPictureWhereItWas() throws Exception {
        File image = File.createTempFile("crop", ".png");
        ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().putExtra(ImageCropActivity.KEY_PATH, image.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView view = cropper.findViewById(R.id.cv_crop_image);
        float before = translateX(view);
        // two fingers down, the first one lifts, the other moves 5 px to the right
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 200, 200, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, Float.NaN, 0, 205, 200));
        assertEquals(before + 5, translateX(view), 0.5f);
    }

    private static float translateX(CropImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MTRANS_X];
    }

    /** Pointer 0 at (x0, y0) unless x0 is NaN, pointer 1 at (x1, y1) if given. */
    private static MotionEvent touch(int action, float x0, float y0, float... xy1) {
        List<MotionEvent.PointerProperties> props = new ArrayList<>();
        List<MotionEvent.PointerCoords> coords = new ArrayList<>();
        for (int id = 0; id < 2; id++) {
            float x = id == 0 ? x0 : xy1.length > 0 ? xy1[0] : Float.NaN;
            if (Float.isNaN(x)) {
                continue;
            }
            MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
            p.id = id;
            p.toolType = MotionEvent.TOOL_TYPE_FINGER;
            MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
            c.x = x;
            c.y = id == 0 ? y0 : xy1[1];
            c.pressure = 1;
            c.size = 1;
            props.add(p);
            coords.add(c);
        }
        return MotionEvent.obtain(0, 0, action, props.size(), props.toArray(new MotionEvent.PointerProperties[0]),
                coords.toArray(new MotionEvent.PointerCoords[0]), 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
