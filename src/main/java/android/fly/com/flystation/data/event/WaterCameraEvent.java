/*
 * Event wrapping a list of WaterCameraItem objects.
 */
package android.fly.com.flystation.data.event;

import android.fly.com.flystation.data.WaterCameraItem;

import java.util.List;

public class WaterCameraEvent {
    private List<WaterCameraItem> waterCameraItems;

    /**
     * Keeps the given list reference without copying it, so later changes to that list show
     * through getWaterCameraItems. A null list is stored as it is.
     */
    public WaterCameraEvent(List<WaterCameraItem> waterCameraItems) {
        this.waterCameraItems = waterCameraItems;
    }

    public List<WaterCameraItem> getWaterCameraItems() {
        return waterCameraItems;
    }

    public void setWaterCameraItems(List<WaterCameraItem> waterCameraItems) {
        this.waterCameraItems = waterCameraItems;
    }
}
