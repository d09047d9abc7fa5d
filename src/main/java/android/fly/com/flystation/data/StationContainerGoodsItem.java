/*
 * Describes one goods item held in a container, parsed from JSON. It carries name, picture URL,
 * retail price, unit, a text id, a status code and two stock counts. Getters and setters pass the
 * values through unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationContainerGoodsItem {
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * The URL is kept as given; nothing here checks that it is well formed or reachable.
     */
    @JSONField(name = "GoodsPicUrl")
    private String goodsPicUrl;
    /**
     * The retail price is text, so it keeps exactly what was sent (for example "3.50") but needs
     * parsing before any arithmetic.
     */
    @JSONField(name = "GoodsRetailPrice")
    private String goodsRetailPrice;
    @JSONField(name = "GoodsUnit")
    private String goodsUnit;
    @JSONField(name = "ID")
    private String id;
    /**
     * A plain int status that defaults to 0 when the key is absent; this class assigns no meaning
     * to its values.
     */
    @JSONField(name = "Status")
    private int status;
    /**
     * stockNum is a String while userStockNum is an int. Comparing them means parsing stockNum
     * first, so "5" must become 5 before it can be set against userStockNum.
     */
    @JSONField(name = "StockNum")
    private String stockNum;
    @JSONField(name = "UserStockNum")
    private int userStockNum;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPicUrl() {
        return goodsPicUrl;
    }

    public void setGoodsPicUrl(String goodsPicUrl) {
        this.goodsPicUrl = goodsPicUrl;
    }

    public String getGoodsRetailPrice() {
        return goodsRetailPrice;
    }

    public void setGoodsRetailPrice(String goodsRetailPrice) {
        this.goodsRetailPrice = goodsRetailPrice;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStockNum() {
        return stockNum;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public int getUserStockNum() {
        return userStockNum;
    }

    public void setUserStockNum(int userStockNum) {
        this.userStockNum = userStockNum;
    }

}
