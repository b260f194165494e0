/*
 * Queries the device's video media store through the activity's loader manager and turns each row
 * whose file exists and is non-empty into a video media item. It then inserts an all-videos folder
 * into a caller-supplied folder list. The constructor starts loader id 2, and onCreateLoader
 * builds the cursor query for that id. onLoadFinished fills the shared list, hands it to the
 * ImagePicker singleton and then notifies the callback. The pending flag lets only the first
 * delivered result be processed.
 */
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

import org.sydetix.foundation.R;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.media.model.Folder;
import org.sydetix.foundation.media.model.MediaItem;

/**
 * 视频加载类
 */
public class VideoLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Column order matters: DATA, DISPLAY_NAME, DATE_ADDED, DURATION and SIZE are read back by
     * indexes 0, 1, 2, 4 and 5.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };
    private FragmentActivity activity;
    private ImageDataSource.OnImagesLoadedListener callback;
    /**
     * The list is shared with the caller and changed in place, so the new folder is inserted into
     * it.
     */
    private ArrayList<Folder> folders;
    private boolean pending = false;

    public VideoLoader(FragmentActivity activity, ImageDataSource.OnImagesLoadedListener callback, ArrayList<Folder> folders, boolean isFrist) {
        this.activity = activity;
        this.callback = callback;
        this.folders = folders;
        // When this is false, onLoadFinished returns at once, so no folder is added and the
        // callback never fires.
        this.pending = isFrist;
        activity.getSupportLoaderManager().initLoader(2, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 2) {
            return new CursorLoader(activity,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, PROJECTION[2] + " DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        //只处理第一次加载的结果
        if (!pending) return;
        if (data != null) {
            ArrayList<MediaItem> items = new ArrayList<>();
            while (data.moveToNext()) {
                String title = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                String url = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
                File file = new File(url);
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                long dateTime = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                long duration = data.getLong(data.getColumnIndexOrThrow(PROJECTION[4]));
                long size = data.getLong(data.getColumnIndexOrThrow(PROJECTION[5]));
                MediaItem mediaItem = new MediaItem();
                mediaItem.type = 2;
                mediaItem.name = title;
                mediaItem.path = url;
                mediaItem.dateAdded = dateTime;
                mediaItem.duration = duration;
                mediaItem.size = size;
                items.add(mediaItem);
            }
            if (data.getCount() > 0 && items.size() > 0) {
                Folder folder = new Folder();
                folder.title = activity.getString(R.string.AllVideo);
                folder.path = "/";
                folder.cover = items.get(0);
                folder.items = items;
                // Index 1 keeps an existing first folder at the front; for example, folders [A, B]
                // become [A, All videos, B]. An empty list takes it at 0, because add(1, ...) on
                // an empty list would throw.
                if (folders.size() == 0) {
                    folders.add(folder);
                } else {
                    folders.add(1, folder);
                }

            }
        }
        ImagePicker.getInstance().setImageFolders(folders);
        callback.onImagesLoaded(folders);
        // The flag is cleared after the callback, so any later result from the same loader is
        // ignored.
        pending = false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
