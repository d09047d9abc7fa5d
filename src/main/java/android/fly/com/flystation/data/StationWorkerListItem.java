/*
 * Maps one worker row from a worker list through fastjson: card ID, mobile and name as text, and
 * the worker's ID and station ID as ints.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerListItem {
    @JSONField(name = "CardID")
    private String cardID;
    /**
     * ID and StationID are ints, so either reads as 0 when its key is missing; CardID is text and
     * stays null instead.
     */
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "Mobile")
    private String mobile;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "StationID")
    private int stationID;

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

}
