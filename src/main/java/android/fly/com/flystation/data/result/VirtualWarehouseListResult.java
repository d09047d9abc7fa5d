/*
 * Holds the virtual warehouse list as a plain list: it extends BaseResult, not BasePageResult, so
 * it has no paging.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.VirtualWarehouseItem;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class VirtualWarehouseListResult extends BaseResult {
    /**
     * Each ResultArr element becomes a VirtualWarehouseItem; data is null if the key is absent.
     */
    @JSONField(name = "ResultArr")
    private List<VirtualWarehouseItem> data;

    public List<VirtualWarehouseItem> getData() {
        return data;
    }

    public void setData(List<VirtualWarehouseItem> data) {
        this.data = data;
    }

}
