/*
 * Holds a tag and a count as one event object; the constructor takes tag first and count second,
 * the reverse of the field order.
 */
package android.fly.com.flystation.newui.event;

public class OrderListLoadEvent {
    private int count;
    private int tag;

    public OrderListLoadEvent(int tag, int count) {
        this.tag = tag;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}
