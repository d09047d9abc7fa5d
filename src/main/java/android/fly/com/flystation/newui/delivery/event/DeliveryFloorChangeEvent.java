/*
 * Carries no data; DeliveryCostFloorCheckFragment posts it after a floor is approved or discarded
 * and reloads its list when it arrives.
 */
package android.fly.com.flystation.newui.delivery.event;

public class DeliveryFloorChangeEvent {
    public DeliveryFloorChangeEvent() {
    }
}
