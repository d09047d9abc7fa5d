/*
 * Holds a list of BasePrice entries; the constructor stores the list by reference without copying
 * it, and the getter returns that same list.
 */
package android.fly.com.flystation.ui.delivery.event;

import android.fly.com.flystation.ui.delivery.data.BasePrice;

import java.util.List;

public class DeliveryBasePriceAddEvent {
    private List<BasePrice> basePriceList;

    public DeliveryBasePriceAddEvent(List<BasePrice> basePriceList) {
        this.basePriceList = basePriceList;
    }

    public List<BasePrice> getBasePriceList() {
        return basePriceList;
    }
}
