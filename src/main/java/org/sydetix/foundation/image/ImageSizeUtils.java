package org.sydetix.foundation.image;

import android.graphics.BitmapFactory;

/**
 * Sample-size arithmetic for decoding large images.
 */
public class ImageSizeUtils {

    /**
     * The largest power of two that keeps both decoded sides at or above the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
