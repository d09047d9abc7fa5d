package android.fly.com.flystation.myui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image button of the older screens (search and drop-down buttons); a plain
 * android.widget.ImageButton under the app's name.
 */
public class ImageButton extends android.widget.ImageButton {

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
