/*
 * Has no fields, so the event type itself is the whole signal.
 */
package android.fly.com.flystation.ui.delivery.event;

public class DeliveryChangeEvent {
}
