/*
 * A TextView that shows a coloured message, slides down into place and hides itself again two
 * seconds later. The three colour methods and the two network messages all go through show.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A message strip that drops in over the top of the page and goes away by itself after two
 * seconds: red for failures, green for success, orange for hints.
 */
public class DropHUD extends TextView {

    private static final long SHOW_MILLIS = 2000;

    /**
     * Kept as a single instance so that removeCallbacks can cancel a pending hide.
     */
    private final Runnable mHideRunnable = () -> setVisibility(GONE);

    public DropHUD(Context context) {
        this(context, null);
    }

    public DropHUD(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setVisibility(GONE);
    }

    private void show(String text, int color) {
        // Cancelling the earlier hide gives a new message its full two seconds, instead of
        // vanishing on the old timer.
        removeCallbacks(mHideRunnable);
        setBackgroundColor(color);
        setText(text);
        setVisibility(VISIBLE);
        bringToFront();
        // The strip starts one view height above its place and slides down over 200 ms; its height
        // is 0 until it has been laid out once, so on that first show it simply appears.
        setTranslationY(-getHeight());
        animate().translationY(0).setDuration(200).start();
        postDelayed(mHideRunnable, SHOW_MILLIS);
    }

    public void showFailText(String text) {
        show(text, 0xFFE53935);
    }

    public void showSuccessText(String text) {
        show(text, 0xFF43A047);
    }

    public void showHint(String text) {
        show(text, 0xFFFB8C00);
    }

    public void showNetworkFail() {
        showFailText("网络加载失败，请稍后再试！");
    }

    public void showNoNetworkFail() {
        showFailText("网络没有连接，请稍后再试！");
    }
}
