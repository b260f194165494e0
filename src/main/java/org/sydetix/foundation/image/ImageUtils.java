/*
 * Static, stateless helpers for image files and bitmaps. They rotate a bitmap by a right angle
 * into a new bitmap and read size and MIME subtype from a file header, decrypting first when a key
 * is given. They also map the EXIF orientation tag to degrees and compress a bitmap to a content
 * URI.
 */
package org.sydetix.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.sydetix.foundation.cryptography.IsaacCipher;

public class ImageUtils {
    /**
     * The output is the source's height × width in ARGB_8888, or width × height for 180 degrees.
     * For example, a 400×300 input rotated by 90 degrees gives a 300×400 output.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // The bitmap is rotated about its center, and the translation is then reset below so the
        // rotated image starts at the new bitmap's origin.
        matrix.setRotate(degrees, (float) bitmap.getWidth() / (float) 2, (float) bitmap.getHeight() / (float) 2);
        float translateX = 0;
        float translateY = 0;
        // This chooses where the source's top-left corner lands. For 90 degrees on a 400×300
        // source, point (x, y) goes to (300 − y, x), so the output spans 0..300 by 0..400.
        if(degrees == 90){
            translateX = (float)bitmap.getHeight();
            translateY = 0;
        }else if(degrees == 270){
            translateX = 0;
            translateY = (float)bitmap.getWidth();
        }else if(degrees == 180){
            translateX = (float)bitmap.getWidth();
            translateY = (float)bitmap.getHeight();
        }else{
            translateX = (float)bitmap.getHeight();
            translateY = (float)bitmap.getWidth();
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];
        // Subtracting the translation left by setRotate() makes the matrix's final translation
        // exactly (translateX, translateY).
        matrix.postTranslate(translateX-x1, translateY-y1);
        Bitmap drawBitmap = degrees == 180
                ? Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(drawBitmap);
        canvas.drawBitmap(bitmap, matrix, paint);
        return drawBitmap;
    }

    /**
     * Ignores null and any IOException from close(), so a finally block can call it without
     * replacing the error that was already thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Width and height of the image file, read from its header only.
     */
    public static int[] getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // BitmapFactory sets outWidth and outHeight to -1 when it cannot decode the header.
        return new int[]{options.outWidth, options.outHeight};
    }

    public static String getImageType(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode image size only and receive image type.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        //The format of outMimeType like "image/jpeg".
        int length = type.length();
        // Drops the 6-character prefix, so "image/png" becomes "png".
        type = type.substring(6, length);

        return type;
    }

    public static String getEncryptedImageType(String filePath, String cryptoKey) {
        // A null or empty key means the file is stored unencrypted.
        if (TextUtils.isEmpty(cryptoKey)) {
            return getImageType(filePath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode image size only and receive image type.
        options.inJustDecodeBounds = true;

        // The header is read from a decrypted stream of the file. A null stream yields an empty
        // type.
        InputStream in = IsaacCipher.decryptToInputStream(cryptoKey, new File(filePath));
        if (in == null) {
            return "";
        }

        BitmapFactory.decodeStream(in, null, options);
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        //The format of outMimeType like "image/jpeg".
        type = type.substring(6, type.length());
        return type;
    }

    public static int getExifRotation(String imageFilePath) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imageFilePath);
            // A missing tag defaults to normal. Like any unlisted orientation, such as a mirrored
            // one, it leaves the result at 0.
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file also yields 0.
            e.printStackTrace();
        }
        return degree;
    }

    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality)
            throws FileNotFoundException {
        OutputStream outputStream = null;
        try {
            // A FileNotFoundException from opening the URI reaches the caller, and the stream is
            // still closed in finally. quality is Bitmap.compress()'s 0 to 100 scale, which
            // lossless PNG ignores.
            outputStream = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(format, quality, outputStream);
        } finally {
            closeQuietly(outputStream);
        }
    }
}
