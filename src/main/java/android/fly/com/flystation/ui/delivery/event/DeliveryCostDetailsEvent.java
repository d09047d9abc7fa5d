/*
 * Wraps one StationDeliveryPrice so a receiver can read it through getPrice; the reference is
 * stored as given.
 */
package android.fly.com.flystation.ui.delivery.event;

import android.fly.com.flystation.data.StationDeliveryPrice;

public class DeliveryCostDetailsEvent {
    private StationDeliveryPrice price;

    public DeliveryCostDetailsEvent(StationDeliveryPrice price) {
        this.price = price;
    }

    public StationDeliveryPrice getPrice() {
        return price;
    }
}
