/*
 * Non-paged reply whose ResultArr array becomes StationStockListStatisticsNewItem objects. It
 * binds a different item type from StationStockListStatisticsResult, so the two replies are not
 * interchangeable.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockListStatisticsNewItem;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationStockListStatisticsNewResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<StationStockListStatisticsNewItem> data;

    public List<StationStockListStatisticsNewItem> getData() {
        return data;
    }

    public void setData(List<StationStockListStatisticsNewItem> data) {
        this.data = data;
    }

}
