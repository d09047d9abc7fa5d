/*
 * Carries one TicketPackageListItem given at construction. setItem can replace the carried item
 * afterwards.
 */
package android.fly.com.flystation.newui.order.event;

import android.fly.com.flystation.data.TicketPackageListItem;

/**
 * 云套餐查询列表事件
 */
public class YunPackageSearchListEvent {

    private TicketPackageListItem item;

    public YunPackageSearchListEvent(TicketPackageListItem item) {
        this.item = item;
    }

    public TicketPackageListItem getItem() {
        return item;
    }

    public void setItem(TicketPackageListItem item) {
        this.item = item;
    }
}
