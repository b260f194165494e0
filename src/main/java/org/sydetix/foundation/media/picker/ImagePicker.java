package org.sydetix.foundation.media.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.sydetix.foundation.media.model.Folder;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.lite.R;

/**
 * The app's one gallery picker. Callers set the options, then pickImages() opens the grid and
 * the callback gets the chosen items; with crop on, the first image is cropped first.
 */
public class ImagePicker {
    static final long MAX_VIDEO_BYTES = 50L * 1024 * 1024;
    private static ImagePicker instance;

    private boolean multiMode = true;
    private boolean showCamera;
    private boolean crop;
    private boolean compressEnabled = true;
    private boolean saveRectangle;
    private boolean original;
    private int selectLimit = 9;
    private int focusWidth = 600;
    private int focusHeight = 600;
    private int outputX = 800;
    private int outputY = 800;
    private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    private ArrayList<Folder> imageFolders = new ArrayList<>();
    private ImagePickCallback pickCallback;
    private CropResultCallback cropCallback;

    public interface ImagePickCallback {
        void onImagesPicked(List<MediaItem> items);
    }

    public interface CropResultCallback {
        void onCropped(String path);
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /**
     * Videos over 50 MB are refused with a toast.
     */
    public static boolean isVideoTooLarge(Context context, String path) {
        if (new File(path).length() > MAX_VIDEO_BYTES) {
            Toast.makeText(context, R.string.video_too_large, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void pickImages(Activity activity, ImagePickCallback callback) {
        pickCallback = callback;
        original = false;
        activity.startActivity(new Intent(activity, ImagePickerActivity.class));
    }

    public void cropImage(Activity activity, String path, CropResultCallback callback) {
        cropCallback = callback;
        activity.startActivity(new Intent(activity, ImageCropActivity.class).putExtra(ImageCropActivity.KEY_PATH, path));
    }

    /**
     * Called by the grid with the chosen items.
     */
    void onPicked(Activity activity, final List<MediaItem> items) {
        final ImagePickCallback callback = pickCallback;
        pickCallback = null;
        if (callback == null) {
            return;
        }
        if (crop && !items.isEmpty() && items.get(0).type == 1) {
            cropImage(activity, items.get(0).path, new CropResultCallback() {
                @Override
                public void onCropped(String path) {
                    MediaItem item = items.get(0);
                    item.path = path;
                    item.size = new File(path).length();
                    item.width = outputX;
                    item.height = outputY;
                    callback.onImagesPicked(Collections.singletonList(item));
                }
            });
        } else {
            callback.onImagesPicked(items);
        }
    }

    void onCropped(String path) {
        CropResultCallback callback = cropCallback;
        cropCallback = null;
        if (callback != null) {
            callback.onCropped(path);
        }
    }

    public boolean isOriginal() {
        return original;
    }

    void setOriginal(boolean original) {
        this.original = original;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    boolean isMultiMode() {
        return multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    boolean isShowCamera() {
        return showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setCompressEnabled(boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
    }

    boolean isCompressEnabled() {
        return compressEnabled;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    int getSelectLimit() {
        return selectLimit;
    }

    public void setCropShape(CropImageView.CropShape cropShape) {
        this.cropShape = cropShape;
    }

    CropImageView.CropShape getCropShape() {
        return cropShape;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    int getFocusWidth() {
        return focusWidth;
    }

    int getFocusHeight() {
        return focusHeight;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }

    int getOutputX() {
        return outputX;
    }

    int getOutputY() {
        return outputY;
    }

    public void setImageFolders(ArrayList<Folder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    ArrayList<Folder> getImageFolders() {
        return imageFolders;
    }
}
