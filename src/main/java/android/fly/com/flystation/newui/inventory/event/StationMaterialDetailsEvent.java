/*
 * Pairs a StationMaterial with an optional StationWorker in one event object. Both are stored by
 * reference, and each can be replaced through its setter.
 */
package android.fly.com.flystation.newui.inventory.event;

import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationWorker;

public class StationMaterialDetailsEvent {
    private StationMaterial stationMaterial;
    /**
     * Null when the one-argument constructor is used, so getCurrentStationWorker may return null.
     */
    private StationWorker mCurrentStationWorker;

    public StationMaterialDetailsEvent(StationMaterial stationMaterial, StationWorker mCurrentStationWorker) {
        this.stationMaterial = stationMaterial;
        this.mCurrentStationWorker = mCurrentStationWorker;
    }

    /**
     * Leaves the worker unset; pass it later through setCurrentStationWorker if it is needed.
     */
    public StationMaterialDetailsEvent(StationMaterial stationMaterial) {
        this.stationMaterial = stationMaterial;
    }

    public StationMaterial getStationMaterial() {
        return stationMaterial;
    }

    public void setStationMaterial(StationMaterial stationMaterial) {
        this.stationMaterial = stationMaterial;
    }

    public StationWorker getCurrentStationWorker() {
        return mCurrentStationWorker;
    }

    public void setCurrentStationWorker(StationWorker mCurrentStationWorker) {
        this.mCurrentStationWorker = mCurrentStationWorker;
    }
}
