/*
 * A dimmed full-size cover that holds one window view pinned to its bottom. setWindowView swaps
 * the content, and showPopView makes the cover visible and lifts it above its siblings.
 * hiddenPopView, which a tap on the cover also runs, hides it unless the listener vetoes, and the
 * listener hears about both changes.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A cover over the page that shows a window view (a SelectView's choices) at its bottom. It
 * starts hidden; showPopView shows it, hiddenPopView (or a tap on the dim part) hides it when the
 * listener's popViewAllowHidden agrees, and the listener is told when it has shown or hidden.
 */
public class PopView extends FrameLayout {

    private PopViewListener mListener;
    private View mWindowView;

    public PopView(Context context) {
        this(context, null);
    }

    public PopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half-transparent black dims whatever lies below.
        setBackgroundColor(0x88000000);
        // Being clickable, the cover consumes taps on the dim part instead of letting them reach
        // the views below.
        setClickable(true);
        setOnClickListener(v -> hiddenPopView());
        setVisibility(GONE);
    }

    public void setPopViewListener(PopViewListener listener) {
        mListener = listener;
    }

    /**
     * The view shown at the bottom of the cover, in place of any earlier one.
     */
    public void setWindowView(View windowView) {
        if (mWindowView != null) {
            removeView(mWindowView);
        }
        mWindowView = windowView;
        if (windowView.getParent() instanceof ViewGroup) {
            ((ViewGroup) windowView.getParent()).removeView(windowView);
        }
        // A clickable window view takes its own taps, so a tap inside it does not reach the
        // cover's click listener and close the cover.
        windowView.setClickable(true);
        addView(windowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void showPopView() {
        setVisibility(VISIBLE);
        // Moves the cover last among its parent's children so that it draws over them.
        bringToFront();
        if (mListener != null) {
            mListener.popViewDidShow();
        }
    }

    public void hiddenPopView() {
        // Without a listener the cover always hides; with one, popViewAllowHidden can keep it
        // open.
        if (mListener != null && !mListener.popViewAllowHidden()) {
            return;
        }
        setVisibility(GONE);
        if (mListener != null) {
            mListener.popViewDidHidden();
        }
    }
}
