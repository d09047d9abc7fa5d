/*
 * Records one stock list entry from JSON: the time added, goods name, who entered it, a kind code
 * with its name, a numeric place code and a text quantity. Values pass through the getters and
 * setters unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockListItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "Inputer")
    private String inputer;
    /**
     * The kind code and kindName are separate keys, so setting one never updates the other.
     */
    @JSONField(name = "Kind")
    private int kind;
    @JSONField(name = "KindName")
    private String kindName;
    /**
     * The place is held only as an int code with no name beside it, unlike StationStockAdjustItem,
     * which carries a placeName string.
     */
    @JSONField(name = "Place")
    private int place;
    /**
     * The quantity is text, so callers parse it before totalling; for example, "3" and "7" must
     * become 3 and 7 to give 10.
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

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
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

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

}
