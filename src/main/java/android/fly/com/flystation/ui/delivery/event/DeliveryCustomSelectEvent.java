/*
 * Carries a list of CustomLost entries; the constructor keeps the given list by reference and
 * getCustomLostList returns it.
 */
package android.fly.com.flystation.ui.delivery.event;

import android.fly.com.flystation.data.CustomLost;

import java.util.List;

public class DeliveryCustomSelectEvent {
    private List<CustomLost> customLostList;

    public DeliveryCustomSelectEvent(List<CustomLost> customLostList) {
        this.customLostList = customLostList;
    }

    public List<CustomLost> getCustomLostList() {
        return customLostList;
    }
}
