/*
 * Holds a page of InventoryStocktakingHistory records parsed by fastjson, alongside the paging
 * fields that BasePageResult maps.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.InventoryStocktakingHistory;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class InventoryStocktakingHistoryResult extends BasePageResult {

    /**
     * Filled from the ResultArr array. A missing key leaves it null, while an empty array gives an
     * empty list.
     */
    @JSONField(name = "ResultArr")
    private List<InventoryStocktakingHistory> data;

    public List<InventoryStocktakingHistory> getData() {
        return data;
    }

    public void setData(List<InventoryStocktakingHistory> data) {
        this.data = data;
    }
}
