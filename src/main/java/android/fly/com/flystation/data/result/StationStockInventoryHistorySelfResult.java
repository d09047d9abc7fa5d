/*
 * Paged counterpart of StationStockInventoryHistoryGiftResult, with InventoryCoverHistorySelf
 * elements. fastjson fills the list from "ResultArr" and leaves it null when the key is not
 * present.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.InventoryCoverHistorySelf;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockInventoryHistorySelfResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<InventoryCoverHistorySelf> data;

    public List<InventoryCoverHistorySelf> getData() {
        return data;
    }

    public void setData(List<InventoryCoverHistorySelf> data) {
        this.data = data;
    }
}
