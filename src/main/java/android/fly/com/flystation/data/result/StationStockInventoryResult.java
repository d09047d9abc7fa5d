/*
 * Result whose only mapped list comes from the "FailInventoryArr" key, not "ResultArr", and holds
 * StationStockInventoryFailItem entries. A response without that key leaves getData returning
 * null.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockInventoryFailItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockInventoryResult extends BaseResult {
    @JSONField(name = "FailInventoryArr")
    private List<StationStockInventoryFailItem> data;

    public List<StationStockInventoryFailItem> getData() {
        return data;
    }

    public void setData(List<StationStockInventoryFailItem> data) {
        this.data = data;
    }
}
