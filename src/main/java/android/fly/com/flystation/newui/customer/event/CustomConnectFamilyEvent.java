/*
 * Wraps one FamilyAddressListItem so it can travel as an event object; the setter can replace the
 * item after construction.
 */
package android.fly.com.flystation.newui.customer.event;

import android.fly.com.flystation.data.FamilyAddressListItem;

public class CustomConnectFamilyEvent {
    private FamilyAddressListItem item;

    public CustomConnectFamilyEvent(FamilyAddressListItem item) {
        this.item = item;
    }

    public FamilyAddressListItem getItem() {
        return item;
    }

    public void setItem(FamilyAddressListItem item) {
        this.item = item;
    }
}
