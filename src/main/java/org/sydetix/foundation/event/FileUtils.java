package org.sydetix.foundation.event;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and directory helpers on plain paths.
 */
public class FileUtils {

    private static final long LOW_STORAGE_BYTES = 100L * 1024 * 1024;

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path) && new File(path).isFile();
    }

    /**
     * True when a file with content is at the path: the chat cells read !isEmpty as "not fetched
     * yet", fetching the file then and playing or offering it only once it is there.
     */
    public static boolean isEmpty(String path) {
        return exists(path) && new File(path).length() > 0;
    }

    public static long getFileLength(String path) {
        return exists(path) ? new File(path).length() : 0;
    }

    public static String getName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static boolean isNetworkUrl(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(String path) {
        return path != null && path.length() > 0 && deleteRecursive(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Creates the folders that the file at this path goes in.
     */
    public static boolean mkdirs(String filePath) {
        File parent = new File(filePath).getParentFile();
        return parent != null && (parent.exists() || parent.mkdirs());
    }

    public static void prepareFile(String filePath) {
        mkdirs(filePath);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static long copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        return total;
    }

    public static boolean copyFile(File source, File dest) {
        if (source == null || !source.exists() || dest == null) {
            return false;
        }
        mkdirs(dest.getPath());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFromUri(Context context, Uri uri, String destPath) {
        mkdirs(destPath);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destPath)) {
            if (in == null) {
                return false;
            }
            copy(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the stream to the file, closing the stream; false on failure.
     */
    public static boolean writeToFile(InputStream in, File dest) {
        if (in == null) {
            return false;
        }
        mkdirs(dest.getPath());
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            copy(input, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeString(String path, String content, boolean append) {
        mkdirs(path);
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends (when asked) until the file would pass maxSize; then the file starts over.
     */
    public static boolean writeFile(String path, String content, boolean append, long maxSize) {
        boolean keep = append && getFileLength(path) + content.length() <= maxSize;
        return writeString(path, content, keep);
    }

    public static String readFile(String path) {
        if (!exists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readText(String path) {
        return readFile(path);
    }

    public static boolean writeObject(Object object, String path, boolean append) {
        mkdirs(path);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path, append))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Object readObject(String path) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        }
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getAppCacheDir(Context context) {
        return getCacheDir(context);
    }

    public static String getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 0 when internal storage has room, 1 when under 100 MB are free, 2 when it cannot be read.
     */
    public static int checkStorageState() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes() < LOW_STORAGE_BYTES ? 1 : 0;
        } catch (Exception e) {
            return 2;
        }
    }
}
