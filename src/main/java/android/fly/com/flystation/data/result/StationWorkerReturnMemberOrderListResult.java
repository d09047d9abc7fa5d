/*
 * Holds a paged reply of member return orders handled by station workers, with the ResultArr array
 * parsed by fastjson into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerReturnMemberOrderListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerReturnMemberOrderListResult extends BasePageResult {
    /**
     * If the reply has no ResultArr key, data is not set and reads null.
     */
    @JSONField(name = "ResultArr")
    private List<StationWorkerReturnMemberOrderListItem> data;

    public List<StationWorkerReturnMemberOrderListItem> getData() {
        return data;
    }

    public void setData(List<StationWorkerReturnMemberOrderListItem> data) {
        this.data = data;
    }

}
