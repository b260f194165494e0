package org.sydetix.foundation.event;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Content URIs for the app's own files, and names, sizes and paths for shared URIs.
 */
public class FileProviderUtil {

    public static class FileInfo {
        public String name;
        public String path;
        public long size;
    }

    /**
     * A content URI through the app's FileProvider (authority: package name + ".android7.fileprovider").
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
    }

    /**
     * A URI that the app itself reads, for its own views.
     */
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * Display name and size from the provider; path is the file path for file URIs, else the URI.
     */
    public static FileInfo getFileInfo(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        FileInfo info = new FileInfo();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            info.name = file.getName();
            info.path = file.getAbsolutePath();
            info.size = file.length();
            return info;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            info.name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
            info.size = sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0;
            info.path = uri.toString();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A file path for the URI: the file itself, or a copy in the cache dir for content URIs (one
     * folder per URI, so files of the same name stay apart).
     */
    public static String getFullPath(Context context, Uri uri, boolean overwrite) throws Exception {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        FileInfo info = getFileInfo(context, uri);
        String name = info == null || info.name == null ? String.valueOf(uri.hashCode()) : new File(info.name).getName();
        File dest = new File(new File(new File(context.getCacheDir(), "share"), String.valueOf(uri.hashCode())), name);
        if (dest.exists() && !overwrite) {
            return dest.getAbsolutePath();
        }
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return dest.getAbsolutePath();
    }

    /**
     * A readable file path for the URI, or null when none can be had.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            return getFullPath(context, uri, false);
        } catch (Exception e) {
            return null;
        }
    }
}
