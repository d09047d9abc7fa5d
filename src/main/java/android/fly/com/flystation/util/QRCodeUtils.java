/*
 * Turns a string into a QR code bitmap. The two public entry points differ only in the margin they
 * pass to encode, which runs zxing and copies its bit matrix into ARGB pixels.
 */
package android.fly.com.flystation.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * QR code bitmaps (black on white) made with zxing.
 */
public class QRCodeUtils {

    /**
     * A width x height QR code of content with a narrow quiet zone and high error correction (a
     * logo may be drawn over its middle); null when content is empty or cannot be encoded.
     */
    public static Bitmap qrEncode(String content, int width, int height) {
        return encode(content, width, height, 1);
    }

    /**
     * A width x height QR code of content with the standard quiet zone, for printing.
     */
    public static Bitmap generateQRCode(String content, int width, int height) {
        return encode(content, width, height, 4);
    }

    private static Bitmap encode(String content, int width, int height, int margin) {
        // Empty content or a size that is not positive gives null before zxing is called.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            // The matrix already has the requested width x height; a larger margin leaves a wider
            // white border around the code.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major copy: for width 200, matrix point (3, 2) lands at index 2*200+3 =
                    // 403; set bits become opaque black and the rest opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because pixels holds the rows back to back.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Timber.e(e, "QRCodeUtils");
            return null;
        }
    }
}
