/*
 * Paged result whose StationStockListItem rows fastjson reads from "ResultArr". getData returns
 * the stored list reference directly, not a copy.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationStockListItem> data;

    public List<StationStockListItem> getData() {
        return data;
    }

    public void setData(List<StationStockListItem> data) {
        this.data = data;
    }
}
