/*
 * Pairs a station's numeric id and name with a token string, each read from its own JSON key and
 * returned unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationGroupListItem {
    @JSONField(name = "StationID")
    private int stationID;
    @JSONField(name = "StationName")
    private String stationName;
    /**
     * The token is stored as given; nothing in this class checks or renews it.
     */
    @JSONField(name = "Token")
    private String token;

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
