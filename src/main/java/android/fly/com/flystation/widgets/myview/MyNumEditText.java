/*
 * An EditText that is typed on a MyNumKeyboard when one is assigned. init keeps the system
 * keyboard away, opens the custom keyboard on focus or click, and forwards focus and text changes
 * to the MyNumEditTextListener. MyNumKeyboard reads that listener back to report its OK key. The
 * fields must be set before init, which takes effect only once.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A number field typed on the page's own MyNumKeyboard instead of the system keyboard. Set
 * myNumKeyboard (and myNumKeyboardFHType, the keyboard's symbol key: 1 gives ".", anything else
 * no symbol), then call init(). Without a keyboard it falls back to the system number keyboard.
 */
public class MyNumEditText extends EditText {

    public MyNumKeyboard myNumKeyboard = null;
    /**
     * Read by init to choose the fallback input type, and by MyNumKeyboard each time the keyboard
     * opens, so changing it after init affects only the keyboard.
     */
    public int myNumKeyboardFHType = 0;

    private MyNumEditTextListener mListener;
    /**
     * Guards init so that a second call cannot add another focus listener, click listener and text
     * watcher.
     */
    private boolean mInited = false;

    public MyNumEditText(Context context) {
        super(context);
    }

    public MyNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyNumEditTextListener(MyNumEditTextListener listener) {
        mListener = listener;
    }

    /**
     * Package-private so that the keyboard in this package can deliver the OK key.
     */
    MyNumEditTextListener getMyNumEditTextListener() {
        return mListener;
    }

    /**
     * At most limit characters can be typed.
     */
    public void setInputLimit(int limit) {
        // Replaces any filters set before, including ones set from the layout.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
    }

    /**
     * Binds the field to its keyboard; call once after myNumKeyboard is set.
     */
    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        if (myNumKeyboard != null) {
            setShowSoftInputOnFocus(false);
            // A click reopens the keyboard when the field already has focus, because the focus
            // listener does not fire in that case.
            setOnClickListener(v -> myNumKeyboard.showKeyboard(this));
        } else {
            setInputType(myNumKeyboardFHType == 1
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    : InputType.TYPE_CLASS_NUMBER);
        }
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (myNumKeyboard != null) {
                    myNumKeyboard.showKeyboard(this);
                }
                if (mListener != null) {
                    mListener.myNumEditTextDidBeginEditing();
                }
            } else if (mListener != null) {
                mListener.myNumEditTextDidEndEditing();
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.myNumEditTextDidChange();
                }
            }
        });
    }
}
