package org.sydetix.foundation.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video's picture as H.264 at a lower bit rate, keeping size, rotation and the audio
 * track as they are.
 */
public class VideoCompressor {
    private static final String TAG = "VideoCompressor";
    private static final int TARGET_BITRATE = 1200 * 1000;
    private static final long TIMEOUT_US = 10000;

    /**
     * Writes the compressed copy of src to dst; false (and no dst) when it cannot be done.
     */
    public boolean compress(String src, String dst) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        Surface surface = null;
        try {
            extractor.setDataSource(src);
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                return false;
            }
            MediaFormat input = extractor.getTrackFormat(videoTrack);
            int width = input.getInteger(MediaFormat.KEY_WIDTH);
            int height = input.getInteger(MediaFormat.KEY_HEIGHT);
            MediaFormat output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            output.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            output.setInteger(MediaFormat.KEY_BIT_RATE, TARGET_BITRATE);
            output.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            output.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = encoder.createInputSurface();
            encoder.start();
            decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
            decoder.configure(input, surface, null, 0);
            decoder.start();

            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (input.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(input.getInteger("rotation-degrees"));
            }
            extractor.selectTrack(videoTrack);
            MediaFormat audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;
            int muxVideo = -1;
            int muxAudio = -1;
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!encodeDone) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        decoder.releaseOutputBuffer(out, info.size != 0);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoder.signalEndOfInputStream();
                            decodeDone = true;
                        }
                    }
                }
                int enc = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (enc == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideo = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        muxAudio = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                } else if (enc >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(enc);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxVideo >= 0) {
                        muxer.writeSampleData(muxVideo, data, info);
                    }
                    encoder.releaseOutputBuffer(enc, false);
                    encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            if (muxAudio >= 0) {
                copyTrack(src, audioTrack, muxer, muxAudio);
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "compress failed: " + src, e);
            new File(dst).delete();
            return false;
        } finally {
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (surface != null) {
                surface.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    Log.w(TAG, "muxer release failed", e);
                }
            }
        }
    }

    private void copyTrack(String src, int track, MediaMuxer muxer, int muxTrack) throws java.io.IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(src);
            extractor.selectTrack(track);
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(muxTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }
}
