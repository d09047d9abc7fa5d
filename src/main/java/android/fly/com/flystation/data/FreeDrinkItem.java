/*
 * Holds one entry with an event name, content, goods name, start and end dates, a quantity, a mark
 * and two int flags, read from JSON by fastjson through the annotated key names. Dates and
 * quantity stay Strings, so checking whether a day falls between StartDate and EndDate, or using
 * Quantity as a number, means parsing them first.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class FreeDrinkItem {
    @JSONField(name = "Content")
    private String content;
    @JSONField(name = "EndDate")
    private String endDate;
    @JSONField(name = "EventName")
    private String eventName;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * ID is a String here, while the ID of FreeDrinkExamineItem is an int.
     */
    @JSONField(name = "ID")
    private String id;
    /**
     * IsAutoConfirm and OwnerStatus are int codes with no meaning defined in this class; an absent
     * key leaves them 0, which cannot be told apart from a sent 0.
     */
    @JSONField(name = "IsAutoConfirm")
    private int isAutoConfirm;
    /**
     * Mark is free text with no format enforced here.
     */
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "OwnerStatus")
    private int ownerStatus;
    @JSONField(name = "Quantity")
    private String quantity;
    @JSONField(name = "StartDate")
    private String startDate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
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

    public int getIsAutoConfirm() {
        return isAutoConfirm;
    }

    public void setIsAutoConfirm(int isAutoConfirm) {
        this.isAutoConfirm = isAutoConfirm;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getOwnerStatus() {
        return ownerStatus;
    }

    public void setOwnerStatus(int ownerStatus) {
        this.ownerStatus = ownerStatus;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

}
