package org.sydetix.foundation.aws;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.storage.StorageRouter;

public class AwsManager extends StorageRouter {
    private static AwsManager instance;
    private static String encryptedMarker = "as_base";
    private static String logDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Sydetix/log";

    public static AwsManager getInstance() {
        if (instance == null) {
            synchronized (AwsManager.class) {
                if (instance == null) {
                    instance = new AwsManager();
                }
            }
        }
        return instance;
    }

    private InputStream decryptedStream(File file) {
        byte datas[] = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();
            datas = bos.toByteArray();
            boolean encrypted = true;
            int j = 0;
            for (byte b : marker) {
                if (b != datas[j++]) {
                    encrypted = false;
                    break;
                }
            }
            if (encrypted) {
                byte[] encryptBytes = new byte[datas.length - marker.length];
                System.arraycopy(datas, marker.length, encryptBytes, 0, datas.length - marker.length);
                //就地解密
                IsaacCipher.decryptMessage(encryptBytes, "YOUR_ISAAC_KEY");
                return new ByteArrayInputStream(encryptBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(datas);
    }

    @Override
    public String upload(String key, String localFile, BaseObserver observer) {
        String url = fetchUrl(key);
        FileDownloader.getInstance().download(url, localFile, observer);
        return url;
    }

    @Override
    public GetObjectResult getRecord(final String fileKey, byte fileType) {
        final CyclicBarrier barrier = new CyclicBarrier(2);
        File file = new File(logDir +"/"+ fileKey);
        Amplify.Storage.downloadFile(fileKey, file, StorageDownloadFileOptions.defaultInstance(), new Consumer<StorageDownloadFileResult>() {
            @Override
            public void accept(@NonNull StorageDownloadFileResult result) {
                try {
                    LogUtils.error("------ sucess to down aws file,fileKey= " + fileKey);
                    barrier.await();
                } catch (Exception e) {

                }
            }
        }, new Consumer<StorageException>() {
            @Override
            public void accept(@NonNull StorageException value) {
                LogUtils.errorWithTrace("------ fail to down aws file,fileKey= " + fileKey + " ", value);
                try {
                    barrier.await();
                } catch (Exception e) {
                }
            }
        });
        try {
            barrier.await();
        } catch (Exception e) {
            LogUtils.error("AwsManager", "get aws object url fail fileKey=" + fileKey + " ,message=" + e.getMessage());
        }
        InputStream inputStream = null;
        long fileSize = file.length();
        if (file.exists()) {
            if (fileKey.contains(encryptedMarker)) {//解密加密文件，先比较文件头与标记
                inputStream = decryptedStream(file);
                fileSize = ((ByteArrayInputStream) inputStream).available();
            } else {
                try {
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        GetObjectResult lmv = new GetObjectResult();
        lmv.setContentLength(inputStream == null ? 0 : fileSize);
        lmv.setObjectContent(inputStream);
        return lmv;
    }

    @Override
    public boolean checkStored(String filePath,String fileKey) {
        final CyclicBarrier barrier = new CyclicBarrier(2);
        final Map<String, Object> putMap = new HashMap<String, Object>();
        File file = new File(filePath);
        try {
            Amplify.Storage.uploadFile(
                    fileKey,
                    file,
                    new Consumer<StorageUploadFileResult>() {
                        @Override
                        public void accept(@NonNull StorageUploadFileResult value) {
                            LogUtils.error("AwsManager", "------- upload file to aws sucess,fileKey=" + fileKey);
                            putMap.put("result", true);
                            try {
                                barrier.await();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Consumer<StorageException>() {
                        @Override
                        public void accept(@NonNull StorageException value) {
                            LogUtils.error("AwsManager", "------- upload file to aws fail,fileKey=" + fileKey + " message=" + value.getMessage());
                            putMap.put("result", false);
                            try {
                                barrier.await();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );

        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        try {
            barrier.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Boolean bool = (Boolean) putMap.get("result");
        return bool != null && bool;
    }

    @Override
    public boolean containsEntry(String filePath, String fileKey) {
        return false;
    }

    @Override
    public boolean isPending(String filePath,String fileKey) {
        boolean result = true;
        File file = new File(filePath);
        try {
            Amplify.Storage.uploadFile(
                    fileKey,
                    file,
                    new Consumer<StorageUploadFileResult>() {
                        @Override
                        public void accept(@NonNull StorageUploadFileResult value) {
                            LogUtils.error("AwsManager", "------- upload file to aws sucess,fileKey=" + fileKey);
                        }
                    },
                    new Consumer<StorageException>() {
                        @Override
                        public void accept(@NonNull StorageException value) {
                            LogUtils.error("AwsManager", "------- upload file to aws fail,fileKey=" + fileKey + "  message=" + value.getMessage());
                        }
                    }
            );

        } catch (Exception e1) {
            result = false;
            e1.printStackTrace();
        }
        return result;
    }


    @Override
    public byte getStatus(String fileKey) {
        return 0;
    }

    public String fetchUrl(String key) {
        final CyclicBarrier barrier = new CyclicBarrier(2);
        final Map<String, String> urlMap = new HashMap<String, String>();
        Amplify.Storage.getUrl(
                key,
                new Consumer<StorageGetUrlResult>() {
                    @Override
                    public void accept(@NonNull StorageGetUrlResult result) {
                        urlMap.put("url", result.getUrl().toString());
                        try {
                            barrier.await();
                        } catch (Exception e) {

                        }
                    }
                },
                new Consumer<StorageException>() {
                    @Override
                    public void accept(@NonNull StorageException value) {
                        System.out.println(value.getMessage());
                        LogUtils.errorWithTrace("fail to get aws file url", value);
                        try {
                            barrier.await();
                        } catch (Exception e) {

                        }
                    }
                });
        try {
            barrier.await();
        } catch (Exception e) {
            LogUtils.error("AwsManager", "get aws object url fail fileKey=" + key + " ,message=" + e.getMessage());
        }
        return urlMap.get("url");
    }

}
