/*
 * Adds a tap-to-clear icon to a text field. Text changes and focus changes both go through
 * updateClear, which puts the icon in the right compound-drawable slot only while the field is
 * focused and holds text, and takes it out otherwise. The touch handler treats a filled right slot
 * as meaning the icon is shown, so taps near the right edge of a field without the icon reach the
 * normal editing code.
 */
package com.peldevo.core.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end: the button shows while the field has focus
 * and text, and a tap on it empties the field.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is a square 1.2 times the text size: a 40 px text gives a 48 px icon.
        mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        // Starts hidden, and keeps the left, top and bottom drawables that came from the layout.
        setClearVisible(false);
    }

    private void setClearVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    private void updateClear() {
        setClearVisible(isFocused() && getText() != null && getText().length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the icon's width inside the right padding: with width 400, right
            // padding 20 and a 48 px icon, x from 332 to 380 clears the field. Returning true
            // keeps the tap from reaching the editing code. Setting "" runs onTextChanged, which
            // hides the icon again.
            int left = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The null check is needed because this method also overrides TextView's own protected
        // onTextChanged, which the superclass constructor can call before mClearDrawable is
        // assigned.
        if (mClearDrawable != null) {
            updateClear();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
