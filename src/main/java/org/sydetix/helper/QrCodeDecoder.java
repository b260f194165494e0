/*
 * Decodes a barcode from a Bitmap with ZXing after downscaling it by a power of two, and
 * classifies a scanned URL into a numeric link type. Decoding tries a global-histogram binarizer
 * first and falls back to a hybrid one on the same luminance source; an empty string means nothing
 * was found.
 */
package org.sydetix.helper;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import java.math.BigInteger;

import org.sydetix.foundation.event.LogUtils;

public class QrCodeDecoder {

    /**
     * Doubles the sample size while both half-dimensions divided by it still exceed the limits;
     * e.g. a 3000-wide, 4000-high bitmap has halves 1500x2000, at 1 both exceed 512 and 1024 so it
     * becomes 2, at 2 the height 1000 no longer exceeds 1024, so 2 is returned.
     */
    private static int calculateInSampleSize(Bitmap mImg, int maxWidth, int maxHeight) {
        int height = mImg.getHeight();
        int width = mImg.getWidth();
        int inSampleSize = 1;
        if (height > maxHeight || width > maxWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (((halfHeight / inSampleSize) > maxHeight) &&
                    ((halfWidth / inSampleSize) > maxWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    public static String decodeQrCode(Bitmap bitmap) {
        LogUtils.error("mainActivity", "width = " + bitmap.getWidth() + " / height = " + bitmap.getHeight());
        int inSampleSize = calculateInSampleSize(bitmap, 512, 1024);
        //压缩图片
        Bitmap compressionBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / inSampleSize, bitmap.getHeight() / inSampleSize, false);
        int w = compressionBitmap.getWidth(), h = compressionBitmap.getHeight();
        LogUtils.error("mainActivity", "width = " + w + " / height = " + h);
        // Pixels are copied out as ARGB ints because RGBLuminanceSource derives luminance from
        // them.
        int[] pixels = new int[w * h];
        compressionBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.GlobalHistogramBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        Result result = null;
        try {
            result = reader.decode(binaryBitmap);
        } catch (com.google.zxing.NotFoundException e) {
            e.printStackTrace();
            try {
                // 换一种二值化方式重试
                result = new MultiFormatReader().decode(new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source)));
            } catch (com.google.zxing.NotFoundException ex) {
                ex.printStackTrace();
            }
        }
        // createScaledBitmap may hand back the input itself when the size is unchanged, as with
        // sample size 1, so only a separate copy is recycled.
        if (compressionBitmap != bitmap) {
            compressionBitmap.recycle();
        }
        if (result != null) {
            return result.getText();
        }
        return "";
    }
    public static byte getLinkType(String url) {
        boolean isNumberUrl = false;
        String path = url;
        if (url.startsWith("http://")) {
            path = url.substring(7, url.length());
        } else if (url.startsWith("https://")) {
            path = url.substring(8, url.length());
        }
        // This check uses the full url, not the scheme-stripped path.
        if (url.startsWith("0x") && url.length() == 42) {
            isNumberUrl = true;
        }
        if (isNumberUrl) {
            // 仅校验是否为合法的十六进制数
            try {
                new BigInteger(url.substring(2), 16);
            } catch (Exception e) {
                isNumberUrl = false;
            }
        }
        if (isNumberUrl) {
            return 13;
        }

        int h5Index = path.indexOf("/");
        // A URL with no path, or with only one segment after the host such as host/p, yields 0.
        if (h5Index < 0) {
            return 0;
        }
        path = path.substring(h5Index + 1, path.length());

        int contentIndex = path.indexOf("/");
        if (contentIndex < 0) {
            return 0;
        }
        String urlPrefix = path.substring(0, contentIndex);
        if (urlPrefix.equalsIgnoreCase("p")) {
            return 10;
        }
        if (urlPrefix.equalsIgnoreCase("g")) {
            return 11;
        }
        if (urlPrefix.equalsIgnoreCase("w")) {
            return 12;
        }
        return 0;
    }

}
