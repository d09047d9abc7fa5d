/*
 * Bundles an InventoryDuring record with an optional time string into one event object. Both
 * fields are stored as given and can be replaced through setters.
 */
package android.fly.com.flystation.newui.inventory.event;

import android.fly.com.flystation.data.InventoryDuring;

public class InventoryDuringDetailsEvent {
    private InventoryDuring inventoryDuring;
    /**
     * Stays null when the one-argument constructor is used, so readers of getTime must allow for
     * null.
     */
    private String time;

    public InventoryDuringDetailsEvent(InventoryDuring inventoryDuring, String time) {
        this.inventoryDuring = inventoryDuring;
        this.time = time;
    }

    public InventoryDuringDetailsEvent(InventoryDuring inventoryDuring) {
        this.inventoryDuring = inventoryDuring;
    }

    public InventoryDuring getInventoryDuring() {
        return inventoryDuring;
    }

    public void setInventoryDuring(InventoryDuring inventoryDuring) {
        this.inventoryDuring = inventoryDuring;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
