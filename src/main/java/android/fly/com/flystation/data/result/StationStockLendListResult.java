/*
 * Paged result whose StationStockLendItem list fastjson maps from "ResultArr". As with the other
 * wrappers, the annotation, not the field name data, sets the JSON key.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockLendItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockLendListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationStockLendItem> data;

    public List<StationStockLendItem> getData() {
        return data;
    }

    public void setData(List<StationStockLendItem> data) {
        this.data = data;
    }
}
