/*
 * Non-paged result listing InventoryDuringMemberDetailsItem entries from "ResultArr". The wrapper
 * only maps and returns that list, and a null list means the key was absent from the response.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.InventoryDuringMemberDetailsItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockListDetailResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<InventoryDuringMemberDetailsItem> data;

    public List<InventoryDuringMemberDetailsItem> getData() {
        return data;
    }

    public void setData(List<InventoryDuringMemberDetailsItem> data) {
        this.data = data;
    }
}
