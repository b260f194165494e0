/*
 * Detects screenshots in two ways, by watching the screenshots folder for new files and by
 * watching the external images table for changes, and reports each new path to one listener. Both
 * routes go through notifyScreenshot, which holds the class lock, drops empty paths and repeats of
 * the last reported path, and stores the full path before calling the listener. startListening
 * registers both watchers; stopListening removes them, but only while a listener is set.
 */
package app.chat.display;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.LogUtils;

/**
 * 监听截图，注册监听有两种，一是通过 MediaProvider 监听数据库变化，一个是文件夹中有新文件生成。而且两种方式各有利弊。
 * MediaProvider 通过 onChange 方法的参数 Uri 判断
 */
public class ScreenshotObserver {
    private static final String TAG = "g";

    /**
     * Ends with a slash because FileObserver reports names relative to this folder, and
     * notifyScreenshot prefixes those names with it.
     */
    private static final String screenshotDir = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots/";
    private static final String imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};

    /**
     * The one shared instance, created lazily by getInstance under the class lock.
     */
    private static ScreenshotObserver instance;
    private ContentResolver resolver;
    private ContentObserver contentObserver;
    private FileObserver fileObserver;

    /**
     * Full path of the last reported screenshot, shared by both watchers so that the same file
     * seen twice is reported once.
     */
    private String lastTakenPath;
    private ScreenshotListener listener;



    private ScreenshotObserver() {
    }

    public static ScreenshotObserver getInstance() {
        if (instance == null) {
            synchronized (ScreenshotObserver.class) {
                if (instance == null) {
                    instance = new ScreenshotObserver();
                }
            }
        }
        return instance;
    }

    private void notifyScreenshot(String path, boolean byFileObserver) {
        synchronized (ScreenshotObserver.class) {
            // Example: the folder watcher sees "a.png" and stores screenshotDir + "a.png"; when
            // the media table then reports that full path, the first comparison matches and the
            // event is dropped, while the second comparison catches a bare name that matches a
            // stored full path.
            if (TextUtils.isEmpty(path) || path.equalsIgnoreCase(lastTakenPath) || (screenshotDir + path).equalsIgnoreCase(lastTakenPath)) {
                return;
            }
            LogUtils.debug(TAG, "path='" + path + "', lastTakenPath='" + lastTakenPath + "'");

            if (byFileObserver) {
                // Stores the full path so that both routes compare values of the same form.
                lastTakenPath = screenshotDir + path;
            } else {
                lastTakenPath = path;
            }

            if (listener != null) {
                // The listener runs while the class lock is held.
                listener.onScreenshotTaken(lastTakenPath);
            }

            LogUtils.debug(TAG, (byFileObserver ? "FileObserver:" : "ContentObserver:") + "Take a Screenshot");
        }
    }

    private void registerMediaObserver() {
        if (resolver == null) {
            resolver = SGApplication.appContext.getContentResolver();
        }
        if (contentObserver == null) {
            contentObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // Ignores changes to URIs outside the external images table.
                    if (uri.toString().startsWith(imagesUri)) {
                        Cursor cursor = null;
                        try {
                            // Sorts newest first; only the first row is read.
                            cursor = resolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                            if (cursor != null && cursor.moveToFirst()) {
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                                // DATE_ADDED is in seconds, so milliseconds are divided by 1000.
                                // For example, an image added at 1000 with the current time at
                                // 1012 differs by 12 seconds and is ignored.
                                long currentTime = System.currentTimeMillis() / 1000;
                                if (path.toLowerCase().contains("screenshot") && (Math.abs(currentTime - dateAdded) <= 10)) {
                                    notifyScreenshot(path, false);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while querying is only logged, and the event is dropped.
                            LogUtils.debug(TAG, "open cursor fail");
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    super.onChange(selfChange, uri);
                }
            };
        }
        // Passing true delivers changes to single image URIs below the table URI as well.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }


    private void startFileObserver() {
        if (fileObserver == null) {
            fileObserver = new FileObserver(screenshotDir, FileObserver.CREATE) {
                @Override
                public void onEvent(int event, String path) {
                    // Names starting with a dot are skipped, so hidden files do not count as
                    // screenshots.
                    if (path != null && event == android.os.FileObserver.CREATE && !path.startsWith(".")) {
                        if (lastTakenPath != null && path.equalsIgnoreCase(lastTakenPath)) {
                            return;
                        }
                        notifyScreenshot(path, true);
                    }
                }
            };
        }
        // The watcher is created once and reused, so each start only resumes watching.
        fileObserver.startWatching();
    }

    private void unregisterMediaObserver() {
        if (resolver != null) {
            if (contentObserver != null) {
                resolver.unregisterContentObserver(contentObserver);
            }
        }
    }

    private void stopFileObserver() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
    }

    /**
     * 开启截图监听
     */
    public void startListening(ScreenshotListener listener) {
        //多次注册，先取消前一次注册
        if (this.listener != null) {
            // Removes the earlier registration first, so the watchers are not registered twice.
            stopListening();
        }
        this.listener = listener;
        startFileObserver();
        registerMediaObserver();
    }

    /**
     * 停止截图监听
     */
    public void stopListening() {
        if (listener != null) {
            listener = null;
            stopFileObserver();
            unregisterMediaObserver();
        }
    }


    /**
     * May be called off the main thread, since FileObserver delivers events on its own thread and
     * the ContentObserver has no Handler.
     */
    public interface ScreenshotListener {
        void onScreenshotTaken(String path);
    }
}
