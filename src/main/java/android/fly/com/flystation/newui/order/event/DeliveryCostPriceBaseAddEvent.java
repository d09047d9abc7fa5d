/*
 * Carries a list of BasePrice entries set at construction. The getter returns that same list
 * reference, so every holder sees changes made to the list.
 */
package android.fly.com.flystation.newui.order.event;

import android.fly.com.flystation.newui.delivery.data.BasePrice;

import java.util.List;

/**
 * 发货费用和基础单价添加事件
 */
public class DeliveryCostPriceBaseAddEvent {

    private final List<BasePrice> basePriceList;

    public DeliveryCostPriceBaseAddEvent(List<BasePrice> basePriceList) {
        this.basePriceList = basePriceList;
    }

    public List<BasePrice> getBasePriceList() {
        return basePriceList;
    }
}
