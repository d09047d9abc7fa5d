/*
 * Called after the column has already marked the tapped button, so the listener sees the new
 * selection in place.
 */
package android.fly.com.flystation.myview;

/**
 * Receives the zero-based index of the tapped button of a MyButtonColumn.
 */
public interface MyButtonColumnListener {
    void itemClick(int index);
}
