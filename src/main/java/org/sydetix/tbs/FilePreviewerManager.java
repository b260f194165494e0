/*
 * Keeps process-wide state about the X5 document core. preInitX5 starts the core's setup on an io
 * thread, and the two PreInitCallback methods record when setup finishes and whether the X5 view
 * is usable. checkSupported then answers from the file name and that flag. Until
 * onViewInitFinished reports true, every file is reported unsupported.
 */
package org.sydetix.tbs;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.event.LogUtils;

public class FilePreviewerManager implements QbSdk.PreInitCallback {
    private static FilePreviewerManager instance = null;

    //X5内核是否可用，true 可用，false 不可用
    private boolean x5Available = false;
    private boolean coreInitFinished = false;

    /**
     * Lazily creates the single shared instance. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static FilePreviewerManager getInstance() {
        if (instance == null) {
            synchronized (FilePreviewerManager.class) {
                if (instance == null) {
                    instance = new FilePreviewerManager();
                }
            }
        }

        return instance;
    }

    public interface FileSupportCallback {
        void onResult(boolean isSupported);
    }

    /**
     * Answers synchronously on the calling thread. The match is a case-sensitive test on the end
     * of the name: "report.pdf" gives true, while "REPORT.PDF", "report", null and "" all give
     * false.
     */
    public void checkSupported(String fileName, FileSupportCallback callback) {
        if (x5Available && !TextUtils.isEmpty(fileName) && (fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx") || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".txt") || fileName.endsWith(".pdf") || fileName.endsWith(".ini") || fileName.endsWith(".log") || fileName.endsWith(".bat") || fileName.endsWith(".php") || fileName.endsWith(".lrc"))) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    public void preInitX5(final Context context) {
        // Once onCoreInitFinished has run, later calls return at once.
        if (context == null || coreInitFinished) {
            return;
        }

        // The zero-second timer followed by observeOn moves the init call off the caller's thread
        // onto an RxJava io thread.
        Observable.timer(0, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                QbSdk.initX5Environment(context, FilePreviewerManager.this);
            }
        });
    }

    @Override
    public void onCoreInitFinished() {
        coreInitFinished = true;
        LogUtils.error("FilePreviewerManager", "onCoreInitFinished");
    }

    @Override
    public void onViewInitFinished(boolean isX5) {
        // Overwritten on each callback, so the latest report decides what checkSupported answers.
        x5Available = isX5;
        LogUtils.error("FilePreviewerManager", "onViewInitFinished, isX5Core =  " + isX5);
    }
}
