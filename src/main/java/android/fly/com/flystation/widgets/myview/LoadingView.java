/*
 * A dimmed cover with a spinner and an optional line of text. startAnimation and stopAnimation
 * change its visibility and the isStarting flag together, so the flag matches whether it is shown
 * as long as only these two methods change the visibility.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The page's "loading" cover: a spinner with a line of text over a dim background. It starts
 * hidden; startAnimation shows it and stopAnimation hides it, and isStarting tells which.
 */
public class LoadingView extends LinearLayout {

    public boolean isStarting = false;

    private final TextView mTextView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // An alpha of 0x66 over black dims the page beneath to about 40%.
        setBackgroundColor(0x66000000);
        // Because it is clickable, it takes the taps meant for the views beneath it while it is
        // shown.
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        addView(mTextView, lp);
        setVisibility(GONE);
    }

    /**
     * The text can be changed while the cover is shown; it stays empty until it is set.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }

    public void startAnimation() {
        isStarting = true;
        setVisibility(VISIBLE);
        // Moved to the end of its parent's children so it draws over its siblings.
        bringToFront();
    }

    public void stopAnimation() {
        isStarting = false;
        setVisibility(GONE);
    }
}
