/*
 * One goods line in a lend list, with a name, a quantity and a stock count read from JSON and
 * returned unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockLendGoodsListItem {
    @JSONField(name = "Name")
    private String name;
    /**
     * Both counts are ints that default to 0, and nothing here checks that quantity stays within
     * stockNum.
     */
    @JSONField(name = "Quantity")
    private int quantity;
    @JSONField(name = "StockNum")
    private int stockNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

}
