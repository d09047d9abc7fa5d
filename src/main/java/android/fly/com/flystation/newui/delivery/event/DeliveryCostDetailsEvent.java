/*
 * Holds one delivery price in a final field and returns that same object from its getter.
 */
package android.fly.com.flystation.newui.delivery.event;

import android.fly.com.flystation.data.StationDeliveryPrice;

public class DeliveryCostDetailsEvent {
    private final StationDeliveryPrice price;

    public DeliveryCostDetailsEvent(StationDeliveryPrice price) {
        this.price = price;
    }

    public StationDeliveryPrice getPrice() {
        return price;
    }
}
