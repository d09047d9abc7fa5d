/*
 * Reply carrying a single OrderRemark bound from the ResultArr key; data is null when that key is
 * absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.OrderRemark;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderRemarksResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private OrderRemark data;

    public OrderRemark getData() {
        return data;
    }

    public void setData(OrderRemark data) {
        this.data = data;
    }
}
