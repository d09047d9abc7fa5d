/*
 * Non-paged result holding a single StationStockItem, not a list, mapped from the "ResultArr" key.
 * Callers get that one object, or null, from getData.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockDetailByWorkerResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private StationStockItem data;

    public StationStockItem getData() {
        return data;
    }

    public void setData(StationStockItem data) {
        this.data = data;
    }
}
