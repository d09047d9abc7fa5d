/*
 * Holds the fee part nested under an Order's DeliveryFee key. OperateType and TotalAmount are both
 * ints, unlike Order's String totalAmount.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderDeliveryFee {
    @JSONField(name = "OperateType")
    private int operateType;
    @JSONField(name = "TotalAmount")
    private int totalAmount;

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

}
