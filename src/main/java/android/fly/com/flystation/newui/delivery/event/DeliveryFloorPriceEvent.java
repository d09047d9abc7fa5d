/*
 * Wraps a list of floor prices in a final field and returns that same list reference from its
 * getter.
 */
package android.fly.com.flystation.newui.delivery.event;

import android.fly.com.flystation.newui.delivery.data.FloorPrice;

import java.util.List;

public class DeliveryFloorPriceEvent {
	private final List<FloorPrice> floorPrices;

	public DeliveryFloorPriceEvent(List<FloorPrice> floorPrices) {
		this.floorPrices = floorPrices;
	}

	public List<FloorPrice> getFloorPrices() {
		return floorPrices;
	}
}
