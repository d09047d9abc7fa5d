/*
 * Builds a three-part settings row in code: a title that wraps its text, a value that fills the
 * remaining width through weight 1 and aligns its text to the right, and a "›" arrow. The layout's
 * text and hint fill the title and the value's hint. setRightText and getRightText work on the
 * value, and setEnabled passes the state down to all three children.
 */
package com.peldevo.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the title on the left, a value on the right and an arrow at the end. The whole
 * row takes the clicks. In a layout the title comes from android:text and the right-hand hint
 * from android:hint (framework attributes; the row has none of its own).
 */
public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;
    private final TextView mArrowView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp converts by screen density: at density 2, dp(15) is 30 px and dp(12) is 24 px.
        int padH = dp(15);
        int padV = dp(12);
        // The default padding applies only when the layout set none on any side; setting any one
        // side keeps all four as given.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0 && getPaddingTop() == 0 && getPaddingBottom() == 0) {
            setPadding(padH, padV, padH, padV);
        }
        // White is only a fallback for rows with no background in the layout.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mLeftView = new TextView(context);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setTextColor(0xFF333333);
        mLeftView.setSingleLine(true);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightView = new TextView(context);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(0xFF666666);
        mRightView.setHintTextColor(0xFF999999);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightView.setSingleLine(true);
        // Width 0 with weight 1 lets the value fill the space between title and arrow, so the
        // arrow stays at the right end whatever the text lengths.
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.leftMargin = dp(10);
        addView(mRightView, rightParams);

        mArrowView = new TextView(context);
        mArrowView.setText("\u203A");
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mArrowView.setTextColor(0xFF999999);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dp(6);
        addView(mArrowView, arrowParams);

        if (attrs != null) {
            // Index 0 of the result is android:text and index 1 is android:hint, following the
            // order of the array.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            mLeftView.setText(a.getText(0));
            mRightView.setHint(a.getText(1));
            a.recycle();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRightText(CharSequence text) {
        mRightView.setText(text);
    }

    public CharSequence getRightText() {
        return mRightView.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLeftView.setEnabled(enabled);
        mRightView.setEnabled(enabled);
        mArrowView.setEnabled(enabled);
    }
}
