/*
 * Holds one withdrawal row from JSON: order number, status text and total, each mapped by
 * @JSONField with plain accessors.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Cash2WechatItem {
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "StatusName")
    private String statusName;
    /**
     * The total is kept as a String as received, so it is shown without formatting and needs
     * parsing before any arithmetic.
     */
    @JSONField(name = "TotalAmount")
    private String totalAmount;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

}
