/*
 * Has no fields, so receivers can react only to its type.
 */
package android.fly.com.flystation.newui.inventory.event;

public class InventoryReturnBucketChangeEvent {
}
