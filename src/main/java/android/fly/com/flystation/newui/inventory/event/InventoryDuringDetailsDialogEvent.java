/*
 * Wraps a list of station stock statistics items in one event object. The list is held by
 * reference, as given, and is not copied.
 */
package android.fly.com.flystation.newui.inventory.event;

import android.fly.com.flystation.data.StationStockListStatisticsNewItem;

import java.util.List;

public class InventoryDuringDetailsDialogEvent {
    /**
     * May be null, and the setter swaps the whole list rather than merging into it.
     */
    private List<StationStockListStatisticsNewItem> statisticsNewItems;

    public InventoryDuringDetailsDialogEvent(List<StationStockListStatisticsNewItem> statisticsNewItems) {
        this.statisticsNewItems = statisticsNewItems;
    }

    public List<StationStockListStatisticsNewItem> getStatisticsNewItems() {
        return statisticsNewItems;
    }

    public void setStatisticsNewItems(List<StationStockListStatisticsNewItem> statisticsNewItems) {
        this.statisticsNewItems = statisticsNewItems;
    }
}
