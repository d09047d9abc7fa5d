/*
 * Builds a row of a minus button, a numeric field and a plus button. Both buttons, and the end of
 * typing, go through SetValue, which clamps the number to minNum..maxNum and writes the field only
 * when the text changes. getValue reads the number back from the text, so the field's text is the
 * only stored value. The text watcher reports every change, stepped or typed, to the listener,
 * while the field's own listener reports the start of editing and clamps when editing ends.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.fly.com.flystation.myview.SetNumViewListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A whole-number stepper: "-", the number field (textField) and "+". The value stays within
 * minNum and maxNum; each change, typed or stepped, is told to the SetNumViewListener. Call
 * initDefaultStyle once to build it (with the page's number keyboard, or null).
 */
public class SetNumView extends LinearLayout {

    public int minNum = 0;
    public int maxNum = Integer.MAX_VALUE;
    /**
     * Created in the constructor so it exists before initDefaultStyle runs; initDefaultStyle
     * reuses it on every call.
     */
    public MyNumEditText textField;

    private SetNumViewListener mListener;
    private Button mMinusButton;
    private Button mPlusButton;

    public SetNumView(Context context) {
        this(context, null);
    }

    public SetNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textField = new MyNumEditText(context);
    }

    public void setSetNumViewListener(SetNumViewListener listener) {
        mListener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds the buttons and the field; the field types on keyboard when there is one.
     */
    public void initDefaultStyle(MyNumKeyboard keyboard) {
        // Clears earlier children so that a second call rebuilds the row instead of adding to it.
        removeAllViews();
        mMinusButton = new Button(getContext());
        mMinusButton.setText("-");
        // Steps through SetValue so the result is clamped; with an empty field getValue gives 0,
        // so minus asks for -1, which is clamped up to minNum.
        mMinusButton.setOnClickListener(v -> SetValue(getValue() - 1));
        addView(mMinusButton, new LayoutParams(dp(40), dp(40)));

        textField.setGravity(Gravity.CENTER);
        textField.setSingleLine(true);
        // Set before the text watcher is added, so this first value is not reported as a change.
        textField.setText(String.valueOf(minNum));
        textField.myNumKeyboard = keyboard;
        textField.myNumKeyboardFHType = 0;
        textField.setInputLimit(9);
        textField.init();
        textField.setMyNumEditTextListener(new MyNumEditTextListener() {
            @Override
            public void myNumEditTextDidBeginEditing() {
                if (mListener != null) {
                    mListener.setNumDidBeginEditing();
                }
            }

            @Override
            public void myNumEditTextDidChange() {
            }

            @Override
            public void myNumEditTextDidEndEditing() {
                // Typed text is clamped only here, when editing ends; for example, 120 typed with
                // maxNum 99 becomes 99.
                SetValue(getValue());
            }

            @Override
            public void myNumEditTextOKBtnOnClick() {
                if (keyboard != null) {
                    keyboard.hideKeyboard();
                }
                textField.clearFocus();
            }
        });
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for typed text and for SetValue's writes alike.
                if (mListener != null) {
                    mListener.setNumChange();
                }
            }
        });
        addView(textField, new LayoutParams(dp(60), LayoutParams.WRAP_CONTENT));

        mPlusButton = new Button(getContext());
        mPlusButton.setText("+");
        mPlusButton.setOnClickListener(v -> SetValue(getValue() + 1));
        addView(mPlusButton, new LayoutParams(dp(40), dp(40)));
    }

    /**
     * The number in the field; 0 when it is empty or not a number.
     */
    public int getValue() {
        try {
            // Text beyond the int range also throws NumberFormatException and gives 0.
            return Integer.parseInt(textField.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Puts value, kept within minNum and maxNum, in the field.
     */
    public void SetValue(int value) {
        if (value < minNum) {
            value = minNum;
        }
        if (value > maxNum) {
            value = maxNum;
        }
        String text = String.valueOf(value);
        // Writing only on a real change avoids a needless setNumChange from the watcher.
        if (!text.equals(textField.getText().toString())) {
            textField.setText(text);
            // Keeps the cursor after the last digit.
            textField.setSelection(text.length());
        }
    }
}
