/*
 * Immutable event that carries one StationGrid, fixed at construction, to whichever subscriber
 * receives it.
 */
package android.fly.com.flystation.newui.me.event;

import android.fly.com.flystation.data.StationGrid;

/**
 * 网点信息编辑事件
 */
public class StationGridDetailsEvent {
    private final StationGrid stationGrid;

    public StationGridDetailsEvent(StationGrid stationGrid) {
        this.stationGrid = stationGrid;
    }

    public StationGrid getStationGrid() {
        return stationGrid;
    }
}
