/*
 * Paged reply binding the ResultArr array into PurchaseOrderItem objects next to the fields
 * BasePageResult reads.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.PurchaseOrderItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PurchaseOrderListResult extends BasePageResult {
    /**
     * Null if the reply omits ResultArr; an empty array yields an empty list.
     */
    @JSONField(name = "ResultArr")
    private List<PurchaseOrderItem> data;

    public List<PurchaseOrderItem> getData() {
        return data;
    }

    public void setData(List<PurchaseOrderItem> data) {
        this.data = data;
    }
}
