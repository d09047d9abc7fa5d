/*
 * Holds the daily stock reply for station workers as a plain list, since it extends BaseResult,
 * not BasePageResult, and so has no paging.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.InventoryDuring;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerStockDailyResult extends BaseResult {
    /**
     * Each ResultArr element becomes an InventoryDuring; null if the key is absent.
     */
    @JSONField(name = "ResultArr")
    private List<InventoryDuring> data;

    public List<InventoryDuring> getData() {
        return data;
    }

    public void setData(List<InventoryDuring> data) {
        this.data = data;
    }

}
