/*
 * Non-paged reply that binds the ResultArr array to StationStockListStatisticsItem objects beside
 * BaseResult's fields. The list keeps server order and is null if the key is absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockListStatisticsItem;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationStockListStatisticsResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<StationStockListStatisticsItem> data;

    public List<StationStockListStatisticsItem> getData() {
        return data;
    }

    public void setData(List<StationStockListStatisticsItem> data) {
        this.data = data;
    }

}
