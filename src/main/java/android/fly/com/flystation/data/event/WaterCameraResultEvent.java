/*
 * Event object holding a Bitmap and an int tag side by side. The constructor keeps the Bitmap
 * reference itself, so every receiver shares the same image object.
 */
package android.fly.com.flystation.data.event;

import android.graphics.Bitmap;

public class WaterCameraResultEvent {
    private Bitmap bitmap;
    private int tag;

    public WaterCameraResultEvent(Bitmap bitmap, int tag) {
        this.bitmap = bitmap;
        this.tag = tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}
