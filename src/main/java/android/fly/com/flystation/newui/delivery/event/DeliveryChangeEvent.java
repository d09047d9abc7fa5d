/*
 * Carries no data, so receivers can only react to its type.
 */
package android.fly.com.flystation.newui.delivery.event;

public class DeliveryChangeEvent {
    public DeliveryChangeEvent() {
    }
}
