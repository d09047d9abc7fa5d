/*
 * Reply listing StationDriverItem entries from the ResultArr key, on top of the fields BaseResult
 * parses.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationDriverItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationDriverListResult extends BaseResult {
    /**
     * Null rather than empty if ResultArr is absent.
     */
    @JSONField(name = "ResultArr")
    private List<StationDriverItem> data;

    public List<StationDriverItem> getData() {
        return data;
    }

    public void setData(List<StationDriverItem> data) {
        this.data = data;
    }

}
