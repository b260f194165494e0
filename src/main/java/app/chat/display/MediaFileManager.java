package app.chat.display;

import android.content.Context;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.event.FileUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Where media files live under the app's files dir, and copying them out decrypted.
 * <p>
 * Layout under files/media/: chat/&lt;dialogId&gt;/&lt;type&gt;/ for each dialog's files, collection/&lt;type&gt;/,
 * avatar/, expression/, file/, share/, camera/, and type&lt;n&gt;/ for the numbered folders (7 holds
 * saved copies, 10 temporary ones). Stored names are the key encoded with Base64Util, except
 * type 4 (documents), which keeps the key itself.
 */
public class MediaFileManager {

    private static volatile MediaFileManager instance;
    private final String root;

    private MediaFileManager(Context context) {
        root = new File(context.getFilesDir(), "media").getAbsolutePath() + "/";
        new File(root).mkdirs();
    }

    public static MediaFileManager getInstance() {
        if (instance == null) {
            synchronized (MediaFileManager.class) {
                if (instance == null) {
                    instance = new MediaFileManager(SGApplication.appContext);
                }
            }
        }
        return instance;
    }

    public static String keyToFileName(String key) {
        return key == null ? "" : Base64Util.encode(key);
    }

    private static String fileName(int type, String key) {
        return type == 4 ? key : keyToFileName(key);
    }

    private String dir(String path) {
        File dir = new File(root + path);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public String getRootPath() {
        return root;
    }

    // ---- a dialog's files, by type (0 image, 1 thumbnail, 2 audio, 3 video, 4 document, ...)

    public String getCachePath(long dialogId, int type) {
        return dir("chat/" + dialogId + "/" + type);
    }

    public String getDialogMediaDir(long dialogId, int type) {
        return getCachePath(dialogId, type);
    }

    public String getCacheFilePath(long dialogId, int type, String name) {
        return getCachePath(dialogId, type) + name;
    }

    public String getFilePath(long dialogId, int type, String key) {
        return getCachePath(dialogId, type) + fileName(type, key);
    }

    public String getMediaFilePath(long dialogId, int type, String key) {
        return getFilePath(dialogId, type, key);
    }

    public String getMediaPath(long dialogId, int type, String key) {
        return getFilePath(dialogId, type, key);
    }

    public String getDialogFilePath(long dialogId, int type, String key) {
        return getFilePath(dialogId, type, key);
    }

    public String getThumbnailPath(long dialogId, int type, String key) {
        return getFilePath(dialogId, type, key);
    }

    public String getLocalPath(long dialogId, int type, String key) {
        return getFilePath(dialogId, type, key);
    }

    public void deleteDialogMedia(long dialogId) {
        FileUtils.deleteFile(root + "chat/" + dialogId);
    }

    // ---- collected (favourite) files, by the same types

    public String getCollectionFilePath(int type, String key) {
        return dir("collection/" + type) + fileName(type, key);
    }

    public String getFilePath(int type, String key) {
        return getCollectionFilePath(type, key);
    }

    public String getLocalPath(int type, String key) {
        return getCollectionFilePath(type, key);
    }

    // ---- avatars and other stored objects, by key

    public String getAvatarPath(String key) {
        return dir("avatar") + keyToFileName(key);
    }

    public String getLocalPath(String key) {
        return getAvatarPath(key);
    }

    public String getFilePath(String key) {
        return getAvatarPath(key);
    }

    public boolean hasAvatar(String key) {
        return FileUtils.exists(getAvatarPath(key));
    }

    /**
     * What the image loader loads for a stored object: links and paths as they are, keys as the
     * local copy's path.
     */
    public String getFullUrl(String key) {
        if (key == null || key.length() == 0 || key.startsWith("http") || key.startsWith("/")) {
            return key;
        }
        return getAvatarPath(key);
    }

    public String getFileUrl(String key) {
        return getFullUrl(key);
    }

    public String getDownloadUrl(String key) {
        return getFullUrl(key);
    }

    // ---- numbered and named folders

    public String getDirectory(int type) {
        return dir("type" + type);
    }

    public String getMediaDir(int type) {
        return getDirectory(type);
    }

    public String getDirectoryPath(int type) {
        return getDirectory(type);
    }

    public String getDirPath(int type) {
        return getDirectory(type);
    }

    public String getPathByType(int type) {
        return getDirectory(type);
    }

    public String getSaveDirectory(int type) {
        return getDirectory(type);
    }

    public String getCacheDirectory(int type) {
        return getDirectory(type);
    }

    public String getFileDir() {
        return dir("file");
    }

    public String getExpressionDir() {
        return dir("expression");
    }

    /**
     * A path in share/; with create the folder is made first.
     */
    public String getShareFilePath(boolean create, String name) {
        String path = root + "share/";
        if (create) {
            new File(path).mkdirs();
        }
        return path + name;
    }

    /**
     * The camera's output file; with fresh any earlier capture is removed first.
     */
    public String getImagePath(boolean fresh) {
        String path = dir("camera") + "capture.jpg";
        if (fresh) {
            new File(path).delete();
        }
        return path;
    }

    public void prepareDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public boolean exists(String path) {
        return FileUtils.exists(path);
    }

    public boolean delete(File file) {
        return file != null && FileUtils.deleteFile(file.getAbsolutePath());
    }

    public boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * ".jpg" for "a.jpg"; "" when the name has no extension.
     */
    public String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot);
    }

    /**
     * e.g. "512 B", "1.5 KB", "2.0 MB".
     */
    public String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public String formatSize(long size) {
        return formatFileSize(size);
    }

    // ---- copies out of the store, decrypted with the file's key (none: copied as is)

    /**
     * Emits true on the io scheduler once dest holds the decrypted source.
     */
    public Observable<Boolean> saveDecryptedFile(final String source, final String dest, final String encryptKey) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return decryptTo(source, dest, encryptKey);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> saveFile(String source, String dest, String encryptKey) {
        return saveDecryptedFile(source, dest, encryptKey);
    }

    public Observable<Boolean> exportFile(String source, String dest, String encryptKey) {
        return saveDecryptedFile(source, dest, encryptKey);
    }

    public Observable<Boolean> copyMediaFile(String source, String dest, String encryptKey) {
        return saveDecryptedFile(source, dest, encryptKey);
    }

    public Observable<Boolean> saveImage(String source, String dest, String encryptKey) {
        return saveDecryptedFile(source, dest, encryptKey);
    }

    public Observable<Boolean> saveFileTo(String source, String dest, String encryptKey) {
        return saveDecryptedFile(source, dest, encryptKey);
    }

    private static boolean decryptTo(String source, String dest, String encryptKey) {
        if (!FileUtils.exists(source)) {
            return false;
        }
        FileUtils.mkdirs(dest);
        if (encryptKey == null || encryptKey.length() == 0) {
            return FileUtils.copyFile(new File(source), new File(dest));
        }
        IsaacCipher.decrypt(encryptKey, new File(source), new File(dest));
        return FileUtils.getFileLength(dest) > 0;
    }
}
