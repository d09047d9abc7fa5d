/*
 * Describes one unpack record in a fastjson bean: a parent goods item and a child goods item, each
 * with an ID and name, together with order numbers, quantities, stock figures and who entered it
 * when. The goods IDs and the stock and quantity figures are ints, defaulting to 0 when a key is
 * absent. The record ID, order numbers, inputer and time are strings. The accessors only read and
 * write fields, and the order-number pair comes last.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockUnpackItem {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * Parent and child goods are kept as separate ID and name pairs, and nothing in this class
     * ties one to the other.
     */
    @JSONField(name = "ParentGoodsID")
    private int parentGoodsID;
    @JSONField(name = "ParentGoodsName")
    private String parentGoodsName;
    @JSONField(name = "ChildGoodsID")
    private int childGoodsID;
    @JSONField(name = "ChildGoodsName")
    private String childGoodsName;
    /**
     * OrderChildNum is text while ChildStockNum next is an int, even though both keys end in Num.
     */
    @JSONField(name = "OrderChildNum")
    private String orderChildNum;
    @JSONField(name = "ChildStockNum")
    private int childStockNum;
    /**
     * Quantity, ChildStockNum and StockNum are three independent ints, and this class does not
     * compute one from another.
     */
    @JSONField(name = "Quantity")
    private int quantity;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "StockNum")
    private int stockNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getParentGoodsID() {
        return parentGoodsID;
    }

    public void setParentGoodsID(int parentGoodsID) {
        this.parentGoodsID = parentGoodsID;
    }

    public String getParentGoodsName() {
        return parentGoodsName;
    }

    public void setParentGoodsName(String parentGoodsName) {
        this.parentGoodsName = parentGoodsName;
    }

    public int getChildGoodsID() {
        return childGoodsID;
    }

    public void setChildGoodsID(int childGoodsID) {
        this.childGoodsID = childGoodsID;
    }

    public String getChildGoodsName() {
        return childGoodsName;
    }

    public void setChildGoodsName(String childGoodsName) {
        this.childGoodsName = childGoodsName;
    }

    public String getOrderChildNum() {
        return orderChildNum;
    }

    public void setOrderChildNum(String orderChildNum) {
        this.orderChildNum = orderChildNum;
    }

    public int getChildStockNum() {
        return childStockNum;
    }

    public void setChildStockNum(int childStockNum) {
        this.childStockNum = childStockNum;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    /**
     * Returns OrderNum, which is declared near the top of the class even though its accessors come
     * last.
     */
    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
