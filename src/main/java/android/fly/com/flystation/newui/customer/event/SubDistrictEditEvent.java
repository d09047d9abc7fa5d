/*
 * Wraps one AddressStandardItem as an event object; the getter returns the instance given, and the
 * setter can replace it afterwards.
 */
package android.fly.com.flystation.newui.customer.event;

import android.fly.com.flystation.data.AddressStandardItem;

public class SubDistrictEditEvent {
    private AddressStandardItem item;

    public SubDistrictEditEvent(AddressStandardItem item) {
        this.item = item;
    }

    public AddressStandardItem getItem() {
        return item;
    }

    public void setItem(AddressStandardItem item) {
        this.item = item;
    }
}
