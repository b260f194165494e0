package org.sydetix.foundation.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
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
import org.sydetix.dao.dialogs.ChatMediaTest;
import org.sydetix.foundation.media.model.MediaItem;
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
        Robolectric.setupContentProvider(ChatMediaTest.Gallery.class, "media");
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
}
