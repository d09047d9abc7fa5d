/*
 * Decodes a list of StationStockUnpackItem from a response without paging fields, because it
 * extends BaseResult rather than BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockUnpackItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GoodsUnpackListResult extends BaseResult {

    /**
     * Read from ResultArr. It stays null if the key is absent, so check it before iterating.
     */
    @JSONField(name = "ResultArr")
    private List<StationStockUnpackItem> data;

    public List<StationStockUnpackItem> getData() {
        return data;
    }

    public void setData(List<StationStockUnpackItem> data) {
        this.data = data;
    }
}
