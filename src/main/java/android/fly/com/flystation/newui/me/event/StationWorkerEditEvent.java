/*
 * Event that carries one StationWorkerListItem to its subscriber; unlike the grid details event,
 * the item can be replaced after construction through the setter, so receivers read whatever was
 * set last.
 */
package android.fly.com.flystation.newui.me.event;

import android.fly.com.flystation.data.StationWorkerListItem;

/**
 * 业务员编辑事件
 */
public class StationWorkerEditEvent {

    private StationWorkerListItem stationWorkerItem;

    public StationWorkerEditEvent(StationWorkerListItem stationWorkerItem) {
        this.stationWorkerItem = stationWorkerItem;
    }

    public StationWorkerListItem getStationWorkerItem() {
        return stationWorkerItem;
    }

    public void setStationWorkerItem(StationWorkerListItem stationWorkerItem) {
        this.stationWorkerItem = stationWorkerItem;
    }
}
