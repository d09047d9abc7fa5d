/*
 * Callbacks from a number-setting view when the value changes and when editing begins.
 */
package android.fly.com.flystation.myview;

public interface SetNumViewListener {
    void setNumChange();
    void setNumDidBeginEditing();
}
