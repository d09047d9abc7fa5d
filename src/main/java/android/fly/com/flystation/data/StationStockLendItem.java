/*
 * Records one stock lend between two stations, parsed from JSON. It names the initiating and
 * target stations and carries the goods, quantity and status, plus when the record was added and
 * when it was dealt with, and by whom. Every value is stored as received, with no ordering or
 * consistency checks.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockLendItem {
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * addTime and dealTime are separate strings. Nothing here requires dealTime to be set, or to
     * come after addTime.
     */
    @JSONField(name = "DealTime")
    private String dealTime;
    @JSONField(name = "Dealer")
    private String dealer;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * The id is text, so it is compared and stored as a string.
     */
    @JSONField(name = "ID")
    private String id;
    /**
     * The stations appear by name only; this record carries no station ids to match them against.
     */
    @JSONField(name = "InitiateStationName")
    private String initiateStationName;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "Mark")
    private String mark;
    /**
     * The quantity is a string, so it needs parsing before any arithmetic.
     */
    @JSONField(name = "Quantity")
    private String quantity;
    /**
     * The status defaults to 0 when its key is absent; this class gives its values no meaning.
     */
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "TargetStationName")
    private String targetStationName;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDealer() {
        return dealer;
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInitiateStationName() {
        return initiateStationName;
    }

    public void setInitiateStationName(String initiateStationName) {
        this.initiateStationName = initiateStationName;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTargetStationName() {
        return targetStationName;
    }

    public void setTargetStationName(String targetStationName) {
        this.targetStationName = targetStationName;
    }

}
