/*
 * Converts bitmaps to and from Base64 text by way of JPEG bytes, and draws a logo over the centre
 * of another bitmap on a new canvas.
 */
package com.peldevo.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers: Base64 text for uploads and back, and a logo drawn in the middle of a QR code.
 */
public class BitmapUtils {

    /**
     * JPEG-encodes the bitmap and returns it as Base64 text; null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; JPEG has no alpha channel, so transparent areas do
        // not survive the round trip.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT wraps the output with newlines; base64ToBitmap decodes it using the same
        // flag.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes Base64 image text; null when the text is empty or not an image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        if (base64Data == null || base64Data.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // decodeByteArray gives null when the bytes are not a supported image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns a copy of src with logo scaled to a fifth of src's width drawn in its centre. With
     * no logo, src comes back as it is; with no src, null.
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero size would make the scale infinite or make createBitmap throw, so src comes back
        // unchanged.
        if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // For example, with src 500 wide and the logo 200 wide, 500/5/200 gives 0.5, so the logo
        // is drawn 100 wide.
        float scale = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.save();
        // Scaling about the centre, with the logo placed centred at full size, keeps it centred:
        // in a 500×500 src, a 200×200 logo placed at (150,150) ends up covering 200..300.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        canvas.restore();
        return bitmap;
    }
}
