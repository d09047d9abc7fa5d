/*
 * Carries one dispatch row that fastjson reads from JSON, with every value, including the ID and
 * Quantity, kept as a String exactly as the server sends it.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationTicketDispatchListItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Mark")
    private String mark;
    /**
     * Quantity stays text, so a caller that adds or compares quantities must parse it and handle
     * null when the key is missing.
     */
    @JSONField(name = "Quantity")
    private String quantity;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

}
