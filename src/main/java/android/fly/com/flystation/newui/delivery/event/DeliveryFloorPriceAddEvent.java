/*
 * Holds a list of floor prices in a final field; the getter returns the same list reference it was
 * constructed with.
 */
package android.fly.com.flystation.newui.delivery.event;

import android.fly.com.flystation.newui.delivery.data.FloorPrice;

import java.util.List;

public class DeliveryFloorPriceAddEvent {
    private final List<FloorPrice> floorPrices;

    public DeliveryFloorPriceAddEvent(List<FloorPrice> floorPrices) {
        this.floorPrices = floorPrices;
    }

    public List<FloorPrice> getFloorPrices() {
        return floorPrices;
    }
}
