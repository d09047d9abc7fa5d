/*
 * Reply reading the ResultArr array into a list of StationAreaItem objects on top of the fields of
 * BaseResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationAreaItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationAreaListResult extends BaseResult {
    /**
     * Null when ResultArr is absent.
     */
    @JSONField(name = "ResultArr")
    private List<StationAreaItem> data;

    public List<StationAreaItem> getData() {
        return data;
    }

    public void setData(List<StationAreaItem> data) {
        this.data = data;
    }

}
