/*
 * Event object pairing a station id with its name. Both are set together in the constructor and
 * kept as given, so a null name passes unchanged to whoever reads it.
 */
package android.fly.com.flystation.data.event;

public class StationSearchEvent {
    private int stationId;
    private String stationName;

    public StationSearchEvent(int stationId, String stationName) {
        this.stationId = stationId;
        this.stationName = stationName;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

}
