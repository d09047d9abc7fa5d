/*
 * Non-paged result whose StationGrid list fastjson reads from the "ResultArr" key. getData returns
 * null when the response has no such key, so callers should check before iterating.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationGridListResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<StationGrid> data;

    public List<StationGrid> getData() {
        return data;
    }

    public void setData(List<StationGrid> data) {
        this.data = data;
    }
}
