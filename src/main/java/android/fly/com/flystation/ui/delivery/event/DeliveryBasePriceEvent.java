/*
 * Carries a list of BasePrice entries; the list is stored as given, not copied, and returned
 * unchanged by getBasePriceList.
 */
package android.fly.com.flystation.ui.delivery.event;

import android.fly.com.flystation.ui.delivery.data.BasePrice;

import java.util.List;

public class DeliveryBasePriceEvent {
    private List<BasePrice> basePriceList;

    public DeliveryBasePriceEvent(List<BasePrice> basePriceList) {
        this.basePriceList = basePriceList;
    }

    public List<BasePrice> getBasePriceList() {
        return basePriceList;
    }
}
