/*
 * Holds a paged reply of truck user orders; fastjson maps the ResultArr array onto data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.TruckUserOrderItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class TruckUserOrderListResult extends BasePageResult {
    /**
     * If the ResultArr key is missing, data stays null, so check it first.
     */
    @JSONField(name = "ResultArr")
    private List<TruckUserOrderItem> data;

    public List<TruckUserOrderItem> getData() {
        return data;
    }

    public void setData(List<TruckUserOrderItem> data) {
        this.data = data;
    }

}
