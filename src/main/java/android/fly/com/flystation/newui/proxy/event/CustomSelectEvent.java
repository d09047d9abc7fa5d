/*
 * Mutable holder for one MemberSelfPickupItem. The item is set by the constructor and can be read
 * or replaced through the getter and setter.
 */
package android.fly.com.flystation.newui.proxy.event;

import android.fly.com.flystation.data.MemberSelfPickupItem;

public class CustomSelectEvent {
    private MemberSelfPickupItem item;

    public CustomSelectEvent(MemberSelfPickupItem item) {
        this.item = item;
    }

    public MemberSelfPickupItem getItem() {
        return item;
    }

    public void setItem(MemberSelfPickupItem item) {
        this.item = item;
    }
}
