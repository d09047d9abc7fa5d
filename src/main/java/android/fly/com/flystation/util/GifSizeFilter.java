/*
 * Blocks GIFs that are too small or too large when Matisse offers them for selection: filter
 * returns null to let an item pass and a message to block it. The MIME type is checked first, then
 * the pixel size read from the GIF header alone, then the byte length taken from a file
 * descriptor.
 */
package android.fly.com.flystation.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zhihu.matisse.filter.Filter;

import java.io.InputStream;

/**
 * A Matisse filter for GIFs only: a GIF smaller than minWidth x minHeight or bigger than
 * maxSize bytes cannot be chosen. Other images pass.
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (!"image/gif".equals(type)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled in without allocating
        // any pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight) {
            return "图片尺寸不能小于 " + mMinWidth + "x" + mMinHeight;
        }
        // -1 stands for an unknown length; it never exceeds a non-negative limit, so a GIF whose
        // length cannot be read passes the size check.
        long size = -1;
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            if (fd != null) {
                size = fd.getLength();
            }
        } catch (Exception e) {
            size = -1;
        }
        if (size > mMaxSize) {
            return "图片大小不能超过 " + (mMaxSize / K / K) + "M";
        }
        return null;
    }
}
