/*
 * Holds a stock receive status row keyed by station, company, goods, kind and worker, with a
 * starting date and a count, mapped from JSON by fastjson. Every field except FromDate is an int,
 * so a missing key reads as 0.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockReceiveStatus {
    @JSONField(name = "StationID")
    private int stationID;
    @JSONField(name = "CompanyID")
    private int companyID;
    @JSONField(name = "GoodsID")
    private int goodsID;
    @JSONField(name = "Kind")
    private int kind;
    @JSONField(name = "StationWorkerID")
    private int stationWorkerID;
    /**
     * FromDate is raw text, so any parsing or comparison of dates is up to the caller.
     */
    @JSONField(name = "FromDate")
    private String fromDate;
    /**
     * Count is read as sent, and nothing here limits or derives it.
     */
    @JSONField(name = "Count")
    private int count;

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
        this.goodsID = goodsID;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(int stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
