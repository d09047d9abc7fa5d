/*
 * Has no fields; InventoryAdjustListFragment reloads its list on receiving it.
 */
package android.fly.com.flystation.newui.inventory.event;

public class StationStockAdjustAddEvent {
}
