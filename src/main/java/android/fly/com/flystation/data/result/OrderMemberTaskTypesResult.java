/*
 * Reply whose ResultArr array is bound into a list of OrderMemberTaskTypes, with no paging fields
 * added here.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.OrderMemberTaskTypes;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderMemberTaskTypesResult extends BaseResult {
    /**
     * Null rather than an empty list when ResultArr is missing.
     */
    @JSONField(name = "ResultArr")
    private List<OrderMemberTaskTypes> data;

    public List<OrderMemberTaskTypes> getData() {
        return data;
    }

    public void setData(List<OrderMemberTaskTypes> data) {
        this.data = data;
    }
}
