package app.chat.display.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files no larger than needed.
 */
public class BitmapLoader {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the file sampled down by powers of two until it fits width x height (each at most
     * 1280; 0 or less means the file's own size). Null when the file cannot be decoded.
     */
    public static Bitmap loadScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int reqWidth = Math.min(width > 0 ? width : options.outWidth, MAX_SIDE);
        int reqHeight = Math.min(height > 0 ? height : options.outHeight, MAX_SIDE);
        int sample = 1;
        while (options.outWidth / sample > reqWidth || options.outHeight / sample > reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
