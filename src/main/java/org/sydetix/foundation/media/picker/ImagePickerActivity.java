package org.sydetix.foundation.media.picker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.sydetix.foundation.media.cache.ImageDataSource;
import org.sydetix.foundation.media.model.Folder;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.lite.R;

/**
 * Grid of the device's images (and, under its own folder, videos) for ImagePicker. Single mode
 * returns the tapped item; multi mode collects up to the select limit until Done.
 */
public class ImagePickerActivity extends AppCompatActivity implements ImageDataSource.OnImagesLoadedListener {
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAMERA = 2;

    private final ImagePicker picker = ImagePicker.getInstance();
    private final ArrayList<MediaItem> shown = new ArrayList<>();
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    private LinearLayout folderStrip;
    private TextView doneView;
    private CheckBox originalBox;
    private GridAdapter adapter;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        folderStrip = findViewById(R.id.ll_picker_folders);
        doneView = findViewById(R.id.btn_picker_done);
        originalBox = findViewById(R.id.cb_picker_original);
        GridView grid = findViewById(R.id.grid);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new ArrayList<>(selected));
            }
        });
        doneView.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            new ImageDataSource(this, this);
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ImageDataSource(this, this);
        } else {
            finish();
        }
    }

    @Override
    public void onImagesLoaded(List<Folder> folders) {
        folderStrip.removeAllViews();
        for (final Folder folder : folders) {
            TextView tab = new TextView(this);
            tab.setText(folder.title);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(folder);
                }
            });
            folderStrip.addView(tab);
        }
        if (!folders.isEmpty()) {
            show(folders.get(0));
        }
    }

    private void show(Folder folder) {
        shown.clear();
        shown.addAll(folder.items);
        adapter.notifyDataSetChanged();
    }

    private int cameraOffset() {
        return picker.isShowCamera() ? 1 : 0;
    }

    private void onCellClick(int position) {
        if (position < cameraOffset()) {
            openCamera();
            return;
        }
        MediaItem item = shown.get(position - cameraOffset());
        if (item.type != 1 && ImagePicker.isVideoTooLarge(this, item.path)) {
            return;
        }
        if (!picker.isMultiMode()) {
            ArrayList<MediaItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
        } else if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < picker.getSelectLimit()) {
            selected.add(item);
        }
        doneView.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "org.sydetix.lite.android7.fileprovider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
            MediaItem item = new MediaItem();
            item.type = 1;
            item.path = cameraFile.getAbsolutePath();
            item.name = cameraFile.getName();
            item.size = cameraFile.length();
            item.dateAdded = System.currentTimeMillis() / 1000;
            ArrayList<MediaItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
        }
    }

    private void finishWith(List<MediaItem> items) {
        picker.setOriginal(originalBox.isChecked());
        finish();
        picker.onPicked(this, items);
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size() + cameraOffset();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraOffset() ? null : shown.get(position - cameraOffset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / 4;
            FrameLayout cell = new FrameLayout(ImagePickerActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            if (position < cameraOffset()) {
                TextView camera = new TextView(ImagePickerActivity.this);
                camera.setText(R.string.picker_camera);
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(0xFF3A3F47);
                cell.addView(camera, new FrameLayout.LayoutParams(size, size));
                return cell;
            }
            MediaItem item = shown.get(position - cameraOffset());
            ImageView image = new ImageView(ImagePickerActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            Glide.with(ImagePickerActivity.this).load(new File(item.path)).centerCrop().placeholder(R.drawable.nophotos).into(image);
            if (item.type != 1) {
                TextView duration = new TextView(ImagePickerActivity.this);
                long s = item.duration / 1000;
                duration.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
                duration.setTextColor(Color.WHITE);
                duration.setShadowLayer(2, 0, 0, Color.BLACK);
                cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            }
            int index = selected.indexOf(item);
            if (index >= 0) {
                TextView badge = new TextView(ImagePickerActivity.this);
                badge.setText(String.valueOf(index + 1));
                badge.setGravity(Gravity.CENTER);
                badge.setTextColor(Color.WHITE);
                badge.setBackgroundColor(0xFF2A7BD6);
                cell.addView(badge, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT));
            }
            return cell;
        }
    }
}
