/*
 * Storage backend built on Amplify: it signs in with configured credentials, resolves object keys
 * to URLs, uploads local files, and downloads objects through FileDownloader. init stores the
 * access and secret keys in static fields and calls signIn unless an earlier sign-in is cached in
 * shared preferences under aws.oss.auth. A completed or already-signed-in result sets the static
 * signedIn flag and that cache. fetchUrl and checkStored turn Amplify's asynchronous callbacks
 * into blocking calls with a two-party CyclicBarrier and have no timeout, so the caller waits
 * until a callback arrives. Several overrides return fixed values.
 */
package org.sydetix.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.aws.AwsManager;
import org.sydetix.foundation.storage.StorageRouter;
import org.telegram.sgnet.SGLoginRpc;

public class AwsStorageManager extends AwsManager {
    private static AwsStorageManager instance;
    /**
     * Static and written by init; signIn reads these keys, so init must have set them before a
     * sign-in starts.
     */
    private static String accessKey;
    private static String secretKey;
    /**
     * Set by either sign-in callback; once it is true, later init calls return at once without
     * reading configs.
     */
    private static boolean signedIn = false;

    public static AwsStorageManager getInstance2() {
        if (instance == null) {
            synchronized (AwsStorageManager.class) {
                if (instance == null) {
                    instance = new AwsStorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts an Amplify sign-in with the static keys. Only a DONE next step counts as success, and
     * any other step leaves the state unchanged. On error, only the exact already-signed-in
     * message is treated as success; other failures are dropped.
     */
    public void signIn(final Context context) {
        Consumer accept = new Consumer<AuthSignInResult>() {
            @Override
            public void accept(@NonNull AuthSignInResult result) {
                switch (result.getNextStep().getSignInStep()) {
                    case DONE:
                        Log.i("AuthQuickstart", "SignIn complete");
                        signedIn = true;
                        if (context != null) {
                            SharedPrefs.putString(context, "aws.oss.auth", "true");
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        Consumer consumer = new Consumer<AuthException>() {
            @Override
            public void accept(@NonNull AuthException exception) {
                if (exception != null && "There is already a user signed in.".equals(exception.getMessage())) {
                    signedIn = true;
                    if (context != null) {
                        SharedPrefs.putString(context, "aws.oss.auth", "true");
                    }
                }
            }
        };

        Amplify.Auth.signIn(accessKey, secretKey, accept, consumer);
    }

    public void init(Context context, Map<String, String> configs) {
        if (signedIn) {
            return;
        }
        accessKey = configs.get("accessKey");
        secretKey = configs.get("secretKey");
        // main is true only for the exact string "true", and then the inherited key prefix becomes
        // "as".
        Boolean main = "true".equals(configs.get("main"));
        if (main != null && main) {
            super.setKeyPrefix("as");
        }

        // A cached "true" skips sign-in completely, so signedIn stays false in this process until
        // some later callback sets it.
        boolean signedInCache = "true".equals(SharedPrefs.getString(context, "aws.oss.auth", null));
        if (!signedInCache) {
            signIn(context);
        }

        // The avatarEncrypt flag is true only for the exact string "true". It is stored in
        // StorageRouter.flags under the config's source value and passed to the base class.
        Boolean flag = "true".equals(configs.get("avatarEncrypt"));
        StorageRouter.flags.put(configs.get("source"), flag);
        super.checkFlag(flag);
    }

    /**
     * Resolves the key with the blocking fetchUrl, then hands the URL, local path and observer to
     * FileDownloader.download. Returns that URL, which is null when the lookup failed.
     */
    @Override
    public String upload(String key, String path, BaseObserver observer) {
        String url = fetchUrl(key);
        FileDownloader.getInstance().download(url, path, observer);
        return url;
    }

    /**
     * Always returns false; the request builder made here is not kept.
     */
    @Override
    public boolean containsEntry(String key, String path) {
        SGLoginRpc.OssParamReq.newBuilder();
        return false;
    }

    /**
     * fileType is not read. Returns null when the key resolves to no URL, otherwise the result
     * FileDownloader fetches from that URL.
     */
    @Override
    public GetObjectResult getRecord(String key, byte fileType) {
        String url = fetchUrl(key);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FileDownloader.getInstance().fetchStream(url);
    }

    /**
     * Uploads the file under the key and waits for the outcome. The barrier's two parties are this
     * thread and whichever Amplify callback fires, and each callback records true or false before
     * it waits. A synchronous exception from uploadFile returns false at once without waiting. The
     * result is true only when the success callback stored true.
     */
    @Override
    public boolean checkStored(String localPath, String key) {
        boolean successful = false;
        final CyclicBarrier barrier = new CyclicBarrier(2);
        final Map results = new HashMap();
        File file = new File(localPath);
        try {
            Amplify.Storage.uploadFile(key, file,
                    new Consumer<StorageUploadFileResult>() {
                        @Override
                        public void accept(@NonNull StorageUploadFileResult result) {
                            LogUtils.error("AwsManager", "upload file to aws sucess");
                            results.put("result", true);
                            try {
                                barrier.await();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Consumer<StorageException>() {
                        @Override
                        public void accept(@NonNull StorageException exception) {
                            LogUtils.error("AwsManager", "upload file to aws fail,message=" + exception.getMessage());
                            results.put("result", false);
                            try {
                                barrier.await();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            return successful;
        }
        try {
            barrier.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (results.get("result") != null && (Boolean) results.get("result")) {
            successful = true;
        }
        return successful;
    }

    /**
     * Starts the upload and returns without waiting, and its callbacks only log. It returns true
     * unless uploadFile itself throws, so true means the upload was started, not that it finished.
     */
    @Override
    public boolean isPending(String localPath, String key) {
        boolean successful = true;
        File file = new File(localPath);
        try {
            Amplify.Storage.uploadFile(key, file,
                    new Consumer<StorageUploadFileResult>() {
                        @Override
                        public void accept(@NonNull StorageUploadFileResult result) {
                            LogUtils.error("AwsManager", "upload file to aws sucess");
                        }
                    },
                    new Consumer<StorageException>() {
                        @Override
                        public void accept(@NonNull StorageException exception) {
                            LogUtils.error("AwsManager", "upload file to aws fail,message=" + exception.getMessage());
                        }
                    }
            );
        } catch (Exception e) {
            successful = false;
            e.printStackTrace();
        }
        return successful;
    }

    /**
     * Blocks on the same kind of two-party barrier until getUrl reports back. Success stores the
     * URL string under "url"; the error path stores nothing, so the method returns null. An
     * exception from this wait is logged and whatever the map holds is returned.
     */
    @Override
    public String fetchUrl(String key) {
        final CyclicBarrier barrier = new CyclicBarrier(2);
        final Map results = new HashMap();
        Amplify.Storage.getUrl(key,
                new Consumer<StorageGetUrlResult>() {
                    @Override
                    public void accept(@NonNull StorageGetUrlResult result) {
                        results.put("url", result.getUrl().toString());
                        try {
                            barrier.await();
                        } catch (Exception e) {
                        }
                    }
                },
                new Consumer<StorageException>() {
                    @Override
                    public void accept(@NonNull StorageException exception) {
                        System.out.println(exception.getMessage());
                        // release the waiting caller so it returns null instead of blocking
                        try {
                            barrier.await();
                        } catch (Exception e) {
                        }
                    }
                }
        );
        try {
            barrier.await();
        } catch (Exception e) {
            LogUtils.error("AwsManager", "get aws object url fail,message=" + e.getMessage());
        }
        return (String) results.get("url");
    }

    /**
     * Always 0, whatever the path.
     */
    @Override
    public byte getStatus(String path) {
        return 0;
    }
}
