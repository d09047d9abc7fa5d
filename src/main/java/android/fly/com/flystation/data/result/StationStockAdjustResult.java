/*
 * Paged result listing StationStockAdjustItem records from "ResultArr". getData hands back the
 * stored list itself, so changes a caller makes to it are seen by every later getData call.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockAdjustItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockAdjustResult  extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationStockAdjustItem> data;

    public List<StationStockAdjustItem> getData() {
        return data;
    }

    public void setData(List<StationStockAdjustItem> data) {
        this.data = data;
    }

}
