/*
 * Mutable holder for one MoneyListItem. StationMoneyDetailDialog receives it as a sticky event,
 * keeps the item and then removes the event.
 */
package android.fly.com.flystation.newui.account.event;

import android.fly.com.flystation.data.MoneyListItem;

public class MoneyListItemEvent {
    /**
     * 用于  StationMoneyDetailDialog
     * 传递 MoneyListItem
     */
    private MoneyListItem item;

    public MoneyListItemEvent(MoneyListItem item) {
        this.item = item;
    }

    public MoneyListItem getItem() {
        return item;
    }

    public void setItem(MoneyListItem item) {
        this.item = item;
    }
}
