/*
 * Holds a list of base prices in a final field and returns that same list reference from its
 * getter.
 */
package android.fly.com.flystation.newui.delivery.event;

import android.fly.com.flystation.newui.delivery.data.BasePrice;

import java.util.List;

public class DeliveryBasePriceAddEvent {
    private final List<BasePrice> basePriceList;

    public DeliveryBasePriceAddEvent(List<BasePrice> basePriceList) {
        this.basePriceList = basePriceList;
    }

    public List<BasePrice> getBasePriceList() {
        return basePriceList;
    }
}
