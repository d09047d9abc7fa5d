/*
 * Decodes every QR code it can find in either a raw camera frame or an Android Bitmap, using one
 * shared multi-reader and the hint map given at construction. The frame path first rotates the
 * luminance plane 90 degrees clockwise and swaps its dimensions. Both paths binarize with
 * HybridBinarizer, return null when nothing is found and reset the reader afterwards.
 */
package com.yzq.zxinglibrary.decode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.Map;

public class QRCode {

    Map<DecodeHintType, Object> hints;
    private QRCodeMultiReader qrCodeMultiReader;

    public QRCode(Map<DecodeHintType, Object> hints) {
        this.hints = hints;
        this.qrCodeMultiReader = new QRCodeMultiReader();
    }

    /**
     * 解析图片获取结果
     *
     * @param data
     * @param width
     * @param height
     * @return Result
     */
    public Result[] decode(byte[] data, int width, int height) {

        // 调节相机竖直放置，顺时针旋转90度
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) moves to row x, column height-1-y of an image whose rows are
                // height bytes wide. For example, with width 4 and height 3, pixel (1,0) lands at
                // index 1*3+3-0-1=5.
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // after rotating, width and height are swapped
        int tmp = width;
        width = height;
        height = tmp;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return qrCodeMultiReader.decodeMultiple(bitmap, hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs in finally so no reader state carries into the next call, whether decoding
            // returned or threw.
            qrCodeMultiReader.reset();
        }
    }

    public Result[] decode(Bitmap bitmap) {
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
        try {
            return qrCodeMultiReader.decodeMultiple(binaryBitmap, hints);
        } catch (ReaderException e) {
            e.printStackTrace();
        } finally {
            qrCodeMultiReader.reset();
        }
        return null;
    }

}
