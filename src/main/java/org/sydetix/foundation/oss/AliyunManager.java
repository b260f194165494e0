package org.sydetix.foundation.oss;

import android.content.Context;
import android.text.TextUtils;

import e.a.a.a.a.b;
import e.a.a.a.a.c_2;
import e.a.a.a.a.d_2;
import e.a.a.a.a.i.f.f_2;
import e.a.a.a.a.k.h_2;
import e.a.a.a.a.l.e_2;
import e.a.a.a.a.l.q;
import e.a.a.a.a.l.s;

import f.c.o;
import f.c.p;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
     * Third argument of every c(bucket, key, ...) call whose result is used as a download URL.
     */
    private final static Long expireTime = 600L;
    /**
     * Configs keyed by source, written by init and read by every lookup. A config whose "main"
     * value is "true" is the main one. If several are marked, the first met in iteration wins, and
     * ConcurrentHashMap gives no iteration order.
     */
    private static volatile Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private static AliyunManager instance;
    private Context context;
    /**
     * Filled by initClient on the executor thread that init starts. A source has no client until
     * that task has run, so lookups before then return null.
     */
    private Map<String, c_2> clients = new HashMap<>();

    private AliyunManager() {
    }

    /**
     * Creates the single instance lazily; the class lock stops two threads from both building it.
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
     * Returns null when no config is registered or none is marked main.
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
     * Throws NullPointerException when the resolved source has no config, for example "ai" before
     * any init.
     */
    private String getChatFileBucket(String fileKey) {
        String key = resolveSourceKey(fileKey);
        return configs.get(key).get("chatFileBucket");
    }

    /**
     * Returns null when no config is main, or when the main client has not been built yet.
     */
    private c_2 getMainClient() {
        for (String key : configs.keySet()) {
            if ("true".equals(configs.get(key).get("main"))) {
                return clients.get(key);
            }
        }
        return null;
    }

    private c_2 getClient(String fileKey) {
        String key = resolveSourceKey(fileKey);
        return clients.get(key);
    }

    /**
     * The text before the first "_" must equal a registered source; otherwise the key is "ai".
     * With source "abc" registered, "abc_1.jpg" gives "abc", while "xyz_1" and null give "ai". A
     * key without "_" is compared whole.
     */
    private String resolveSourceKey(String fileKey) {
        Set<String> keySet = configs.keySet();
        String key = "ai";
        if (null != fileKey) {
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
     * Unlike getChatFileBucket, this returns null for an unknown source instead of throwing. When
     * nothing is registered yet, it first blocks the caller for 500 ms once, to give init a chance
     * to run.
     */
    private String getBaseFileBucket(String fileKey) {
        String key = resolveSourceKey(fileKey);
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
     * Runs on the executor thread, so this.context must already be set, which init does first. It
     * replaces any earlier client for the same source.
     */
    private void initClient(String source) {
        Map<String, String> config = configs.get(source);
        String accessKey = config.get("accessKey");
        String secretKey = config.get("secretKey");
        String endPoint = config.get("endPoint");

        f_2 credentialProvider = new f_2(accessKey, secretKey);
        e.a.a.a.a.a conf = new e.a.a.a.a.a();
        conf.m(30 * 1000); // 连接超时
        conf.p(30 * 1000); // socket超时
        conf.n(5); // 最大并发请求数
        conf.o(2); // 失败后最大重试次数

        c_2 client = new d_2(context, endPoint, credentialProvider, conf);
        clients.put(source, client);
    }

    /**
     * Only the main config sets the key prefix. The avatarEncrypt flag is stored in
     * StorageRouter.flags under the config's own "source" value.
     */
    private void applyConfig(String source) {
        Map config = configs.get(source);
        String secretKey = (String) config.get("secretKey");
        String endPoint = (String) config.get("endPoint");
        String baseFileBucket = (String) config.get("baseFileBucket");
        String chatFileBucket = (String) config.get("chatFileBucket");

        if ("true".equals(config.get("main"))) {
            super.setKeyPrefix(source);
        }

        boolean encrypt = "true".equals(config.get("avatarEncrypt"));
        ((Map) StorageRouter.flags).put(config.get("source"), encrypt);
    }

    /**
     * Type 1 read. Any failure yields null, including a null record, whose k() call throws.
     */
    public InputStream openBaseStream(String baseKey) {
        try {
            e.a.a.a.a.l.i_2 event = fetchRecord(baseKey, (byte) 1);
            return event.k();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Type 2 read, returning null on any failure in the same way.
     */
    public InputStream openChatStream(String chatKey) {
        try {
            e.a.a.a.a.l.i_2 event = fetchRecord(chatKey, (byte) 2);
            return event.k();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Config is stored and applied at once, but the client is built later on a new single-thread
     * executor. Calls made right after init can therefore find no client. Calling init again for a
     * source replaces its config.
     */
    public void init(Context context, Map config) {
        this.context = context.getApplicationContext();
        String source = (String) config.get("source");
        configs.put(source, config);
        applyConfig(source);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                initClient(source);
            }
        });
    }

    @Override
    public String upload(String baseKey, String filePath, BaseObserver observer) {
        try {
            String url = getClient(baseKey).c(getChatFileBucket(baseKey), baseKey, expireTime);
            FileDownloader.getInstance().download(url, filePath, observer);
            return url;
        } catch (Exception error) {
            error.printStackTrace();
            LogUtils.error("AliyunManager", error.toString());
            return null;
        }
    }

    @Override
    public boolean containsEntry(String baseKey, String filePath) {
        e_2 request = new e_2(getChatFileBucket(baseKey), baseKey, getChatFileBucket(baseKey), filePath);
        try {
            getClient(baseKey).a(request);
            return true;
        } catch (Exception error) {
            if (error instanceof b) {
                LogUtils.errorWithTrace("AliyunManager", "uploadMediaFile - clientException.error.=", error);
            } else if (error instanceof e.a.a.a.a.f_2) {
                e.a.a.a.a.f_2 serviceException = (e.a.a.a.a.f_2) error;
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.ErrorCode=" + serviceException.a());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RequestId=" + serviceException.d());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.HostId=" + serviceException.b());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RawMessage=" + serviceException.c());
            }
        }
        return false;
    }

    @Override
    public e.a.a.a.a.l.i_2 getRecord(String baseKey, byte type) {
        try {
            String bucket;
            if (type == 2) {
                bucket = getChatFileBucket(baseKey);
            } else if (type == 1) {
                bucket = getBaseFileBucket(baseKey);
                // For type 1 the main config's base bucket overrides the key's own source whenever
                // a main config exists.
                Map<String, String> mainConfig = findMainConfig();
                if (mainConfig != null) {
                    bucket = mainConfig.get("baseFileBucket");
                }
            } else {
                bucket = getChatFileBucket(baseKey);
            }

            LogUtils.error("AliyunManager", baseKey);
            c_2 client = getClient(baseKey);
            // The client follows the same rule as the bucket, so type 1 bucket and client both
            // come from the main source.
            if (type == 1) {
                c_2 mainClient = getMainClient();
                if (mainClient != null) {
                    client = mainClient;
                }
            }

            String url = client.c(bucket, baseKey, expireTime);
            return FileDownloader.getInstance().fetchObject(url);
        } catch (Exception error) {
            LogUtils.error("下载", error.toString());
            error.printStackTrace();
            return null;
        }
    }

    @Override
    public byte getStatus(String baseKey) {
        try {
            return (byte) (getClient(baseKey).f(getChatFileBucket(baseKey), baseKey) ? 1 : 2);
        } catch (b | e.a.a.a.a.f_2 clientException) {
            return 3;
        }
    }

    @Override
    public boolean checkStored(String filePath, String baseKey) {
        s request = new s(getBaseFileBucket(baseKey), baseKey, filePath);
        q objectMetadata = new q();
        String imageType = ImageUtils.getImageType(filePath);
        objectMetadata.n("image/" + (TextUtils.isEmpty(imageType) ? "*" : imageType));
        request.n(objectMetadata);
        request.p(new e.a.a.a.a.h.b<s>() {
            @Override
            public void a(s request, long currentSize, long totalSize) {
                LogUtils.debug("AliyunManager", "uploadAvatarFile [onProgress: currentSize=" + currentSize + "   totalSize=" + totalSize + "]");
            }
        });
        try {
            getClient(baseKey).b(request);
            return true;
        } catch (Exception error) {
            LogUtils.debug("AliyunManager", "uploadAvatarFile [uploadCompleteCallback onFailure.]");
            if (error instanceof b) {
                LogUtils.errorWithTrace("AliyunManager", "uploadAvatarFile onFailure.clientException.=", error);
            } else if (error instanceof e.a.a.a.a.f_2) {
                e.a.a.a.a.f_2 serviceException = (e.a.a.a.a.f_2) error;
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.ErrorCode=" + serviceException.a());
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.RequestId=" + serviceException.d());
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.HostId=" + serviceException.b());
                LogUtils.error("AliyunManager", "uploadAvatarFile onFailure.RawMessage=" + serviceException.c());
            }
            return false;
        }
    }

    @Override
    public boolean isPending(String filePath, String baseKey) {
        LogUtils.error("AliyunManager", "开始上传文件");
        q metadata = new q();
        metadata.o("x-oss-object-acl", "private");
        e.a.a.a.a.l.n request = new e.a.a.a.a.l.n<>(getChatFileBucket(baseKey), baseKey, filePath, metadata);
        request.o(1048576);
        request.p(new e.a.a.a.a.h.b<e.a.a.a.a.l.n>() {
            @Override
            public void a(e.a.a.a.a.l.n request, long currentSize, long totalSize) {
            }
        });
        try {
            getClient(baseKey).d(request);
        } catch (Exception error) {
            if (error instanceof b) {
                LogUtils.errorWithTrace("AliyunManager", "uploadMediaFile - clientException.error.=", error);
            } else if (error instanceof e.a.a.a.a.f_2) {
                e.a.a.a.a.f_2 serviceException = (e.a.a.a.a.f_2) error;
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.ErrorCode=" + serviceException.a());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RequestId=" + serviceException.d());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.HostId=" + serviceException.b());
                LogUtils.error("AliyunManager", "uploadMediaFile - serviceException.RawMessage=" + serviceException.c());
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
    public h_2 asyncGetObject(String objectKey, e.a.a.a.a.h.a<e.a.a.a.a.l.h_2, e.a.a.a.a.l.i_2> callback) {
        try {
            Map<String, String> cfg = findMainConfig();
            if (cfg == null) {
                return null;
            }
            e.a.a.a.a.l.h_2 get = new e.a.a.a.a.l.h_2(cfg.get("baseFileBucket"), objectKey);
            return getMainClient().e(get, callback);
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
        o.create(new f.c.q<DownloadTask>() {
            @Override
            public void a(p<DownloadTask> emitter) throws Exception {
                // Opened with append false, so a temp file left by an earlier attempt is
                // overwritten.
                final File tmpFile = new File(path + "_temp");
                InputStream is = null;
                FileOutputStream os = null;

                try {
                    long totalSize;
                    if (1 == type || 2 == type) {
                        e.a.a.a.a.l.i_2 event = fetchRecord(objectKey, type);
                        totalSize = event.j();
                        is = event.k();
                    } else {
                        emitter.onError(new Throwable("未识别的文件类型 fileType=" + type));
                        return;
                    }
                    os = new FileOutputStream(tmpFile, false);
                    byte[] buffer = new byte[1024];

                    DownloadTask task = new DownloadTask(objectKey, path);
                    task.setTotal(totalSize);
                    // Int counter: past 2,147,483,647 bytes it wraps to negative values, while
                    // totalSize is a long.
                    int readTotalSize = 0;
                    int readLengthThisTime;
                    while ((readLengthThisTime = is.read(buffer)) != -1) {
                        os.write(buffer, 0, readLengthThisTime);
                        readTotalSize += readLengthThisTime;
                        task.setDone(readTotalSize);
                        emitter.onNext(task);
                    }
                    os.flush();

                    // renameTo signals failure by returning false, not by throwing.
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
                    LogUtils.error("=== 下载 === ", " 异常 " + e.getMessage());
                    FileUtils.deleteFile(tmpFile.getAbsolutePath());
                    e.printStackTrace();
                    FileUtils.deleteFile(path);
                    emitter.onError(new Throwable("文件下载失败"));
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(f.c.h0.a.b())
                .observeOn(f.c.z.c.a.a())
                .subscribe(new f.c.c0.f_2<DownloadTask>() {
                    @Override
                    public void accept(DownloadTask downloadTask) throws Exception {
                        if (callback != null) {
                            callback.onProgress(downloadTask);
                        }
                    }
                }, new f.c.c0.f_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (callback != null) {
                                    callback.onError(throwable);
                                }
                            }
                            // onComplete
                        }, new f.c.c0.a() {
                            @Override
                            public void run() throws Exception {
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }
                            // onSubscribe
                        }, new f.c.c0.f_2<f.c.a0.b>() {
                            @Override
                            public void accept(f.c.a0.b disposable) throws Exception {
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
     * Only onComplete must be implemented; the other hooks do nothing by default. A null callback
     * is allowed, since every hook checks for it.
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
