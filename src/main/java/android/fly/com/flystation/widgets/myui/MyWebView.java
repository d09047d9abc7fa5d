/*
 * A WebView with one helper that turns on pinch zoom while hiding the on-screen zoom buttons.
 */
package android.fly.com.flystation.widgets.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the H5 screens, with a shortcut that keeps pinch zoom but hides the zoom
 * buttons.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the on-screen zoom buttons.
     */
    public void setZoomControlHidden() {
        // Built-in zoom controls must be on for pinch zoom to work; setDisplayZoomControls(false)
        // then hides only the buttons.
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
    }
}
