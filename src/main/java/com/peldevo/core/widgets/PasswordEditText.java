/*
 * A password field whose right compound drawable is an eye icon that flips mShowPassword.
 * applyShow turns the flag into the transformation method and the icon's opacity. It runs once in
 * the constructor, so the text starts masked and the icon dimmed.
 */
package com.peldevo.core.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A password field with an eye button at its right end: the text starts hidden, and a tap on the
 * button shows it or hides it again.
 */
public class PasswordEditText extends EditText {

    private final Drawable mEyeDrawable;
    private boolean mShowPassword = false;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEyeDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_view, context.getTheme());
        // Sized like the clear icon of ClearEditText: a square 1.2 times the text size.
        int size = (int) (getTextSize() * 1.2f);
        mEyeDrawable.setBounds(0, 0, size, size);
        Drawable[] drawables = getCompoundDrawables();
        // Replaces only the right drawable and keeps the others from the layout.
        setCompoundDrawables(drawables[0], drawables[1], mEyeDrawable, drawables[3]);
        applyShow();
    }

    private void applyShow() {
        // Changing the transformation method can move the cursor, so the selection end is read
        // first and put back afterwards; -1 means there is no selection and is skipped.
        int selection = getSelectionEnd();
        setTransformationMethod(mShowPassword ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Full opacity marks the text as shown, and 120 of 255 marks it as hidden.
        mEyeDrawable.setAlpha(mShowPassword ? 255 : 120);
        if (selection >= 0) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int left = getWidth() - getPaddingRight() - mEyeDrawable.getBounds().width();
            // The same hit test as the clear icon: the icon's width inside the right padding.
            // Returning true stops the tap from reaching the editing code.
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                mShowPassword = !mShowPassword;
                applyShow();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
