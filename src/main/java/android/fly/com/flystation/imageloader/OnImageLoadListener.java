/*
 * Callback interface for image loads, split by whether the bitmap came from memory or from a URL.
 */
package android.fly.com.flystation.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片异步加载监听
 */
public  interface OnImageLoadListener {
    void OnImageLoadMemoryFinish (ImageView view,String imgPath,Bitmap bitmap);
    void OnImageLoadUrlFinish (ImageView view,String imgUrl,Bitmap bitmap);
}
