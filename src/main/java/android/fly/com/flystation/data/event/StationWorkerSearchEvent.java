/*
 * Event carrying one station worker's numeric ID, name and mobile. Unlike
 * MemberAddressSearchEvent, its fields have setters, so any holder can change them after posting.
 */
package android.fly.com.flystation.data.event;

public class StationWorkerSearchEvent {
    private int stationWorkerID;
    private String stationWorkerName;
    private String stationWorkerMobile;

    /**
     * Name and mobile are both Strings, so passing them in the wrong order is not caught at
     * compile time.
     */
    public StationWorkerSearchEvent(int stationWorkerID, String stationWorkerName, String stationWorkerMobile) {
        this.stationWorkerID = stationWorkerID;
        this.stationWorkerName = stationWorkerName;
        this.stationWorkerMobile = stationWorkerMobile;
    }

    public int getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(int stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public String getStationWorkerMobile() {
        return stationWorkerMobile;
    }

    public void setStationWorkerMobile(String stationWorkerMobile) {
        this.stationWorkerMobile = stationWorkerMobile;
    }
}
