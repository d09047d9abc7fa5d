/*
 * Holds a list of FloorPrice entries; the list is kept by reference, not copied, and returned by
 * getFloorPrices.
 */
package android.fly.com.flystation.ui.delivery.event;

import android.fly.com.flystation.ui.delivery.data.FloorPrice;

import java.util.List;

public class DeliveryFloorPriceAddEvent {
    private List<FloorPrice> floorPrices;

    public DeliveryFloorPriceAddEvent(List<FloorPrice> floorPrices) {
        this.floorPrices = floorPrices;
    }

    public List<FloorPrice> getFloorPrices() {
        return floorPrices;
    }
}
