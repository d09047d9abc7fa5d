/*
 * Event object holding a single int type, which the constructor sets and the setter can replace.
 */
package android.fly.com.flystation.data.event;

public class HomeTabReselectEvent {
    private int type;

    public HomeTabReselectEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
