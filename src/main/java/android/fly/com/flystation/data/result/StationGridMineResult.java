/*
 * Same shape as StationGridListResult: a non-paged result whose StationGrid list fastjson maps
 * from "ResultArr". The list is left null if the response omits that key.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationGridMineResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<StationGrid> data;

    public List<StationGrid> getData() {
        return data;
    }

    public void setData(List<StationGrid> data) {
        this.data = data;
    }
}
