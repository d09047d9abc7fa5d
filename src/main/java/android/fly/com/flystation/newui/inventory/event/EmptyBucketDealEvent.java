/*
 * Wraps a single int type in an event object; what each value means is decided by the code that
 * posts and reads it.
 */
package android.fly.com.flystation.newui.inventory.event;

public class EmptyBucketDealEvent {
    private int type;

    public EmptyBucketDealEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
