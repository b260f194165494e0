/*
 * Groups ZXing barcode formats into sets built once in a static initializer: one set for each 2D
 * format, the retail product codes, the other one-dimensional codes, and a union of all
 * one-dimensional formats.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public final class BarcodeFormats {
    static final Set<BarcodeFormat> QR_FORMATS;
    static final Set<BarcodeFormat> DATA_MATRIX_FORMATS;
    static final Set<BarcodeFormat> AZTEC_FORMATS;
    static final Set<BarcodeFormat> PDF417_FORMATS;
    /**
     * The only public set; all of them are mutable EnumSets.
     */
    public static final Set<BarcodeFormat> PRODUCT_FORMATS;
    static final Set<BarcodeFormat> ONE_D_FORMATS;
    private static final Set<BarcodeFormat> ALL_1D_FORMATS;

    static {
        QR_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
        AZTEC_FORMATS = EnumSet.of(BarcodeFormat.AZTEC);
        PDF417_FORMATS = EnumSet.of(BarcodeFormat.PDF_417);
        PRODUCT_FORMATS = EnumSet.of(
                BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E,
                BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8,
                BarcodeFormat.RSS_14,
                BarcodeFormat.RSS_EXPANDED);
        ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128,
                BarcodeFormat.ITF,
                BarcodeFormat.CODABAR);
        // copyOf builds a new set, so adding the other 1D formats leaves PRODUCT_FORMATS
        // unchanged.
        ALL_1D_FORMATS = EnumSet.copyOf(PRODUCT_FORMATS);
        ALL_1D_FORMATS.addAll(ONE_D_FORMATS);
    }
}
