/*
 * Receives the clicked button's index from MySegColumn after its 100 ms delay.
 */
package android.fly.com.flystation.widgets.myview;

public interface MySegColumnListener {

    public void itemClick(int index);

}
