/*
 * Runs a countdown on the view itself. start() saves the label, disables the view and posts this
 * Runnable. Each run() shows the remaining seconds and reposts itself a second later; at zero it
 * calls stop(), which restores the label and enables the view again.
 */
package com.peldevo.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "send code" button of the SMS forms: start() disables it and counts 60 seconds down in its
 * text, then it shows its own text again and can be tapped once more.
 */
public class CountdownView extends TextView implements Runnable {

    private static final int TOTAL_SECOND = 60;

    private CharSequence mRecordText;
    private int mCurrentSecond;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // Removing pending runs keeps a second start() from running two chains at once. The label
        // is saved only when no count is running, so a restart in mid-count does not save "N 秒" as
        // the label.
        removeCallbacks(this);
        if (mCurrentSecond <= 0) {
            mRecordText = getText();
        }
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    private void stop() {
        removeCallbacks(this);
        mCurrentSecond = 0;
        setText(mRecordText);
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond <= 0) {
            stop();
            return;
        }
        // Starting from 60, this shows 60 down to 1, one step per second, and the 61st run stops.
        setText(mCurrentSecond + " 秒");
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
