/*
 * Singleton for media compression: images go through Luban into a caller-given directory, videos
 * through VideoCompressor, and a metadata probe reports whether a video's bitrate exceeds 2 Mbps.
 * getCompressDir supplies a cache subfolder for output. Failures are logged and turned into an
 * empty string, false or code 1 instead of being thrown.
 */
package org.sydetix.helper;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.media.VideoCompressor;

import top.zibin.luban.Luban;

/***
 * 图片和视频压缩工具
 */
public class CompressionTool {
    private static CompressionTool instance;

    private CompressionTool() {

    }

    public static CompressionTool getInstance() {
        if (instance == null) {
            synchronized (CompressionTool.class) {
                if (instance == null) {
                    instance = new CompressionTool();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the absolute path of the first output file, or an empty string if Luban produced
     * nothing or threw an IOException.
     */
    public String compressImage(String toCompressFilePath, String outFileDir) {
        String outFilePath = "";
        try {
            Luban.Builder builder = Luban.with(SGApplication.appContext);
            builder.load(toCompressFilePath);
            // Luban passes files no larger than this size, in kilobytes, through without
            // compressing them.
            builder.ignoreBy(150);
            builder.setTargetDir(outFileDir);
            List<File> files = builder.get();
            if (files.size() > 0) {
                outFilePath = files.get(0).getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outFilePath;
    }

    /**
     * Waits for VideoCompressor's boolean result and maps success to 2 and failure to 1.
     */
    public int getCompressType(String toCompressFilePath, String compresFilePath) {
        VideoCompressor videoCompress = new VideoCompressor();
        boolean videoCompressResult;
        videoCompressResult = videoCompress.compress(toCompressFilePath, compresFilePath);
        return videoCompressResult ? 2 : 1;
    }

    public boolean isHighBitrateVideo(String toCompressFilePath) {
        MediaMetadataRetriever metadataRetriever;
        metadataRetriever = null;
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(toCompressFilePath);
            // 时长(毫秒)
            String videoTimeValue = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // 比特率(bps)
            String videoBitrate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // Missing metadata counts as 0, so a file without a bitrate tag is reported as not
            // high-bitrate; a non-numeric value throws into the catch and also yields false.
            long videoTime = TextUtils.isEmpty(videoTimeValue) ? 0 : Long.parseLong(videoTimeValue);
            long videoBitrateValue = TextUtils.isEmpty(videoBitrate) ? 0 : Long.parseLong(videoBitrate);
            LogUtils.error("mainActivity", " videoTime = " + videoTime + " / videoBitrate = " + videoBitrateValue);

            // Threshold is 2,000,000 bps: 2,500,000 returns true, exactly 2,000,000 returns false.
            if (videoBitrateValue > 2 * 1000 * 1000) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("CompressionTool", "获取视频时长失败");
        } finally {
            // The retriever is released on every path, including the early return, and a failing
            // release is only logged.
            if (metadataRetriever != null) {
                try {
                    metadataRetriever.release();
                } catch (Exception e) {
                    LogUtils.error("CompressionTool", "释放资源失败");
                }
            }
        }
        return false;
    }

    public static File getCompressDir() {
        File tempImageFile = new File(FileUtils.getAppCacheDir(SGApplication.appContext), "/temp_compression/");
        // mkdir creates only the last folder, so this relies on the cache directory existing; null
        // tells the caller the folder is unavailable.
        if (!tempImageFile.exists() && !tempImageFile.mkdir()) {
            tempImageFile = null;
        }
        return tempImageFile;
    }

}
