/*
 * Routes object storage work to one of several per-source configurations, each with its own
 * Alibaba Cloud OSS client, held by a singleton. init stores a config map under its "source"
 * value, pushes its key prefix and encryption flag into StorageRouter, and builds that source's
 * client on a background thread. Each operation maps an object key to a source by the key's text
 * before the first underscore, falling back to "ai", then uses that source's chat or base bucket.
 * Type-1 reads prefer the config marked main. getRecord and upload presign URLs for
 * FileDownloader, while puts, copies and existence checks call the client directly.
 */
package org.sydetix.foundation.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.foundation.storage.StorageRouter;

/**
 * @scene: 建议先搞清楚OSS的桶的知识
 */
public class AliyunManager extends StorageRouter {
    /**
     * Lifetime passed to presignConstrainedObjectURL, which the SDK reads as seconds, so each
     * presigned link lasts ten minutes.
     */
    private final static Long expireTime = 600L;
    /**
     * Maps each source name to its raw config; static, so every source registered through init is
     * visible to all lookups.
     */
    private static volatile Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private static volatile AliyunManager instance;
    private Context context;
    /**
     * Maps each source name to its client; an entry appears only after the background task started
     * by init has run, so lookups before then get null.
     */
    private Map<String, OSS> clients = new ConcurrentHashMap<>();

