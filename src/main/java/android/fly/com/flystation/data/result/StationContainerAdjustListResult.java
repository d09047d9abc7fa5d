/*
 * Paged reply whose ResultArr array fastjson binds into StationContainerAdjustItem objects,
 * alongside the fields BasePageResult reads.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationContainerAdjustItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationContainerAdjustListResult extends BasePageResult {
    /**
     * Stays null when the reply carries no ResultArr key, so check it before iterating.
     */
    @JSONField(name = "ResultArr")
    private List<StationContainerAdjustItem> data;

    public List<StationContainerAdjustItem> getData() {
        return data;
    }

    public void setData(List<StationContainerAdjustItem> data) {
        this.data = data;
    }

}
