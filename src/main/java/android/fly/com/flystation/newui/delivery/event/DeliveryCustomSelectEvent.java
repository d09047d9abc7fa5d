/*
 * Holds a list of CustomLost entries in a final field and returns that same list reference from
 * its getter.
 */
package android.fly.com.flystation.newui.delivery.event;

import android.fly.com.flystation.data.CustomLost;

import java.util.List;

public class DeliveryCustomSelectEvent {
    private final List<CustomLost> customLostList;

    public DeliveryCustomSelectEvent(List<CustomLost> customLostList) {
        this.customLostList = customLostList;
    }

    public List<CustomLost> getCustomLostList() {
        return customLostList;
    }
}
