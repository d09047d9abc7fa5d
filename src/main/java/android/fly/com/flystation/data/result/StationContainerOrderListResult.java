/*
 * Paged reply whose ResultArr array becomes a list of StationContainerOrderItem objects, alongside
 * the fields BasePageResult handles.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationContainerOrderItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationContainerOrderListResult extends BasePageResult {
    /**
     * Null if the key is missing; an empty JSON array gives an empty list.
     */
    @JSONField(name = "ResultArr")
    private List<StationContainerOrderItem> data;

    public List<StationContainerOrderItem> getData() {
        return data;
    }

    public void setData(List<StationContainerOrderItem> data) {
        this.data = data;
    }
}
