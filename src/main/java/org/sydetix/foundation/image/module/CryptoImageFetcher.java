/*
 * Supplies Glide with an input stream for a CryptoImage. When the image is missing locally, it
 * first downloads the file from the remote store to its local path, then returns either the raw
 * file or a decrypted stream. loadData calls loadStream and keeps the stream so cleanup can close
 * it, while cancel only sets a flag that loadData checks before starting. The model's listener
 * reports each download.
 */
package org.sydetix.foundation.image.module;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.oss.AliyunManager;

public class CryptoImageFetcher implements DataFetcher<InputStream> {
    private CryptoImage model;
    private InputStream stream;
    /**
     * Set by cancel and read only at the start of loadData, so a download already in progress runs
     * to the end.
     */
    private boolean cancelled;

    CryptoImageFetcher(CryptoImage model) {
        this.model = model;
    }

    @Override
    public void cleanup() {
        // Closes the stream last returned by loadData and clears the field, so a second call does
        // nothing.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                stream = null;
            }
        }
    }


    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * The id comes only from cryptoPath; cryptoKey and aliyunPath do not change it.
     */
    @Override
    public String getId() {
        return model.cryptoPath;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        InputStream result = null;
        if (!cancelled) {
            // The stream is kept so cleanup() can close it later. The result is null when cancelled or
            // when loading fails.
            result = stream = loadStream(model);
        }
        return result;
    }

    /**
     * 加载已经解密完成的字符流
     *
     * @param model 目标
     */
    private InputStream loadStream(CryptoImage model) {

        String tmpPath = "";
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            // A download happens only when nothing exists at cryptoPath and a remote path is
            // given; otherwise the method goes straight to opening the local file.
            if (!FileUtils.exists(model.cryptoPath) && !TextUtils.isEmpty(model.aliyunPath)) {

                if (model.listener != null) model.listener.onStart();
                if (!model.isAvatar) {
                    inputStream = AliyunManager.getInstance().openChatStream(model.aliyunPath);
                } else {
                    inputStream = AliyunManager.getInstance().openBaseStream(model.aliyunPath);
                }
                // Data goes to cryptoPath plus ".temp", truncating any old temp file, and is
                // renamed to cryptoPath only after the full copy.
                tmpPath = model.cryptoPath + ".temp";
                fos = new FileOutputStream(tmpPath, false);
                int len;
                byte[] buff = new byte[1024 * 4];
                // Stays true unless at least one chunk is read, so an empty remote stream counts
                // as a failure: the temp file is deleted, the listener gets onFailure and null is
                // returned.
                boolean isError = true;

                while ((len = inputStream.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                    isError = false;
                }

                fos.flush();
                FileUtils.closeQuietly(fos);
                FileUtils.closeQuietly(inputStream);

                if (isError) {
                    FileUtils.deleteFile(tmpPath);
                    if (model.listener != null) {
                        model.listener.onFailure(new FileNotFoundException("下载服务器图片内容异常: " + model.aliyunPath));
                    }
                    return null;
                }
                File tmpFile = new File(tmpPath);

                // If the rename fails, the listener gets onFailure with a null exception, and the
                // method still goes on to open cryptoPath.
                boolean isSuccess = tmpFile.renameTo(new File(model.cryptoPath));

                if (model.listener != null) {
                    if (isSuccess) {
                        model.listener.onSuccess();
                    } else {
                        if (model.listener != null) {
                            model.listener.onFailure(null);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // The streams are closed, the temp file is deleted, and the error is logged and
            // reported; execution then falls through to open cryptoPath as if no download had been
            // tried.
            e.printStackTrace();
            if (fos != null) FileUtils.closeQuietly(fos);
            if (inputStream != null) FileUtils.closeQuietly(inputStream);
            FileUtils.deleteFile(tmpPath);
            LogUtils.error("下载：" + model.aliyunPath + " 异常 \n" + e.getMessage() + "\n" + Log.getStackTraceString(e));
            if (model.listener != null) {
                model.listener.onFailure(e);
            }

        }


        File encryptedFile = new File(model.cryptoPath);

        //防止异常地址文件有目录的 bug
        if (encryptedFile.isDirectory()) {
            LogUtils.error("显示的图片异常，图片地址是一个目录: " + model.cryptoPath);
            return null;
        }
        try {
            // An empty key means the file is stored unencrypted and is returned as a plain
            // FileInputStream.
            if (TextUtils.isEmpty(model.cryptoKey)) {
                return new FileInputStream(model.cryptoPath);
            } else {
                return IsaacCipher.decryptToInputStream(model.cryptoKey, encryptedFile);
            }
        } catch (FileNotFoundException e) {
            //应该不会有图片找不到
            LogUtils.error(e.getMessage() + "\n" + Log.getStackTraceString(e));
        }
        return null;
    }


}
