/*
 * A view that keeps a checked flag, redraws when it changes and reports changes to a single
 * listener. Taps reach it through performClick, which toggles before the base click handling, so a
 * click listener already sees the new state. onDraw paints the track and thumb from the current
 * flag, the padding and the enabled state.
 */
package com.peldevo.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it; setChecked with
 * a new value tells the listener too, so callers that roll a switch back take the listener off
 * first.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean checked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the value it already has does nothing: no redraw and no listener call.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 28 dp unless the parent's measure spec says otherwise.
        setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // The track is a pill whose end radius is half the inner height. At density 2 with no
        // padding, 100 by 56 px gives radius 28, and the thumb has radius 24, centred at x 28 when
        // off and x 72 when on.
        float radius = h / 2f;
        mRect.set(left, top, left + w, top + h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? 0xFF4CD964 : 0xFFDDDDDD);
        if (!isEnabled()) {
            // setColor above also resets alpha, so the half alpha is set after it; it dims only
            // the track.
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = dp(2);
        float cx = mChecked ? left + w - radius : left + radius;
        // This setColor brings alpha back to opaque, so the thumb is drawn solid even when the
        // switch is disabled.
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }
}
