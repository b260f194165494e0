/*
 * Downloads files over HTTP with OkHttp in one of two ways. It can stream a URL into a local file
 * and report progress to an RxJava observer. It can also read a whole body into memory, strip an
 * optional marker and decrypt what follows. A single shared instance keeps two maps keyed by URL:
 * runningCalls holds the call that is currently streaming, and completionFlags holds false while a
 * download runs and true once it has finished. download claims the URL in completionFlags,
 * measures the length with a separate GET, wipes the target file and streams into it on an io
 * thread; cancel and the error paths drop the entries so the URL can be fetched again.
 */
package org.sydetix.foundation.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.foundation.storage.StorageRouter;

public class FileDownloader {

    /**
     * Holds the lazily created instance; getInstance publishes it with compareAndSet so that
     * racing callers all receive the same object.
     */
    private static final AtomicReference<FileDownloader> instance = new AtomicReference<>();
    /**
     * Maps a URL to the OkHttp call streaming it; the entry exists from just before the request
     * until success, failure or cancel.
     */
    private Map<String, Call> runningCalls = new ConcurrentHashMap<>();
    /**
     * Maps a URL to its done state: false while downloading, true once the body is fully written;
     * read by isInProgress and cleared when an unfinished download fails or is cancelled.
     */
    private Map<String, Boolean> completionFlags = new ConcurrentHashMap<>();

    private OkHttpClient httpClient;

    private FileDownloader() {
        httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * 获取单例引用
     */
    public static FileDownloader getInstance() {
        // Lock-free lazy init: if two threads race, each may build an instance, but only the one
        // whose compareAndSet from null succeeds is kept; the other loops, reads the winner and
        // returns it.
        for (; ; ) {
            FileDownloader ins = instance.get();
            if (ins != null) {
                return ins;
            }
            ins = new FileDownloader();
            if (instance.compareAndSet(null, ins)) {
                return ins;
            }
        }
    }

    /**
     * Cancels and forgets the running call for key, if any. The flag is removed only while it is
     * false, so a finished download keeps its true flag; cancelling mid-read makes the streaming
     * read throw, which runs the error path in DownloadOnSubscribe.
     */
    public void cancel(String key) {
        Call call = runningCalls.get(key);
        if (call != null) {
            call.cancel();
            runningCalls.remove(key);
            LogUtils.error("download cancel ==== ", key);
        }
        if (null != completionFlags.get(key) && !completionFlags.get(key)) {
            completionFlags.remove(key);
        }
    }

    /**
     * Like cancel, but also deletes the partial file at path; the file is deleted only when a call
     * was actually running for key.
     */
    public void cancelAndDelete(String key, String path) {
        Call call = runningCalls.get(key);
        if (call != null) {
            call.cancel();
            runningCalls.remove(key);
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                FileUtils.deleteFile(path);
            }
            LogUtils.error("download cancel ==== ", key);
        }
        if (null != completionFlags.get(key) && !completionFlags.get(key)) {
            completionFlags.remove(key);
        }
    }

    /**
     * Builds the task with its expected total from fetchContentLength; synchronized on this
     * instance, so length probes from concurrent downloads run one at a time.
     */
    private synchronized DownloadTask createTask(String key, String path) {
        DownloadTask task = new DownloadTask(key, path);
        task.setTotal(fetchContentLength(key));
        return task;
    }

