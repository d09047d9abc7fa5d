/*
 * Wraps a list of base prices in a final field; the getter returns the same list reference it was
 * given.
 */
package android.fly.com.flystation.newui.delivery.event;

import android.fly.com.flystation.newui.delivery.data.BasePrice;

import java.util.List;

public class DeliveryBasePriceEvent {

	private final List<BasePrice> basePriceList;

	public DeliveryBasePriceEvent(List<BasePrice> basePriceList) {
		this.basePriceList = basePriceList;
	}

	public List<BasePrice> getBasePriceList() {
		return basePriceList;
	}
}
