/*
 * Paged result whose InventoryCoverHistoryGift records fastjson reads from "ResultArr". It mirrors
 * StationStockInventoryHistorySelfResult field for field and differs only in the element type of
 * its list.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.InventoryCoverHistoryGift;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockInventoryHistoryGiftResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<InventoryCoverHistoryGift> data;

    public List<InventoryCoverHistoryGift> getData() {
        return data;
    }

    public void setData(List<InventoryCoverHistoryGift> data) {
        this.data = data;
    }
}
