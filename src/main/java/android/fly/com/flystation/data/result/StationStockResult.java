/*
 * Paged stock reply: BasePageResult's paging fields plus a ResultArr array of StationStockItem,
 * which stays null when absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationStockResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationStockItem> data;

    public List<StationStockItem> getData() {
        return data;
    }

    public void setData(List<StationStockItem> data) {
        this.data = data;
    }

}
