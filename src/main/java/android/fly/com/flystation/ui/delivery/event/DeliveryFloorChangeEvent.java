/*
 * Carries no data, so only the event's type signals the change.
 */
package android.fly.com.flystation.ui.delivery.event;

public class DeliveryFloorChangeEvent {
}
