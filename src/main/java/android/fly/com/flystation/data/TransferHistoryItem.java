/*
 * Records one transfer between two users as read by fastjson: order number, amount, sender,
 * receiver and a ready-made status name. Everything is text, so no field needs parsing for
 * display, and any absent key gives null.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TransferHistoryItem {
    /**
     * Amount is text, so sums or comparisons need it parsed first.
     */
    @JSONField(name = "Amount")
    private String amount;
    @JSONField(name = "FromUserName")
    private String fromUserName;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * The status comes only as its name, with no numeric code to branch on.
     */
    @JSONField(name = "StatusName")
    private String statusName;
    @JSONField(name = "ToUserName")
    private String toUserName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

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

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

}
