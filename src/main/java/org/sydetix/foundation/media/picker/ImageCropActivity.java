package org.sydetix.foundation.media.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.sydetix.foundation.image.ImageSizeUtils;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.lite.R;

/**
 * Crops one image with the picker's frame and output settings and hands the saved file to
 * ImagePicker.
 */
public class ImageCropActivity extends AppCompatActivity {
    static final String KEY_PATH = "path";
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        final ImagePicker picker = ImagePicker.getInstance();
        cropImageView = findViewById(R.id.cv_crop_image);
        cropImageView.setCropShape(picker.getCropShape());
        cropImageView.setFocusSize(picker.getFocusWidth(), picker.getFocusHeight());
        String path = getIntent().getStringExtra(KEY_PATH);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ImageSizeUtils.calculateInSampleSize(options, 1080, 1080);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.crop_image_menu_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(picker);
            }
        });
        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void save(ImagePicker picker) {
        Bitmap cropped = cropImageView.getCroppedBitmap(picker.getOutputX(), picker.getOutputY(), picker.isSaveRectangle());
        if (cropped == null) {
            finish();
            return;
        }
        boolean png = cropped.hasAlpha();
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, picker.isCompressEnabled() ? 80 : 100, fos);
        } catch (IOException e) {
            Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        finish();
        picker.onCropped(file.getAbsolutePath());
    }
}
