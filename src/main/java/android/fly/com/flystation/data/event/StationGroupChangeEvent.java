/*
 * Carries no data. Subscribers respond to the event type only.
 */
package android.fly.com.flystation.data.event;

public class StationGroupChangeEvent {
    public StationGroupChangeEvent() {
    }
}