    /**
     * Sends a plain GET but reads only the declared body length before closing the response.
     * Returns -1 when the request throws, the status is not 2xx, or the length is 0; OkHttp itself
     * reports -1 when no length is declared.
     */
    private long fetchContentLength(String fileUrl) {
        final Request.Builder requestBuilder = new Request.Builder();
        final Request getRequest = requestBuilder.url(fileUrl).build();
        try {
            Response response = httpClient.newCall(getRequest).execute();
            if (null != response && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength != 0 ? contentLength : -1;
            }
            if (null != response) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Waits for the other party and swallows interruption or a broken barrier, so the caller
     * carries on in those cases instead of getting an exception.
     */
    public void awaitBarrier(CyclicBarrier barrier) {
        try {
            barrier.await();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the caller until the body has arrived, then returns it wrapped as a GetObjectResult,
     * or null on failure. The call is enqueued, but the barrier makes this thread wait until the
     * callback has stored its response.
     */
    public GetObjectResult fetchStream(String fileUrl) {
        final Request.Builder requestBuilder = new Request.Builder();
        final Request getRequest = requestBuilder.url(fileUrl).build();
        final Map result = new ConcurrentHashMap();
        // Two parties, this thread and the OkHttp callback thread; whichever arrives first waits
        // for the other, so result is written before it is read below.
        final CyclicBarrier barrier = new CyclicBarrier(2);
        try {
            httpClient.newCall(getRequest).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    try {
                        // A failed first attempt is retried once, synchronously, on a clone of the
                        // call; if that also throws, no response is stored and the method returns
                        // null. The finally block reaches the barrier on every path.
                        Response retryResponse = call.clone().execute();
                        result.put("response", retryResponse);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        awaitBarrier(barrier);
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    result.put("response", response);
                    awaitBarrier(barrier);
                }
            });
            awaitBarrier(barrier);
            Response response = (Response) result.get("response");
            if (null != response && response.isSuccessful()) {
                // The whole body is read into one byte array, and the marker check and decryption
                // work on those bytes.
                InputStream inputStream = stripHeaderAndDecrypt(response.body().bytes());
                GetObjectResult event = new GetObjectResult();
                // The length of the stream handed on, after the marker is stripped.
                event.setContentLength(inputStream == null ? 0 : inputStream.available());
                event.setObjectContent(inputStream);
                return event;
            }
            // Only unsuccessful responses are closed here; a successful one was fully consumed by
            // bytes().
            if (null != response) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除本地文件并将已下载长度重置为 0
     */
    private DownloadTask deleteFileAndReset(DownloadTask downloadTask) {
        File file = new File(downloadTask.getPath());
        if (file.exists()) {
            file.delete();
        }
        downloadTask.setDone(0);
        return downloadTask;
    }

    /**
     * 判断是否正在下载
     */
    public boolean isInProgress(String key, String path) {
        //item存在
        if (completionFlags.get(key) != null) {
            //没下载完成
            if (!completionFlags.get(key)) {
                return true;
                //下载完成
            } else if (completionFlags.get(key) && !FileUtils.fileExists(path)) {
                return false;
            }
        }
        // Only a false flag counts as in progress; a missing flag, or a true flag whether or not
        // the file at path still exists, gives false, so a finished URL may be downloaded again.
        return false;
    }

    /**
     * 下载文件
     */
    public void download(final String key, final String path, BaseObserver observer) {
        // Pipeline: filter claims the URL, createTask probes the length, deleteFileAndReset wipes
        // any old file, and DownloadOnSubscribe streams the body. All of this runs on an io
        // thread, and the observer receives the task updates on the main thread.
        Observable.just(key)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String item) throws Exception {
                        // The check and the put share one class-wide lock, so two concurrent calls
                        // for the same URL cannot both pass; the one filtered out only sees
                        // onComplete.
                        synchronized (FileDownloader.class) {
                            if (isInProgress(item, path)) {
                                return false;
                            }
                            // Marks the URL as in progress before any network work starts.
                            completionFlags.put(item, false);
                            return true;
                        }
                    }
                })
                .flatMap(new Function<String, ObservableSource<DownloadTask>>() {
                    @Override
                    public ObservableSource<DownloadTask> apply(String key) throws Exception {
                        return Observable.just(createTask(key, path));
                    }
                })
                .map(new Function<DownloadTask, DownloadTask>() {
                    @Override
                    public DownloadTask apply(DownloadTask downloadTask) throws Exception {
                        // The old file is deleted and done is reset to 0, so each download starts
                        // from scratch even though the file is later opened in append mode.
                        return deleteFileAndReset(downloadTask);
                    }
                })
                .flatMap(new Function<DownloadTask, ObservableSource<DownloadTask>>() {
                    @Override
                    public ObservableSource<DownloadTask> apply(DownloadTask info) throws Exception {
                        return Observable.create(new DownloadOnSubscribe(info));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 下载文件任务
     */
    private class DownloadOnSubscribe implements ObservableOnSubscribe<DownloadTask> {

        /**
         * The task whose done count is advanced and re-emitted as bytes arrive.
         */
        private DownloadTask info;

        public DownloadOnSubscribe(DownloadTask info) {
            this.info = info;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadTask> e) throws Exception {
            String downloadUrl = info.getKey();
            // Another call is already streaming this URL; this subscription returns without
            // calling onNext, onError or onComplete.
            if (runningCalls.get(downloadUrl) != null) {
                LogUtils.error("download files 被并发执行 ==== ", downloadUrl);
                return;
            }
            LogUtils.error("download start ==== ", downloadUrl);
            long downloadLength = info.getDone();
            long contentLength = info.getTotal();
            LogUtils.error("mainActivity", "downloadLength = " + downloadLength + " / contentLength = " + contentLength + " / filePath = " + info.getPath());
            // Completes at once, with no request, when the done count already reaches a known
            // positive total; a total of -1 never takes this branch.
            if (downloadLength >= contentLength && contentLength > 0) {
                completionFlags.put(downloadUrl, true);
                e.onComplete();
                return;
            }
            // The first emission carries the task before any bytes are read, so the observer sees
            // the total with 0 done.
            e.onNext(info);
            final Request.Builder requestBuilder = new Request.Builder();
            final Request getRequest = requestBuilder.url(downloadUrl).build();
            Call call = httpClient.newCall(getRequest);
            // Registered before execute so that cancel can abort the request while it is in
            // flight.
            runningCalls.put(downloadUrl, call);
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                Response response = call.execute();
                // Any status other than 200, including other 2xx codes, is reported as NoSuchKey:
                // the URL's state is cleared, the file is deleted and a ServiceException is
                // emitted.
                if (!response.isSuccessful() || response.code() != 200) {
                    response.close();
                    runningCalls.remove(downloadUrl);
                    completionFlags.remove(downloadUrl);
                    FileUtils.deleteFile(info.getPath());
                    e.onError(new ServiceException(302, "", "NoSuchKey", "", "", ""));
                    return;
                }
                final File downloadFile = new File(info.getPath());
                inputStream = response.body().byteStream();
                // Append mode, but deleteFileAndReset has already removed the file, so writing
                // starts on a fresh file.
                fileOutputStream = new FileOutputStream(downloadFile, true);
                byte[] buffer = new byte[2048];
                int len;
                // Each read returns at most 2048 bytes; done grows and the same task object is
                // re-emitted per read, e.g. reads of 2048 then 952 bytes report 2048 and then
                // 3000.
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    downloadLength += len;
                    info.setDone(downloadLength);
                    e.onNext(info);
                }
                fileOutputStream.flush();
                runningCalls.remove(downloadUrl);
                // The URL is marked finished only after a full read and flush; isInProgress then
                // reports false for it.
                completionFlags.put(downloadUrl, true);
                LogUtils.error("download end ==== ", downloadUrl);
                e.onComplete();
            } catch (Exception ex) {
                // Also reached when cancel aborts the call mid-stream: the partial file is deleted
                // and the exception goes to the observer.
                LogUtils.error("download error ==== ", downloadUrl);
                runningCalls.remove(downloadUrl);
                completionFlags.remove(downloadUrl);
                FileUtils.deleteFile(info.getPath());
                e.onError(ex);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 带加密文件头时剔除文件头并解密，否则原样返回
     */
    private InputStream stripHeaderAndDecrypt(byte[] sources) {
        // Compares the start of the body with StorageRouter.marker byte by byte. On a match, the
        // marker is dropped and the rest decrypted with IsaacCipher; otherwise the bytes are
        // wrapped unchanged. A body shorter than the marker raises an index error, which is caught
        // here, so null is returned and fetchStream reports a length of 0.
        try {
            byte[] marker = StorageRouter.marker;
            boolean equals = true;
            int length = marker.length;
            for (int i = 0, j = 0; i < length; i++, j++) {
                if (marker[i] != sources[j]) {
                    equals = false;
                    break;
                }
            }
            if (equals) {
                // E.g. a 100-byte body with a 4-byte marker leaves 96 bytes to decrypt.
                byte[] finalBytes = new byte[sources.length - marker.length];
                System.arraycopy(sources, marker.length, finalBytes, 0, sources.length - marker.length);
                //解密用key
                String key = "YOUR_ISAAC_KEY";
                return IsaacCipher.decryptBytesToInputStream(key, finalBytes);
            }
            //非加密文件直接返回
            return new ByteArrayInputStream(sources);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
