/*
 * Paged result holding StationScoreListItem rows from "ResultArr". The class only maps and exposes
 * that list, adding nothing else to what BasePageResult already parses.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationScoreListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationScoreListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationScoreListItem> data;

    public List<StationScoreListItem> getData() {
        return data;
    }

    public void setData(List<StationScoreListItem> data) {
        this.data = data;
    }
}
