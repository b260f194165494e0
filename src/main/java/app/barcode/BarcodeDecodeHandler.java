/*
 * Decodes camera preview frames into barcodes on the thread whose looper runs this handler. A
 * decode message carries the frame bytes, width and height. decodeFrame rotates the luminance
 * plane a quarter turn, has the activity's camera manager build a luminance source from it, and
 * runs the ZXing reader set up with the given hints. The result goes to the activity's capture
 * handler as a failure message, or as a success message carrying the Result, a JPEG thumbnail and
 * its scale factor.
 */
package app.barcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import com.google.zxing.ReaderException;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.sydetix.dao.common.ScanCodeActivity;
import org.sydetix.lite.R;

public final class BarcodeDecodeHandler extends Handler {

    private static final String TAG = BarcodeDecodeHandler.class.getSimpleName();

    private final ScanCodeActivity activity;
    private final MultiFormatReader decoder;

    /**
     * Cleared only by quit; after that every message is dropped, including decode requests still
     * queued.
     */
    private boolean decoding = true;

    BarcodeDecodeHandler(ScanCodeActivity activity, Map<DecodeHintType, Object> hints) {
        decoder = new MultiFormatReader();
        decoder.setHints(hints);
        this.activity = activity;
    }

    /**
     * The thumbnail is stored as a JPEG at quality 50. The scale factor is thumbnail width over
     * source width, so ZXing's half-size thumbnail of a 640-wide source gives 0.5.
     */
    private static void putResultExtras(PlanarYUVLuminanceSource image, Bundle dstBundle) {
        int[] pixels = image.renderThumbnail();
        int width = image.getThumbnailWidth();
        int height = image.getThumbnailHeight();
        Bitmap bmp = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bytes = baos.toByteArray();
        dstBundle.putByteArray("barcode_bitmap", bytes);
        float scaled = (float) width / image.getWidth();
        dstBundle.putFloat("barcode_scaled_factor", scaled);
    }

    private void decodeFrame(byte[] originBuffer, int rotatedWidth, int rotatedHeight) {
        long start = System.currentTimeMillis();
        byte[] rotatedBuffer = new byte[originBuffer.length];
        // Rotates clockwise: source pixel (x, y) lands at row x, column height-1-y. With width 4
        // and height 2, pixel (0, 0) goes to index 1. Only width times height bytes move; any
        // bytes past them stay zero.
        for (int y = 0; y < rotatedHeight; y++) {
            for (int x = 0; x < rotatedWidth; x++)
                rotatedBuffer[x * rotatedHeight + rotatedHeight - y - 1] = originBuffer[x + y * rotatedWidth];
        }

        Result result = null;

        // Width and height are swapped because the rotated image is rotatedHeight wide. A null
        // source skips decoding and is reported as a failure.
        PlanarYUVLuminanceSource image = activity.getCameraManager().buildLuminanceSource(rotatedBuffer, rotatedHeight, rotatedWidth);
        if (image != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(image));
            try {
                result = decoder.decodeWithState(bitmap);
            } catch (ReaderException re) {
            } finally {
                // Clears the reader's state whether or not a barcode was found, so each frame
                // starts fresh; a ReaderException just leaves result null.
                decoder.reset();
            }
        }

        Handler handler = activity.getCaptureHandler();
        if (result == null) {
            // With no capture handler the outcome is dropped.
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        } else {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, result);
                Bundle bundle = new Bundle();
                putResultExtras(image, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!decoding) return;

        switch (message.what) {
            case R.id.decode:
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                decoding = false;
                Looper.myLooper().quit();
                break;
        }
    }

}
