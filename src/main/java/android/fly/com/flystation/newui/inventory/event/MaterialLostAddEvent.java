/*
 * Has no fields; its arrival alone is the signal to receivers.
 */
package android.fly.com.flystation.newui.inventory.event;

public class MaterialLostAddEvent {
}
