/*
 * Mutable event holder for one StationToUserItem; the item can be replaced after construction
 * through setItem.
 */
package android.fly.com.flystation.newui.account.event;

import android.fly.com.flystation.data.StationToUserItem;

public class AccountsTransferSelectEvent {
    private StationToUserItem item;

    public AccountsTransferSelectEvent(StationToUserItem item) {
        this.item = item;
    }

    public StationToUserItem getItem() {
        return item;
    }

    public void setItem(StationToUserItem item) {
        this.item = item;
    }
}
