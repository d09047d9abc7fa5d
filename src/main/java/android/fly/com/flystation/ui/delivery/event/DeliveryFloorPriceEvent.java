/*
 * Holds a list of FloorPrice entries; the constructor stores the reference as given and
 * getFloorPrices returns that same list.
 */
package android.fly.com.flystation.ui.delivery.event;

import android.fly.com.flystation.ui.delivery.data.FloorPrice;

import java.util.List;

public class DeliveryFloorPriceEvent {
    private List<FloorPrice> floorPrices;

    public DeliveryFloorPriceEvent(List<FloorPrice> floorPrices) {
        this.floorPrices = floorPrices;
    }

    public List<FloorPrice> getFloorPrices() {
        return floorPrices;
    }
}
