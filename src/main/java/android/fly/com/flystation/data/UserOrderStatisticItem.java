/*
 * Holds one row of a user's order statistics from fastjson: goods name, how many orders, how many
 * goods and the unit those goods are counted in.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class UserOrderStatisticItem {
    /**
     * GoodsCount and OrderCount are text, so adding rows together needs each one parsed, and a
     * missing key gives null.
     */
    @JSONField(name = "GoodsCount")
    private String goodsCount;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "OrderCount")
    private String orderCount;
    @JSONField(name = "Unit")
    private String unit;

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
