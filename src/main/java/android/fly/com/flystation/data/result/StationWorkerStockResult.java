/*
 * Holds a paged reply of stock items for station workers, with fastjson putting the ResultArr
 * array into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerStockItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerStockResult extends BasePageResult {
    /**
     * Stays null when the reply has no ResultArr key.
     */
    @JSONField(name = "ResultArr")
    private List<StationWorkerStockItem> data;

    public List<StationWorkerStockItem> getData() {
        return data;
    }

    public void setData(List<StationWorkerStockItem> data) {
        this.data = data;
    }

}
