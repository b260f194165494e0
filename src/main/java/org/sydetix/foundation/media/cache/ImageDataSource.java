package org.sydetix.foundation.media.cache;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.R;
import org.sydetix.foundation.media.model.Folder;
import org.sydetix.foundation.media.model.MediaItem;

/**
 * Loads the device's images into folders (all images first, then one per directory) and hands
 * them on to VideoLoader, which adds the video folder and delivers the list.
 */
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE
    };
    private final FragmentActivity activity;
    private final OnImagesLoadedListener callback;
    private boolean delivered;

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<Folder> folders);
    }

    public ImageDataSource(FragmentActivity activity, OnImagesLoadedListener callback) {
        this.activity = activity;
        this.callback = callback;
        LoaderManager.getInstance(activity).initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, PROJECTION[2] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (delivered) {
            return;
        }
        delivered = true;
        ArrayList<Folder> folders = new ArrayList<>();
        ArrayList<MediaItem> all = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            String path = data.getString(0);
            File file = path == null ? null : new File(path);
            if (file == null || !file.exists() || file.length() <= 0) {
                continue;
            }
            MediaItem item = new MediaItem();
            item.type = 1;
            item.path = path;
            item.name = data.getString(1);
            item.dateAdded = data.getLong(2);
            item.size = data.getLong(3);
            item.width = data.getInt(4);
            item.height = data.getInt(5);
            item.mimeType = data.getString(6);
            all.add(item);
            File dir = file.getParentFile();
            Folder folder = null;
            for (Folder f : folders) {
                if (f.path.equals(dir.getAbsolutePath())) {
                    folder = f;
                }
            }
            if (folder == null) {
                folder = new Folder();
                folder.title = dir.getName();
                folder.path = dir.getAbsolutePath();
                folder.cover = item;
                folder.items = new ArrayList<>();
                folders.add(folder);
            }
            folder.items.add(item);
        }
        Folder allFolder = new Folder();
        allFolder.title = activity.getString(R.string.AllImage);
        allFolder.path = "/";
        allFolder.cover = all.isEmpty() ? null : all.get(0);
        allFolder.items = all;
        folders.add(0, allFolder);
        new VideoLoader(activity, callback, folders, true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
