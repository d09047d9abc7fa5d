/*
 * Callbacks of a MyNumEditText. The OK callback comes from MyNumKeyboard, which then leaves hiding
 * the keyboard to the listener.
 */
package android.fly.com.flystation.widgets.myview;

/**
 * Events of a MyNumEditText: editing begins and ends with its focus, every text change, and the
 * OK key of the number keyboard.
 */
public interface MyNumEditTextListener {
    void myNumEditTextDidBeginEditing();

    void myNumEditTextDidChange();

    void myNumEditTextDidEndEditing();

    void myNumEditTextOKBtnOnClick();
}
