/*
 * Records one stock adjustment parsed from JSON. Each coded value comes with a display name beside
 * it: kind with kindName, status with statusName, plus a place name and a type name. The record
 * also carries the time added, goods name, numeric id, remark and quantity. All values are stored
 * independently.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockAdjustItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * A numeric id here, unlike the text ids used by some other records in this package.
     */
    @JSONField(name = "ID")
    private int id;
    /**
     * kind and kindName come from separate keys, and nothing here maps one to the other. Changing
     * kind through its setter leaves kindName as it was.
     */
    @JSONField(name = "Kind")
    private int kind;
    @JSONField(name = "KindName")
    private String kindName;
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "PlaceName")
    private String placeName;
    /**
     * The quantity is a string and must be parsed before use in any arithmetic.
     */
    @JSONField(name = "Quantity")
    private String quantity;
    /**
     * status and statusName are likewise independent. A missing "Status" key leaves 0, even when a
     * statusName was sent.
     */
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "StatusName")
    private String statusName;
    /**
     * The type has only a name, with no numeric code beside it in this class.
     */
    @JSONField(name = "TypeName")
    private String typeName;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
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

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