    private AliyunManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock makes only one thread construct it.
     */
    public static AliyunManager getInstance() {
        if (instance == null) {
            synchronized (AliyunManager.class) {
                if (instance == null) {
                    instance = new AliyunManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first config whose "main" entry is the string "true", or null if none is.
     * ConcurrentHashMap iteration order is unspecified, so if several configs are main, which one
     * is returned is not defined.
     */
    private Map<String, String> findMainConfig() {
        for (String key : configs.keySet()) {
            Map<String, String> config = configs.get(key);
            if ("true".equals(config.get("main"))) {
                return config;
            }
        }

        return null;
    }

    /**
     * Picks the chat bucket of the source the key resolves to; there is no null check on the
     * config here.
     */
    private String getChatFileBucket(String fileKey) {
        String key = resolveSourceKey(fileKey);
        return configs.get(key).get("chatFileBucket");
    }

    /**
     * Same scan as findMainConfig but returns the client, so it is null both when no config is
     * main and when the main client is not built yet.
     */
    private OSS getMainClient() {
        for (String key : configs.keySet()) {
            if ("true".equals(configs.get(key).get("main"))) {
                return clients.get(key);
            }
        }
        return null;
    }

    private OSS getClient(String fileKey) {
        String key = resolveSourceKey(fileKey);
        return clients.get(key);
    }

    /**
     * Example: with sources "ai" and "im", key "im_123" splits to "im" and resolves to "im";
     * "xy_123", a key with no underscore, and a null key all resolve to "ai". A key whose first
     * segment matches no source also falls back to "ai".
     */
    private String resolveSourceKey(String fileKey) {
        Set<String> keySet = configs.keySet();
        String key = "ai";
        if (null != fileKey) {
            // split("_") always yields at least one element, even for a key without underscores,
            // so index 0 is safe here.
            String[] fileKeyArray = fileKey.split("_");
            for (String s : keySet) {
                if (s.equals(fileKeyArray[0])) {
                    key = s;
                    break;
                }
            }
        }
        return key;
    }

    /**
     * Unlike getChatFileBucket, this returns null rather than failing when the resolved source has
     * no config.
     */
    private String getBaseFileBucket(String fileKey) {
        String key = resolveSourceKey(fileKey);
        // Only when nothing at all has been registered does it sleep 500 ms once and look again; a
        // missing source among other registered ones returns null at once.
        if (configs.get(key) == null && configs.size() == 0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> resourceInfo = configs.get(key);
        if (null == resourceInfo) {
            return null;
        }
        return resourceInfo.get("baseFileBucket");
    }

    /**
     * Reads accessKey, secretKey and endPoint from the stored config and registers the new client
     * under the same source name, which is what getClient and getMainClient later find.
     */
    private void initClient(String source) {
        Map<String, String> config = configs.get(source);
        String accessKey = config.get("accessKey");
        String secretKey = config.get("secretKey");
        String endPoint = config.get("endPoint");

        // The credentials are the static key pair from the config, with no token refresh.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey);
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // Uses the application context saved by init; initClient must run after that assignment.
        OSS client = new OSSClient(context, endPoint, credentialProvider, conf);
        clients.put(source, client);
    }

    /**
     * Pushes per-source settings into the shared StorageRouter state; it runs synchronously in
     * init, before the client exists.
     */
    private void applyConfig(String source) {
        Map config = configs.get(source);
        String secretKey = (String) config.get("secretKey");
        String endPoint = (String) config.get("endPoint");
        String baseFileBucket = (String) config.get("baseFileBucket");
        String chatFileBucket = (String) config.get("chatFileBucket");

        // Only the main source sets the key prefix, so registering a second main source later
        // overwrites the prefix set by the first.
        if ("true".equals(config.get("main"))) {
            super.setKeyPrefix(source);
        }

        // Stores true only for the exact string "true"; the entry is keyed by the config's own
        // "source" value and added through a raw cast of StorageRouter.flags.
        boolean encrypt = "true".equals(config.get("avatarEncrypt"));
        ((Map) StorageRouter.flags).put(config.get("source"), encrypt);
    }

    /**
     * Fetches the object as type 1 (base) and returns its content stream; any exception, including
     * a null result, yields null. The caller owns and must close the stream.
     */
    public InputStream openBaseStream(String baseKey) {
        try {
            com.alibaba.sdk.android.oss.model.GetObjectResult event = fetchRecord(baseKey, (byte) 1);
            return event.getObjectContent();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as openBaseStream but with type 2, the chat bucket.
     */
    public InputStream openChatStream(String chatKey) {
        try {
            com.alibaba.sdk.android.oss.model.GetObjectResult event = fetchRecord(chatKey, (byte) 2);
            return event.getObjectContent();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Call once per source before using keys that resolve to it. The config is stored and applied
     * right away, but the client is built asynchronously, so calls made just after init can find
     * no client.
     */
    public void init(Context context, Map config) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // in the singleton; each later init call replaces it.
        this.context = context.getApplicationContext();
        String source = (String) config.get("source");
        configs.put(source, config);
        applyConfig(source);
        // A new single-thread executor per call; shutdown below still lets the queued initClient
        // task run, then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                initClient(source);
            }
        });
        executor.shutdown();
    }

    /**
     * Presigns a GET URL for the key in its source's chat bucket, hands it to FileDownloader with
     * filePath and observer, and returns that URL, or null after logging any failure.
     */
    @Override
    public String upload(String baseKey, String filePath, BaseObserver observer) {
        try {
            String url = getClient(baseKey).presignConstrainedObjectURL(getChatFileBucket(baseKey), baseKey, expireTime);
            FileDownloader.getInstance().download(url, filePath, observer);
            return url;
        } catch (Exception error) {
            error.printStackTrace();
            LogUtils.error("AliyunManager", error.toString());
            return null;
        }
    }

    /**
     * Performs a server-side copy inside the resolved chat bucket, from object baseKey to object
     * key filePath. It returns true on success, and false after logging the client or service
     * error details.
     */
    @Override
    public boolean containsEntry(String baseKey, String filePath) {
        // The bucket lookups run outside the try, so a failure there reaches the caller instead of
        // yielding false.
        CopyObjectRequest request = new CopyObjectRequest(getChatFileBucket(baseKey), baseKey, getChatFileBucket(baseKey), filePath);
        try {
            getClient(baseKey).copyObject(request);
            return true;
        } catch (Exception error) {
            if (error instanceof ClientException) {
                LogUtils.errorWithTrace("AliyunManager", "uploadMediaFile - clientException.error.=", error);
            } else if (error instanceof com.alibaba.sdk.android.oss.ServiceException) {
                com.alibaba.sdk.android.oss.ServiceException serviceException = (com.alibaba.sdk.android.oss.ServiceException) error;
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.ErrorCode=" + serviceException.getErrorCode());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RequestId=" + serviceException.getRequestId());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.HostId=" + serviceException.getHostId());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RawMessage=" + serviceException.getRawMessage());
            }
        }
        return false;
    }

    /**
     * Type 2 and any unknown type read from the chat bucket; type 1 reads from the base bucket.
     * Returns the stream fetched via a presigned URL, or null on any failure.
     */
    @Override
    public com.alibaba.sdk.android.oss.model.GetObjectResult getRecord(String baseKey, byte type) {
        try {
            String bucket;
            if (type == 2) {
                bucket = getChatFileBucket(baseKey);
            } else if (type == 1) {
                bucket = getBaseFileBucket(baseKey);
                // For type 1 the main config's base bucket wins. Example: key "im_7" with main
                // source "ai" reads from ai's baseFileBucket. The resolved source's bucket is used
                // only when no config is main.
                Map<String, String> mainConfig = findMainConfig();
                if (mainConfig != null) {
                    bucket = mainConfig.get("baseFileBucket");
                }
            } else {
                bucket = getChatFileBucket(baseKey);
            }

            LogUtils.error("AliyunManager", baseKey);
            OSS client = getClient(baseKey);
            // The client is switched the same way as the bucket, so a type-1 read signs with the
            // main source's credentials whenever a main client exists.
            if (type == 1) {
                OSS mainClient = getMainClient();
                if (mainClient != null) {
                    client = mainClient;
                }
            }

            String url = client.presignConstrainedObjectURL(bucket, baseKey, expireTime);
            return FileDownloader.getInstance().fetchStream(url);
        } catch (Exception error) {
            LogUtils.error("下载", error.toString());
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes existence in the resolved chat bucket as 1 for present and 2 for absent. Returns 3
     * when the check itself fails with a client or service exception; other exceptions propagate.
     */
    @Override
    public byte getStatus(String baseKey) {
        try {
            return (byte) (getClient(baseKey).doesObjectExist(getChatFileBucket(baseKey), baseKey) ? 1 : 2);
        } catch (ClientException | com.alibaba.sdk.android.oss.ServiceException clientException) {
            return 3;
        }
    }

    /**
     * Uploads the local file filePath synchronously as object baseKey into the resolved base
     * bucket, returning true on success and false after logging the failure.
     */
    @Override
    public boolean checkStored(String filePath, String baseKey) {
        PutObjectRequest request = new PutObjectRequest(getBaseFileBucket(baseKey), baseKey, filePath);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        String imageType = ImageUtils.getImageType(filePath);
        objectMetadata.setContentType("image/" + (TextUtils.isEmpty(imageType) ? "*" : imageType));
        request.setMetadata(objectMetadata);
        request.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.debug("AliyunManager", "uploadAvatarFile [onProgress: currentSize=" + currentSize + "   totalSize=" + totalSize + "]");
            }
        });
        try {
            getClient(baseKey).putObject(request);
            return true;
        } catch (Exception error) {
            LogUtils.debug("AliyunManager", "uploadAvatarFile [uploadCompleteCallback onFailure.]");
            if (error instanceof ClientException) {
                LogUtils.errorWithTrace("AliyunManager", "uploadAvatarFile onFailure.clientException.=", error);
            } else if (error instanceof com.alibaba.sdk.android.oss.ServiceException) {
                com.alibaba.sdk.android.oss.ServiceException serviceException = (com.alibaba.sdk.android.oss.ServiceException) error;
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.ErrorCode=" + serviceException.getErrorCode());
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.RequestId=" + serviceException.getRequestId());
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.HostId=" + serviceException.getHostId());
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.RawMessage=" + serviceException.getRawMessage());
            }
            return false;
        }
    }

    /**
     * Uploads filePath synchronously as object baseKey into the resolved chat bucket in multiple
     * parts. Returns true when the upload finishes and false after logging the failure.
     */
    @Override
    public boolean isPending(String filePath, String baseKey) {
        LogUtils.error("AliyunManager", "开始上传文件");
        ObjectMetadata metadata = new ObjectMetadata();
        // Requests a private ACL on the stored object through the OSS header.
        metadata.setHeader("x-oss-object-acl", "private");
        com.alibaba.sdk.android.oss.model.MultipartUploadRequest request = new com.alibaba.sdk.android.oss.model.MultipartUploadRequest<>(getChatFileBucket(baseKey), baseKey, filePath, metadata);
        // 1048576 bytes is 1 MiB per part, so a 3.5 MiB file goes up in four parts.
        request.setPartSize(1048576);
        request.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<com.alibaba.sdk.android.oss.model.MultipartUploadRequest>() {
            @Override
            public void onProgress(com.alibaba.sdk.android.oss.model.MultipartUploadRequest request, long currentSize, long totalSize) {
            }
        });
        try {
            getClient(baseKey).multipartUpload(request);
        } catch (Exception error) {
            if (error instanceof ClientException) {
                LogUtils.errorWithTrace("AliyunManager", "uploadMediaFile - clientException.error.=", error);
            } else if (error instanceof com.alibaba.sdk.android.oss.ServiceException) {
                com.alibaba.sdk.android.oss.ServiceException serviceException = (com.alibaba.sdk.android.oss.ServiceException) error;
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.ErrorCode=" + serviceException.getErrorCode());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RequestId=" + serviceException.getRequestId());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.HostId=" + serviceException.getHostId());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RawMessage=" + serviceException.getRawMessage());
            }
            LogUtils.error("AliyunManager", "结束上传文件");
            return false;
        }
        LogUtils.error("AliyunManager", "结束上传文件");
        return true;
    }

    /**
     * 异步获取Object
     *
     * @param objectKey
     * @param callback
     */
    public OSSAsyncTask asyncGetObject(String objectKey, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest, com.alibaba.sdk.android.oss.model.GetObjectResult> callback) {
        // Reads asynchronously from the main config's base bucket with the main client; the
        // callback receives the result. Returns null when no config is main, or when setup throws,
        // for example because the main client is not built yet.
        try {
            Map<String, String> cfg = findMainConfig();
            if (cfg == null) {
                return null;
            }
            com.alibaba.sdk.android.oss.model.GetObjectRequest get = new com.alibaba.sdk.android.oss.model.GetObjectRequest(cfg.get("baseFileBucket"), objectKey);
            return getMainClient().asyncGetObject(get, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载文件到path
     *
     * @param objectKey
     * @param type
     * @param path
     * @param callback
     */
    public void downloadToFile(final String objectKey, final byte type, final String path, final DownloadCallback callback) {
        // Streams the object to disk on the io scheduler and reports to callback on the Android
        // main thread. Progress goes to onProgress, failures to onError and success to onComplete;
        // callback may be null.
        Observable.create(new io.reactivex.ObservableOnSubscribe<DownloadTask>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadTask> emitter) throws Exception {
                // Writing to path + "_temp" and renaming at the end keeps a partial download from
                // appearing under the final path.
                final File tmpFile = new File(path + "_temp");
                InputStream is = null;
                FileOutputStream os = null;

                try {
                    long totalSize;
                    // Only type 1 (base) and type 2 (chat) are accepted; any other type ends the
                    // stream with an error before any file is opened.
                    if (1 == type || 2 == type) {
                        com.alibaba.sdk.android.oss.model.GetObjectResult event = fetchRecord(objectKey, type);
                        totalSize = event.getContentLength();
                        is = event.getObjectContent();
                    } else {
                        emitter.onError(new Throwable("未识别的文件类型 fileType=" + type));
                        return;
                    }
                    os = new FileOutputStream(tmpFile, false);
                    // Progress is emitted once per read, which returns at most 1024 bytes.
                    // Example: with full reads, a 2500-byte object reports done as 1024, 2048,
                    // then 2500.
                    byte[] buffer = new byte[1024];

                    DownloadTask task = new DownloadTask(objectKey, path);
                    task.setTotal(totalSize);
                    // Long counter, matching totalSize.
                    long readTotalSize = 0;
                    int readLengthThisTime;
                    // The same DownloadTask instance is mutated and re-emitted on every read
                    // rather than copied.
                    while ((readLengthThisTime = is.read(buffer)) != -1) {
                        os.write(buffer, 0, readLengthThisTime);
                        readTotalSize += readLengthThisTime;
                        task.setDone(readTotalSize);
                        emitter.onNext(task);
                    }
                    os.flush();

                    // A failed rename deletes whatever is at path and reports an error; the temp
                    // file is left in place in this branch.
                    boolean suc = tmpFile.renameTo(new File(path));
                    LogUtils.error("=== 下载OSS文件 === ", " 完成 是否成功 " + suc + " 路径 " + path);
                    if (suc) {
                        emitter.onComplete();
                    } else {
                        LogUtils.error("=== 下载OSS文件 === ", " 失败  key : " + objectKey);
                        FileUtils.deleteFile(path);
                        emitter.onError(new Throwable("文件下载失败"));
                    }
                } catch (Exception e) {
                    // Any exception while fetching or writing deletes both the temp file and the
                    // target path before signalling the error.
                    LogUtils.error("=== 下载 === ", " 异常 " + e.getMessage());
                    FileUtils.deleteFile(tmpFile.getAbsolutePath());
                    e.printStackTrace();
                    FileUtils.deleteFile(path);
                    emitter.onError(new Throwable("文件下载失败"));
                } finally {
                    // Both streams are closed in the finally block on every path, each in its own
                    // try so a failure closing one still closes the other.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<DownloadTask>() {
                    // The four consumers map onNext, onError, onComplete and onSubscribe onto the
                    // matching DownloadCallback methods, each skipped when callback is null.
                    @Override
                    public void accept(DownloadTask downloadTask) throws Exception {
                        if (callback != null) {
                            callback.onProgress(downloadTask);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (callback != null) {
                                    callback.onError(throwable);
                                }
                            }
                            // onComplete
                        }, new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }
                            // onSubscribe
                        }, new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                            @Override
                            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                                if (callback != null) {
                                    callback.onSubscribe();
                                }
                            }
                        }
                );

    }

    @Deprecated
    public void legacyHook(String ossUrl, String localFilePath, String objectKey,
                           String suffix, String bucketName) {
    }

    /**
     * Only onComplete must be implemented; the other hooks default to doing nothing.
     * downloadToFile invokes all of them on the main thread.
     */
    public abstract static class DownloadCallback {

        public void onSubscribe() {
        }

        public abstract void onComplete();

        public void onError(Throwable e) {
        }

        public void onProgress(DownloadTask task) {
        }
    }
}
