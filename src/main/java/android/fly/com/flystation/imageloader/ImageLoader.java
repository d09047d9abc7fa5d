package android.fly.com.flystation.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image loader of the older list screens (MyFunction.getImageLoader gives one per context):
 * displayImage loads a picture from an address into an ImageView, showing defaultResId while it
 * loads and when it fails. The loading itself is util.ImageLoader's (Glide).
 */
public class ImageLoader {

    private final Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    public void displayImage(ImageView imageView, String url, int defaultResId) {
        android.fly.com.flystation.util.ImageLoader.with(mContext)
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }
}
