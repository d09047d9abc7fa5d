/*
 * Non-paged result listing StationStockInventoryItem entries under "ResultArr". Unlike the
 * inventory history results, it extends BaseResult and adds no paging fields of its own.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockInventoryItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockInventoryListResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<StationStockInventoryItem> data;

    public List<StationStockInventoryItem> getData() {
        return data;
    }

    public void setData(List<StationStockInventoryItem> data) {
        this.data = data;
    }
}
