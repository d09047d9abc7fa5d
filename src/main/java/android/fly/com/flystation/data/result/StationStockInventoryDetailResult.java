/*
 * Non-paged result holding one StationStockInventoryDetail object read from the "ResultArr" key.
 * getData returns that single object, or null if the response omits it.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockInventoryDetail;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockInventoryDetailResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private StationStockInventoryDetail data;

    public StationStockInventoryDetail getData() {
        return data;
    }

    public void setData(StationStockInventoryDetail data) {
        this.data = data;
    }
}
