/*
 * Paged result holding StationStockLendGoodsListItem rows from "ResultArr".
 * StationStockLendListResult has the same shape but uses a StationStockLendItem element type.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockLendGoodsListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockLendGoodsListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationStockLendGoodsListItem> data;

    public List<StationStockLendGoodsListItem> getData() {
        return data;
    }

    public void setData(List<StationStockLendGoodsListItem> data) {
        this.data = data;
    }
}
